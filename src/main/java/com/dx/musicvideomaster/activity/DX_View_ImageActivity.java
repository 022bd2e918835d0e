/*
 * Scans the app's my_video folder on external storage in a background AsyncTask, filling two
 * static lists of file paths and names. It then shows the paths in a two-column grid through
 * VideoAdapter, or reveals the empty-state text when none qualify. A progress dialog covers the
 * scan, and onDestroy cancels the task and closes the dialog. Ads load into the footer with a
 * native-then-AdMob fallback, and back returns to DX_MainActivity.
 */
package com.dx.musicvideomaster.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.dx.musicvideomaster.Ads.AdLoader2;
import com.dx.musicvideomaster.adapters.VideoAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import makemyvideostatus.Parcticlely.master.videostatusmaker.photovideomaker.R;

public class DX_View_ImageActivity extends Activity {

    ImageView backButton;
    ProgressDialog progressDialog;
    int screenWidth, screenHeight;
    /**
     * Index i of both static lists refers to the same file. Both are cleared on every scan, and
     * only the paths reach the adapter.
     */
    public static ArrayList<String> videoPaths = new ArrayList<>();
    public static ArrayList<String> videoNames = new ArrayList<>();
    public RecyclerView recyclerView;
    VideoAdapter adapter;
    LoadVideosTask loadTask;
    TextView emptyText;
    GridLayoutManager layoutManager;
    private RelativeLayout adContainer;

    String folderPath;

    /**
     * Native banner first, then an AdMob banner if that errors, then nothing after a second
     * failure; an exception hides the container.
     */
    private void loadAds(boolean useFan, boolean useAdmob) {
        try {
            if (useFan) {
                AdLoader2.loadNativeBannerAd(this, adContainer, new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        loadAds(false, true);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });
            } else if (useAdmob) {
                adContainer.addView(AdLoader2.createBanner(this, new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        loadAds(false, false);
                    }
                }));
            }
        } catch (Exception e) {
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the background thread. Keeps names ending in "mp4" whose size in whole kilobytes
     * exceeds 10: 11264 bytes gives 11 and is kept, 11263 bytes gives 10 and is skipped.
     */
    public void loadVideos() {
        videoPaths.clear();
        videoNames.clear();
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), ""+getString(R.string.app_name)+"/"+ getResources().getString(R.string.my_video));
        if (mediaStorageDir.exists()) {
            File[] files = mediaStorageDir.listFiles();
            // listFiles returns null when the path is not a directory or an I/O error occurs, and
            // this check covers both cases.
            if (files != null) {
                for (File f : files) {
                    if (f.getName().endsWith("mp4") && (f.length() / 1024) > 10) {
                        videoPaths.add(f.getAbsolutePath());
                        videoNames.add(f.getName());
                    }
                }
            }
        }
    }
    @Override
    @SuppressLint("WrongConstant")
    public void onBackPressed() {
        super.onBackPressed();
        // CLEAR_TOP brings an existing main activity forward and removes activities above it;
        // NO_HISTORY keeps the main screen off the back stack once the user leaves it.
        Intent intent = new Intent(DX_View_ImageActivity.this, DX_MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pal_activity_view_image);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        emptyText = findViewById(R.id.nocreation);
        recyclerView = findViewById(R.id.rcv_view_image);
        backButton = findViewById(R.id.img_back);

        DisplayMetrics displaymetrics = this.getResources().getDisplayMetrics();
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        folderPath = getResources().getString(R.string.app_name) + "/" +
				getResources().getString(R.string.my_video);

        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        backButton.setOnClickListener(new ImageBackListener());

        // Held in a field so onDestroy can cancel it.
        loadTask = new LoadVideosTask();
        loadTask.execute();

        adContainer = findViewById(R.id.adView);
        if (AdLoader2.isNetworkAvailable()) {
            loadAds(true, false);
        }
        findViewById(R.id.img_share).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                DX_MainActivity.shareApp(DX_View_ImageActivity.this);
            }
        });
    }
    @SuppressLint("StaticFieldLeak")
    class LoadVideosTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            // Created on the UI thread before the scan; the field is read again in onPostExecute
            // and onDestroy.
            progressDialog = new ProgressDialog(DX_View_ImageActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            loadVideos();
            return true;

        }

        @Override
        protected void onPostExecute(Boolean result) {

            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            // Both lists are reversed together so the pairs stay aligned, and the grid shows files
            // in the reverse of listFiles order.
            Collections.reverse(videoPaths);
            Collections.reverse(videoNames);
            // The adapter is set only when at least one file passed the filter; otherwise the grid
            // gets no adapter and the empty text is shown.
            if(videoPaths.size()!=0)
            {
                adapter = new VideoAdapter(DX_View_ImageActivity.this, videoPaths);
                recyclerView.setAdapter(adapter);
            }
            else{
                emptyText.setVisibility(View.VISIBLE);
            }

        }
    }

    class ImageBackListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // A load left running skips its onPostExecute, so it cannot touch the lists that the next
    // load refills, and its dialog goes with this screen.
    @Override
    protected void onDestroy() {
        loadTask.cancel(false);
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onDestroy();
    }

}
