/*
 * Plays the chosen video in a looping full-screen VideoView, lets the user pick a gallery image,
 * and prepares what a later render needs. onCreate copies the intent extras into static fields,
 * starts playback, loads the shared FFmpeg binary and builds outputPath under the app's my_video
 * folder. DX_ProgressActivity reads musicPath, outputPath and ffmpeg from these statics, so this
 * screen has to be created first. Picking an image clears the thumbnails, stores selectedUri and
 * opens DX_CropImageActivitymain. Ads are tried as a native banner first, with a banner as the
 * fallback.
 */
package com.dx.musicvideomaster.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.dx.musicvideomaster.Ads.AdLoader2;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.ads.AdListener;

import java.io.File;

import makemyvideostatus.Parcticlely.master.videostatusmaker.photovideomaker.R;

public class DX_PreviewActivity extends Activity {
    private ImageView playButton;
    /**
     * Set from the "videopath" extra in onCreate and handed to playVideo.
     */
    public static String videoPath;
    /**
     * Set from the "musicpath" extra. DX_ProgressActivity uses it as the first ffmpeg input and as
     * the source of the render duration.
     */
    public static String musicPath;
    ImageView backButton;
    VideoView videoView;
    ImageView galleryButton;
    /**
     * Created one level below appDir, after appDir itself exists.
     */
    File myVideoDir;
    File appDir;
    DisplayMetrics displayMetrics;
    int screenHeight;
    int screenWidth;
    public static int position;
    public static Boolean flagValue;
    /**
     * Where the render is written. It is built once per onCreate and read by DX_ProgressActivity
     * for the command, the media scan and the save screen.
     */
    public static String outputPath;

    private RelativeLayout adContainer;

