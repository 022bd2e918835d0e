/*
 * Renders the final video with FFmpeg, shows its progress as a percentage, then hands the result
 * to DX_SaveVideoActivity. onCreate reads the duration of DX_PreviewActivity.musicPath and starts
 * FfmpegCommandTask after 2 s. The task builds the command from DX_PreviewActivity's static paths
 * and the cropped image file, and runs it on the shared DX_PreviewActivity.ffmpeg instance.
 * FfmpegProgressListener turns each output line into a percent for the label and ends the screen
 * on failure. On success it cleans up temp images, scans the file, posts a notification and opens
 * the save screen, deferred through isPaused and savePending if the render ends in the background.
 */
package com.dx.musicvideomaster.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dx.musicvideomaster.Ads.AdLoader2;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import makemyvideostatus.Parcticlely.master.videostatusmaker.photovideomaker.R;

public class DX_ProgressActivity extends Activity {
    TextView progressText;
    /**
     * Length of the input in whole seconds, set by readDuration. It is the divisor for progress
     * and stays 0 if never read.
     */
    long durationSeconds;
    int screenHeight;
    int screenWidth;
    DisplayMetrics displayMetrics;
    /**
     * Used only to remove openSaveRunnable.
     */
    Handler handler = new Handler();
    public boolean isPaused = false;
    /**
     * Set when the render ends while paused. onResume clears it and opens the save screen once.
     */
    boolean savePending = false;

