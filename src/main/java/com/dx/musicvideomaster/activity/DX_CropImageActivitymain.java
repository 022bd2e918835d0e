/*
 * Shows the image chosen on the preview screen in a crop view locked to a 2:3 shape, and on
 * confirm saves the crop as a PNG. A background task cuts the crop, trims fully transparent edges,
 * writes it into a folder named after the app on external storage, and asks the media scanner to
 * index it. After a successful save the file is published through the static savedFile and
 * DX_ProgressActivity is opened, after an interstitial ad when the network is up. onCreate must
 * run first, since it binds cropView, which the save path reads, and starts the banner ad chain.
 */
package com.dx.musicvideomaster.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.dx.musicvideomaster.Ads.AdLoader2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import makemyvideostatus.Parcticlely.master.videostatusmaker.photovideomaker.R;

public class DX_CropImageActivitymain extends Activity {

    /**
     * Static and reset to true on every onCreate; nothing in this class reads it.
     */
    public static boolean ready = true;
    /**
     * Static handoff to the next screen; written only after a successful save, so a failed save
     * leaves the previous value in place.
     */
    public static File savedFile;
    private RelativeLayout adContainer;
    private Uri outputUri;
    private String appName;
    ImageView yesButton,originalImage,backButton;
    RelativeLayout imageContainer;
    CropImageView cropView;
    DisplayMetrics displayMetrics;
    int outputWidth,outputHeight;
    String outputPath;
    Bitmap croppedBitmap; File outputFile;
    Bitmap previewBitmap=null;

    // Cuts away the fully transparent border around the bitmap
    public static Bitmap trimTransparent(Bitmap source)
    {
        int imgHeight = source.getHeight();
        int imgWidth  = source.getWidth();
        // Each bound starts at 0, so a bitmap with no non-empty pixel yields a 1x1 crop at the
        // top-left corner.
        int smallX=0;
        int largeX=0;
        int smallY=0;
        int largeY=0;
        outer:
        for(int i=0;i<imgWidth;i++){
            for(int j=0;j<imgHeight;j++){
                if(source.getPixel(i, j)!=0){
                    smallX=i;
                    break outer;
                }
            }
        }
        outer:
        for(int i=imgWidth-1;i>=0;i--){
            for(int j=0;j<imgHeight;j++){
                if(source.getPixel(i, j)!=0){
                    largeX=i;
                    break outer;
                }
            }
        }
        outer:
        for(int i=0;i<imgHeight;i++){
            for(int j=0;j<imgWidth;j++){
                if(source.getPixel(j, i)!=0){
                    smallY=i;
                    break outer;
                }
            }
        }
        outer:
        for(int i=imgHeight-1;i>=0;i--){
            for(int j=0;j<imgWidth;j++){
                if(source.getPixel(j, i)!=0){
                    largeY=i;
                    break outer;
                }
            }
        }
        // The bounds are inclusive. For example, with content in columns 10 to 50, the crop
        // starts at x=10 and is 41 wide.
        return Bitmap.createBitmap(source,smallX,smallY,largeX-smallX+1,largeY-smallY+1);
    }