    /**
     * Tries ads in a chain driven by the flags. (true, any) asks AdLoader2 for a native banner,
     * and its error retries with (false, true). That adds a banner whose load failure calls
     * (false, false), which does nothing, so the chain ends there. An exception while starting a
     * load hides the container.
     */
    private void loadAds(boolean isNative, boolean isBanner) {

        try {

            if (isNative) {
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

            } else {
                if (isBanner) {
                    adContainer.addView(AdLoader2.createBanner(DX_PreviewActivity.this, new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int i) {
                            loadAds(false, false);
                        }
                    }));

                } else {
                }
            }

        } catch (Exception e) {
            adContainer.setVisibility(View.GONE);

        }
    }


    /**
     * Loads the binary into the static ffmpeg instance, so it has to run after that field is
     * assigned in onCreate. If the library rejects the device, the exception is only logged.
     */
    private void initFfmpeg() {

        try {
            ffmpeg.loadBinary(new FfmpegLoadCallback());
        } catch (FFmpegNotSupportedException e) {
            Log.e("Fail to Load Libarary", "" + e);
        }

    }

    /**
     * Opened on the video in playVideo and released in onDestroy.
     */
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    public static FFmpeg ffmpeg;

    /**
     * A frame of the current video, chosen by the retriever in playVideo.
     */
    public static Bitmap videoFrame;
    /**
     * Both thumbnails are cleared whenever a new image is picked.
     */
    public static Bitmap thumbnailA;
    public static Bitmap thumbnailB;
    /**
     * The picked image's content Uri, set before DX_CropImageActivitymain is started.
     */
    public static Uri selectedUri;

    /**
     * Opens a chooser for any openable image. Request code 10 is the value onActivityResult
     * matches on.
     */
    public void pickImage() {

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.label_select_picture)), 10);

    }

    @Override
    public void onBackPressed() {

        finish();
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a completed pick with request code 10 is handled. A cancel, or a result with no
        // Uri, leaves the previous selection in place.
        if (requestCode == 10 && resultCode == RESULT_OK) {

            if (data == null || data.getData() == null) {
            } else {
                // selectedUri is set before the crop screen starts. Any exception here is dropped
                // without feedback.
                try {
                    selectedUri = null;
                    selectedUri = data.getData();
                    thumbnailA = null;
                    thumbnailB = null;
                    if (selectedUri != null) {
                        startActivity(new Intent(DX_PreviewActivity.this, DX_CropImageActivitymain.class));
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * An exception inside the try skips the remaining steps, so videoFrame can keep its previous
     * value, and shows the player's error toast. The listeners below sit outside the try and are
     * attached either way.
     */
    public void playVideo(int position, String str) {
        try {
            // The retriever and the VideoView open the same Uri: one to take the still frame, the
            // other to play it.
            retriever.setDataSource(getApplication(), Uri.parse(str));
            this.videoView.setVideoURI(Uri.parse(str));
            this.videoView.start();
            videoView.setBackgroundResource(R.drawable.theme);
            videoFrame = retriever.getFrameAtTime();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Video Player Supporting issue.", Toast.LENGTH_SHORT).show();
        }
        // The prepared and completion listeners both seek to 100 ms, so playback starts and loops
        // from there rather than from zero.
        videoView.setOnPreparedListener(new PreparedSeekListener());
        videoView.setOnErrorListener(new ErrorToastListener());
        videoView.setOnCompletionListener(new CompletionLooper());
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.pal_activty_preview);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The paths are cleared first. getString gives null for an absent key, so a missing extra
        // leaves null rather than a value from an earlier screen.
        musicPath = null;
        videoPath = null;
        playButton = findViewById(R.id.imgPlay);
        videoView = findViewById(R.id.videoview);
        galleryButton = findViewById(R.id.galleryimg);
        backButton = findViewById(R.id.img_back);
        displayMetrics = getResources().getDisplayMetrics();
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        musicPath = getIntent().getExtras().getString("musicpath");
        videoPath = getIntent().getExtras().getString("videopath");
        // getInt and getBoolean give 0 and false when the key is absent.
        position = getIntent().getExtras().getInt("position");
        flagValue = getIntent().getExtras().getBoolean("flagbool");
        galleryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Playback pauses before the chooser opens so the video is not running behind it.
                videoView.pause();
                pickImage();
            }
        });
        playVideo(position, videoPath);
        backButton.setOnClickListener(new BackClickListener());
        // The static instance has to be set before initFfmpeg, and before DX_ProgressActivity runs
        // a command on it.
        ffmpeg = FFmpeg.getInstance(getApplicationContext());
        initFfmpeg();
        String appDirPath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name);
        appDir = new File(appDirPath);
        // mkdir creates a single level, which is why the app folder is made before the my_video
        // folder inside it.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        myVideoDir = new File(appDir, getResources().getString(R.string.my_video));
        if (!myVideoDir.exists()) {
            myVideoDir.mkdir();
        }
        // The name comes from the current time in ms, as Video_<millis>.mp4, so each creation of
        // this screen targets a new file.
        outputPath = myVideoDir.getAbsolutePath() + "/Video_" + System.currentTimeMillis() + ".mp4";
        // Each touch toggles playback and shows the play icon only while paused. Returning false
        // lets the event go on to the view.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                if (videoView.isPlaying()) {
                    videoView.pause();
                    playButton.setVisibility(View.VISIBLE);
                } else {
                    playButton.setVisibility(View.GONE);
                    videoView.start();
                }
                return false;
            }
        });
        adContainer = findViewById(R.id.adView);
        // Ads are requested only when AdLoader2 reports a network.
        if (AdLoader2.isNetworkAvailable()) {

            loadAds(true, false);


        }
    }

    class FfmpegLoadCallback extends LoadBinaryResponseHandler {

        @Override
        public void onFailure() {
        }

        @Override
        public void onSuccess() {
            super.onSuccess();
        }
    }

    class CompletionLooper implements MediaPlayer.OnCompletionListener {

        public void onCompletion(MediaPlayer mp) {

            // Loops by seeking back to 100 ms instead of 0, matching the start point set on
            // prepare.
            videoView.seekTo(100);
            videoView.start();
        }
    }

    class PreparedSeekListener implements MediaPlayer.OnPreparedListener {

        public void onPrepared(MediaPlayer mp) {

            videoView.seekTo(100);
        }
    }

    class BackClickListener implements View.OnClickListener {

        public void onClick(View v) { onBackPressed(); }
    }

    class ErrorToastListener implements MediaPlayer.OnErrorListener {

        /**
         * Returning true marks the error as handled, so the completion listener is not called for
         * it.
         */
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Toast.makeText(getApplicationContext(), "Video Player Supporting issue.", Toast.LENGTH_SHORT).show();
            return true;
        }
    }

    public void onPause() { super.onPause(); }
    public void onResume() { super.onResume(); }

    @Override
    protected void onDestroy() {
        // Releases the retriever opened in playVideo. A failure in release is ignored so that
        // super.onDestroy still runs.
        try {
            retriever.release();
        } catch (Exception e) {
        }
        super.onDestroy();
    }
}