    private RelativeLayout adContainer;
    /**
     * The AdMob ad currently shown. It is destroyed when replaced and in onDestroy.
     */
    private UnifiedNativeAd nativeAd;
    /**
     * Set in onDestroy so that an ad arriving late is discarded.
     */
    private boolean destroyed;

    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, "YOUR_ADMOB_NATIVE_AD_UNIT_ID");

        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // An ad that arrives after onDestroy is released at once.
                        if (destroyed) {
                            unifiedNativeAd.destroy();
                            return;
                        }
                        // Release the previously loaded ad before replacing it
                        if (nativeAd != null) {
                            nativeAd.destroy();
                        }
                        nativeAd = unifiedNativeAd;

                        // The new ad view replaces any earlier one in nativeView, the same
                        // container that adContainer refers to.
                        RelativeLayout frameLayout = findViewById(R.id.nativeView);
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.nativeads_admob, null);
                        populateAdView(unifiedNativeAd, adView);
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);

                    }
                });
        VideoOptions videoOptions = new VideoOptions.Builder().build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);
        // A load failure is only logged, and nothing further is tried.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.v("fail", "fail");
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Finds the asset views in the inflated layout and fills the headline, call-to-action and
     * icon. It binds the ad with setNativeAd last, once every asset view is set.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {


        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));


        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());


        // A missing call-to-action hides the button with INVISIBLE, keeping its space. A missing
        // icon below uses GONE and gives its space up.
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }


        adView.setNativeAd(nativeAd);


        VideoController vc = nativeAd.getVideoController();


        // Lifecycle callbacks are attached only when the ad has video, and onVideoEnd adds nothing
        // to the default.
        if (vc.hasVideoContent()) {

            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {

                    super.onVideoEnd();
                }
            });
        }
    }



    /**
     * Same fallback shape as the preview screen, but the second stage here is loadNativeAd rather
     * than a banner. An error from the Facebook native ad calls (false, true), which requests the
     * AdMob native ad, and (false, false) does nothing. An exception while starting a load hides
     * the container.
     */
    private void loadAds(boolean isNative, boolean isBanner) {

        try {

            if (isNative) {
                AdLoader2.loadNativeAd(this, adContainer, new NativeAdListener() {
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
                    loadNativeAd();
                } else {
                }
            }

        } catch (Exception e) {
            adContainer.setVisibility(View.GONE);

        }
    }

    /**
     * Runs on a pool thread only to start the command. ffmpeg.execute reports through
     * FfmpegProgressListener, so the task's own result is null and onPostExecute does nothing with
     * it.
     */
    public class FfmpegCommandTask extends AsyncTask<Integer, Void, List<String>> {

        @SuppressLint({"SdCardPath", "NewApi"})
        public List<String> runFfmpegCommand(Integer... size) {
            getWindowManager().getDefaultDisplay().getMetrics(new DisplayMetrics());

            // Keys out red from the first input and overlays it on the second one
            String[] array = {"-i", DX_PreviewActivity.musicPath, "-i", String.valueOf(DX_CropImageActivitymain.savedFile), "-filter_complex", "[0:v]scale=720x1280,setdar=9:16,colorkey=0xff0000:0.2:0.3[ckout];[1:v]scale=720x1280,setdar=9:16[bg];[bg][ckout]overlay", "-vcodec", "libx264", "-acodec", "aac", "-strict", "experimental", "-preset", "ultrafast", DX_PreviewActivity.outputPath};
            // Each argument is its own entry, so a path may hold any character. Both inputs are
            // scaled to 720x1280 at 9:16 before the overlay. The first input, musicPath, is the
            // keyed layer placed over the image from DX_CropImageActivitymain.savedFile.

            if (array.length != 0) {
                runFfmpeg(array);
            } else {
                Toast.makeText(getApplicationContext(), "Command Emty", Toast.LENGTH_SHORT).show();
            }
            return null;
        }

        public void onCommandFinished(List<String> list) {
        }

        @Override
        @SuppressLint({"SdCardPath", "NewApi"})
        public List<String> doInBackground(Integer... size) {
            return runFfmpegCommand(size);
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(List<String> list) {
            onCommandFinished(list);
        }
    }

    /**
     * Uses the static instance set in DX_PreviewActivity.onCreate. If a command is already
     * running, this render fails as a failed command does.
     */
    public void runFfmpeg(String[] workCommands) {
        try {
            // The command is run with a new FfmpegProgressListener receiving its start, output
            // lines, failure and success.
            DX_PreviewActivity.ffmpeg.execute(workCommands, new FfmpegProgressListener());
        } catch (final FFmpegCommandAlreadyRunningException e) {
            // This method is reached from doInBackground, and the failure path shows a Toast and
            // finishes. It is therefore posted to the UI thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    new FfmpegProgressListener().onFailure(e.getMessage());
                }
            });
        }
    }
    /**
     * Deletes only .jpg and .png files directly inside the folder. Subfolders and other files
     * stay, and a missing folder or a failed listing does nothing.
     */
    public void deleteImages(String path) {
        File file = new File(path);
        if (file.exists()) {
            File[] listFile = file.listFiles();
            if (listFile != null) {
                for (File file2 : listFile) {
                    if (file2.getName().endsWith(".jpg") || file2.getName().endsWith(".png")) {
                        file2.delete();
                    }
                }
            }
        }
    }

    /**
     * Matches a time=HH:MM:SS.xx value, as printed in ffmpeg's progress lines.
     */
    String progressRegex = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";
    /**
     * The last computed percent. It is returned unchanged for lines without a time value, so the
     * label does not drop back.
     */
    int progressPercent = 0;

    // Turns the last "time=" value of an ffmpeg output line into a percentage of the duration
    public int parseProgress(String progress) {
        Matcher matcher = Pattern.compile(progressRegex).matcher(progress);
        if (TextUtils.isEmpty(progress) || !progress.contains("time=")) {
            Log.e("time", "not contain time " + progress);
            return progressPercent;
        }
        int percent = 0;
        int totalTime = (int) durationSeconds;
        // When a line holds several time values, the loop keeps the percent from the last one.
        while (matcher.find()) {
            String progressTime = matcher.group();
            String[] times = progressTime.substring(progressTime.lastIndexOf('=') + 1).split(":");
            // Example: time=00:01:30.50 gives 0*3600 + 1*60 + 30.5 = 90.5 s. With durationSeconds
            // 181, that is (int)(9050/181) = 50.
            float totalSecond = Float.parseFloat(times[0]) * 3600.0f + Float.parseFloat(times[1]) * 60.0f + Float.parseFloat(times[2]);
            Log.e("time", "totalSecond:" + totalSecond);
            // With durationSeconds 0, the float division gives infinity and the cast gives
            // Integer.MAX_VALUE. A time past the duration gives more than 100.
            percent = (int) (100.0f * totalSecond / totalTime);
        }
        progressPercent = percent;
        return percent;
    }

    /**
     * The duration comes from musicPath, the same file as the first ffmpeg input. toSeconds
     * truncates, e.g. 90900 ms becomes 90 s. A file the player cannot open leaves it 0.
     */
    private void readDuration() {
        MediaPlayer mp;
        mp = MediaPlayer.create(this, Uri.parse(DX_PreviewActivity.musicPath));
        if (mp == null) {
            return;
        }
        long duration = mp.getDuration();
        durationSeconds = TimeUnit.MILLISECONDS.toSeconds(duration);
        // Released at once, since only the duration was needed.
        mp.release();
    }

    class FfmpegProgressListener extends ExecuteBinaryResponseHandler {

        @Override
        public void onStart() {
            Log.e(" FFMPEG onStart :", "data");
        }

        @Override
        public void onProgress(String s) {
            Log.e(" FFMPEG onProgress :", s);
            long progressLong = parseProgress(s);
            Log.e(" FFMPEG onProgress :", "" + progressLong);
            // Values above 100 are not shown, so the label keeps its last value. They come from a
            // time past the read duration or from a zero duration.
            if (progressLong <= 100) {
                progressText.setText(progressLong + "%");
            }
        }

        @Override
        public void onFailure(String s) {
            Log.e(" FFMPEG Failed :", s);
            // Any ffmpeg failure ends this screen after the Toast, including the already-running
            // case from runFfmpeg.
            Toast.makeText(getApplicationContext(), "Video creation failed", Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void onFinish() {
        }

        /**
         * Deletes the temp images, registers the output with the media scanner and posts the
         * notification. It opens the save screen while this activity is in the foreground, or
         * else when it resumes; till then the notification is the way in.
         */
        @Override
        public void onSuccess(String msg) {

            // Temp images live under <external storage>/<app_name>/temp, inside the same app
            // folder that DX_PreviewActivity creates.
            String appFolderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_name);
            deleteImages(appFolderPath + "/temp");
            File file = new File(DX_PreviewActivity.outputPath);
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, new String[]{"mp4"}, null);

            showNotification(DX_PreviewActivity.outputPath);
            // Starting an activity while paused is deferred through savePending, and onResume
            // picks it up.
            if (!isPaused) {
                Intent intent = new Intent(DX_ProgressActivity.this, DX_SaveVideoActivity.class);
                intent.putExtra("videopath", DX_PreviewActivity.outputPath);
                startActivity(intent);
            } else {
                savePending = true;
            }
        }
    }

    /**
     * The back key is consumed with no action. The screen leaves only through finish on failure,
     * or through the save screen on success.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pal_progressactivity);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        progressText = findViewById(R.id.tv1);
        displayMetrics = getResources().getDisplayMetrics();
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        // The duration is read before the task starts, so parseProgress has its divisor.
        readDuration();
        // The render starts 2000 ms after onCreate, posted on a fresh Handler.
        new Handler().postDelayed(new StartTaskRunnable(), 2000);
        adContainer = findViewById(R.id.nativeView);

        if (AdLoader2.isNetworkAvailable()) {

            loadAds(true, false);

        } else {
            Toast.makeText(this, "Please Connect to Internet...!", Toast.LENGTH_SHORT).show();
        }

    }

    protected void onDestroy() {
        // destroyed is set before the ad is released, so a load that finishes later destroys its
        // own ad instead of showing it.
        destroyed = true;
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Opens the save screen with CLEAR_TOP and NO_HISTORY. It first removes any pending post of
     * itself from handler.
     */
    class OpenSaveRunnable implements Runnable {

        @SuppressLint({"WrongConstant"})
        public void run() {
            handler.removeCallbacks(openSaveRunnable);
            Intent i = new Intent(DX_ProgressActivity.this, DX_SaveVideoActivity.class);
            i.putExtra("videopath", DX_PreviewActivity.outputPath);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(i);
        }
    }
    Runnable openSaveRunnable = new OpenSaveRunnable();
    class StartTaskRunnable implements Runnable {

        public void run() {
            // THREAD_POOL_EXECUTOR keeps the task from waiting behind other AsyncTasks on the
            // default serial executor.
            new FfmpegCommandTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
        }
    }

    /**
     * isPaused decides whether the finish handler opens the save screen or leaves it to onResume.
     */
    public void onPause() {
        this.isPaused = true;
        super.onPause();
    }

    public void onResume() {
        super.onResume();
        this.isPaused = false;
        if (savePending) {
            // savePending is cleared before the start, so a later resume does not open the save
            // screen a second time.
            savePending = false;
            Intent intent = new Intent(this, DX_SaveVideoActivity.class);
            intent.putExtra("videopath", DX_PreviewActivity.outputPath);
            startActivity(intent);
        }
    }

    /**
     * On Android O and later the channel is created first, because notifications there need one;
     * creating an id that already exists keeps its settings. Both branches post under id 1001, so
     * a newer notification replaces an older one. A tap opens DX_SaveVideoActivity once, through
     * FLAG_ONE_SHOT. The path extra comes from DX_PreviewActivity.outputPath, the same value
     * onSuccess passes in.
     */
    @SuppressLint({"WrongConstant"})
    public void showNotification(String videoSavedPath) {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            Intent intent = new Intent(this, DX_SaveVideoActivity.class);
            intent.putExtra("videopath", DX_PreviewActivity.outputPath);

            NotificationChannel mChannel = new NotificationChannel("4565",
                    getResources().getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_HIGH);

            mChannel.enableLights(true);
            mChannel.enableVibration(false);
            notificationManager.createNotificationChannel(mChannel);

            PendingIntent mPendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "4565");

            mBuilder.setContentTitle(getResources().getString(R.string.app_name))
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentText(getString(R.string.video_msg))
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setContentIntent(mPendingIntent);

            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


            Notification notification = mBuilder.build();

            notificationManager.notify(1001, notification);
        } else {
            Intent intent = new Intent(this, DX_SaveVideoActivity.class);
            intent.putExtra("videopath", DX_PreviewActivity.outputPath);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Before O the builder takes no channel, and the color, launcher icon and big-text
            // style are set instead.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
            mBuilder
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText(getString(R.string.video_msg))
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary))
                    .setSmallIcon(getLauncherIcon())
                    .setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT))
                    .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(getResources().getString(R.string.app_name)).bigText(getString(R.string.video_msg)));

            notificationManager.notify(1001, mBuilder.build());
        }
    }

    /**
     * Returns the same launcher drawable on every API level.
     */
    private int getLauncherIcon() {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            return R.drawable.ic_launcher;

        } else {
            return R.drawable.ic_launcher;
        }

    }

}