    private void scanMediaFile(File newFile) {
        // Second indexing request on top of MediaScannerConnection.scanFile in saveCroppedImage,
        // sent as the scan-file broadcast for a file Uri.
        Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");

        Uri contentUri = Uri.fromFile(newFile);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);

    }

    /**
     * This task writes the crop off the UI thread, then opens the progress screen. The progress
     * screen reads the result from the static savedFile. A failed save stays on this screen.
     */
    class SaveImageTask extends AsyncTask {

        ProgressDialog progressDialog;

        /**
         * Runs on a worker thread; saveCroppedImage returns a boxed Boolean, never null, which
         * onPostExecute unboxes.
         */
        public Object doInBackground(Object... params) {

            return saveCroppedImage();
        }

        @SuppressLint({"WrongConstant"})
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (progressDialog != null) progressDialog.dismiss();
            if (!(Boolean) result) {
                Toast.makeText(getApplicationContext(), "Please again select image", Toast.LENGTH_SHORT).show();
                return;
            }
            // This is published before navigating, so the next screen can find the file.
            savedFile = outputFile;

            // With network, navigation waits for the interstitial: it happens either when the ad
            // fails to load or after the user closes it.
            if (AdLoader2.isNetworkAvailable()) {

                    AdLoader2.showAdMobInterstitial(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int i) {
                            Intent ToProgress = new Intent(DX_CropImageActivitymain.this, DX_ProgressActivity.class);
                            // CLEAR_TOP drops any activities above an existing progress screen,
                            // and NO_HISTORY keeps the progress screen out of the back stack once
                            // it is left.
                            ToProgress.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            ToProgress.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(ToProgress);
                        }

                        @Override
                        public void onAdClosed() {
                            Intent ToProgress = new Intent(DX_CropImageActivitymain.this, DX_ProgressActivity.class);
                            ToProgress.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            ToProgress.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(ToProgress);
                        }
                    });

            } else {
                Intent ToProgress = new Intent(DX_CropImageActivitymain.this, DX_ProgressActivity.class);
                ToProgress.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ToProgress.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(ToProgress);
            }
        }

        public void onPreExecute() {
            super.onPreExecute();
            // Created on the UI thread before the save starts, and dismissed in onPostExecute
            // whether the save worked or not.
            progressDialog = new ProgressDialog(DX_CropImageActivitymain.this);
            progressDialog.setMessage("Please Wait..!!");
            progressDialog.show();
        }

    }

    /**
     * The native banner is tried first, and any native error falls back to an AdMob banner. An
     * AdMob failure ends the chain, because loadAd(false, false) matches no branch.
     */
    private void loadAd(final boolean isNative, final boolean isAdMob) {
        try {

            // isAdMob is tested before isNative, so a call with both true builds the AdMob banner.
            // From onCreate the chain goes (true,false), then (false,true) on a native error.
            if (isAdMob) {
                this.adContainer.addView(AdLoader2.createBanner(this, new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        loadAd(false, false);
                    }
                }));
            } else if (isNative) {
                AdLoader2.loadNativeBannerAd(this, adContainer, new NativeAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        loadAd(false, true);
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

                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }
                });
            }
        } catch (Exception exe) {
            // Any exception while building or adding either banner hides the ad area instead of
            // failing the screen.
            this.adContainer.setVisibility(View.GONE);
        }
    }

    class BackClickListener implements View.OnClickListener {
        public void onClick(View v) {
            onBackPressed();
        }
    }

    public String buildOutputPath() {
        String path = Environment.getExternalStorageDirectory() + "";
        String appfolder = getResources().getString(R.string.app_name);

        File dir =  new File(path+"/"+appfolder);
        // Both branches set path to the storage root with a trailing slash; the test only decides
        // whether the folder is created first.
        if(!dir.exists())
        {
            dir.mkdirs();
            path = Environment.getExternalStorageDirectory() + "/";
        }
        else{
            path = Environment.getExternalStorageDirectory() + "/";
        }
        // The file name is fixed, so every save targets <storage>/<app_name>/PhotoLab.png and
        // replaces the previous result.
        path += getResources().getString(R.string.app_name) + "/"+"PhotoLab.png";
        return path;
    }
    public boolean saveCroppedImage() {
        outputPath = buildOutputPath();
        outputFile = new File(outputPath);
        // The old file is removed before the new crop exists, so a later failure leaves no file at
        // this path.
        if (outputFile.exists())
            outputFile.delete();
        try {
            croppedBitmap = getCroppedBitmap();
            outputUri = Uri.parse("file://" + outputFile.getPath());
            // try-with-resources closes the stream even when compress throws; that exception then
            // reaches the outer catch and becomes false.
            try (FileOutputStream outStream = new FileOutputStream(outputFile)) {
                croppedBitmap = trimTransparent(croppedBitmap);
                // PNG is lossless, so the quality value 80 has no effect on the output.
                croppedBitmap.compress(Bitmap.CompressFormat.PNG, 80, outStream);
                outStream.flush();
            }
            // A null callback means the result of the scan is not observed.
            MediaScannerConnection.scanFile(DX_CropImageActivitymain.this,
                    new String[]{outputFile.getAbsolutePath()}, new String[]{ "image/png" }, null);
            scanMediaFile(outputFile);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    public Bitmap getCroppedBitmap(){
        Bitmap cropped;
        // Returns the bitmap for the rectangle currently drawn in the crop view.
        cropped = cropView.getCroppedImage();
        return cropped;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pal_activty_cropimage);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        appName =  getResources().getString(R.string.app_name);

        cropView=findViewById(R.id.imageviewmask);
        yesButton=findViewById(R.id.img_btn_yes);
        originalImage=findViewById(R.id.imageview);
        imageContainer=findViewById(R.id.ivrel);
        backButton=findViewById(R.id.img_back);
        displayMetrics=getResources().getDisplayMetrics();
        outputHeight=1280;
        outputWidth=720;
        ready=true;
        try {

            // The source image comes from the static DX_PreviewActivity.selectedUri; an
            // IOException is only logged and the screen still opens.
            cropView.setImageBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), DX_PreviewActivity.selectedUri));
        } catch (IOException e) {
            e.printStackTrace();
        }
        cropView.setBackgroundResource(R.drawable.theme);
        // With the ratio fixed at 2:3, width to height, a crop 400 pixels wide is always 600
        // pixels tall.
        cropView.setFixedAspectRatio(true);
        cropView.setAspectRatio(2,3);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is made on every tap because an AsyncTask instance can be executed
                // only once.
                new SaveImageTask().execute();
            }
        });
        backButton.setOnClickListener(new BackClickListener());

        adContainer = findViewById(R.id.adView);
        // Without network no banner is requested and the ad area keeps its layout state.
        if (AdLoader2.isNetworkAvailable()) {
            loadAd(true, false);
        }
    }

}
