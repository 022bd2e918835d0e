/*
 * Plays the video whose file path arrives in the "videopath" intent extra, and lets the user play
 * or pause it, scrub it, share it or delete it. onCreate finds the views and sets the listeners,
 * then setupVideo gives the path to the VideoView. Once the player is prepared, playback starts,
 * the seek bar is sized to the duration in milliseconds, and a 50 ms polling loop begins that
 * moves the seek bar and the elapsed-time label. Each pause path removes the pending progress
 * callback and each start path posts it again. When the video ends it restarts, so it loops.
 * Deleting removes the file, asks the media scanner to update, and opens DX_View_ImageActivity.
 */
package com.dx.musicvideomaster.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.dx.musicvideomaster.Ads.AdLoader2;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;

import java.io.File;
import java.util.concurrent.TimeUnit;

import makemyvideostatus.Parcticlely.master.videostatusmaker.photovideomaker.R;

public class DX_SaveVideoActivity extends Activity {
    /**
     * Length of the loaded video in milliseconds, as the player reports it. It is also the seek
     * bar maximum, so a progress value is a playback position.
     */
    int duration = 0;

    DisplayMetrics displayMetrics;

    ImageView backButton;

    ImageView deleteButton;

    ImageView playPauseButton;

    String videoPath;

    VideoView videoView;

    /**
     * Full display size in pixels, read in onCreate and used as the video view's layout size.
     */
    int screenWidth, screenHeight;

    TextView leftTimeText, rightTimeText;

    SeekBar seekBar;

    File videoFile;
    /**
     * Main-thread handler that schedules progressRunnable. Posting and removing use the same
     * Runnable instance, which is what lets removeCallbacks cancel a pending update.
     */
    Handler handler = new Handler();
    Runnable progressRunnable = new ProgressUpdater();
    ImageView previewButton;
    /**
     * Set in onPause and cleared in onResume.
     */
    boolean paused = false;
    /**
     * Set true when the player prepares or completes, and false on a player error.
     */
    boolean ready = true;
    ImageView shareButton;
    int state;
    private RelativeLayout adContainer;

    @SuppressLint("NewApi")
    public static String formatTime(long time) {
        // Minutes come from the whole time, and seconds are the remainder after those minutes:
        // 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, so "02:05". Minutes are not capped
        // at 59, so 3600000 ms prints "60:00".
        String timeText = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(time), TimeUnit.MILLISECONDS.toSeconds(time) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time)));
        return timeText;
    }

    // Tries the native ad first and falls back to a banner when it fails.
    private void loadAd(final boolean isFbNative, final boolean isAdmob) {
        // If either ad call throws, the container is hidden rather than left as an empty slot.
        try {
            if (isFbNative) {
                AdLoader2.loadNativeBannerAd(this, adContainer, new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {
                    }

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
                });
            } else if (isAdmob) {
                adContainer.addView(AdLoader2.createBanner(this, new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        // A failed banner calls loadAd(false, false), which matches neither
                        // branch, so the chain stops here with no ad loaded and the container left
                        // visible.
                        loadAd(false, false);
                    }
                }));
            }
        } catch (Exception e) {
            adContainer.setVisibility(View.GONE);
        }
    }

    public void setupVideo() {

        // Preparation is asynchronous, so playback starts in PreparedListener, not here.
        videoView.setVideoPath(videoPath);

        // Uses screenWidth and screenHeight, so onCreate must set them before calling this method.
        videoView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenHeight));

        videoView.setOnPreparedListener(new PreparedListener());
        videoView.setOnErrorListener(new ErrorListener());
        videoView.setOnCompletionListener(new CompletionListener());

    }

    public void deleteVideo() {

        // The result of delete is not checked, so the scan broadcast and the navigation run either
        // way.
        videoFile.delete();

        // On API 19 and later, a per-file scan intent tells the media store this file changed.
        // Older versions get a MEDIA_MOUNTED broadcast for the external storage root, which
        // triggers a wider rescan.
        if (Build.VERSION.SDK_INT >= 19) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

            Uri contentUri = Uri.fromFile(videoFile);

            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
        } else {
            String storage = "" + Environment.getExternalStorageDirectory();
            sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + storage)));
        }

        // Opens DX_View_ImageActivity and finishes this screen, so back does not return to the
        // deleted video.
        Intent intent = new Intent(getApplicationContext(), DX_View_ImageActivity.class);
        startActivity(intent);
        finish();

    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBackPressed() {
        // Clear top, no history, new task.
        Intent intent2 = new Intent(this, DX_View_ImageActivity.class);
        intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent2.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent2);
        // Finishes this activity after the replacement screen has been started.
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.pal_activity_save_video);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        state = 1;

        backButton = findViewById(R.id.back_ll);
        deleteButton = findViewById(R.id.delete_ll);

        shareButton = findViewById(R.id.share_ll);

        previewButton = findViewById(R.id.ivBtnPreview);

        deleteButton.setOnClickListener(new DeleteClickListener());

        backButton.setOnClickListener(new BackClickListener());

        videoView = findViewById(R.id.videoView);

        seekBar = findViewById(R.id.seekVideo);

        leftTimeText = findViewById(R.id.tvSeekLeft);

        rightTimeText = findViewById(R.id.tvSeekRight);

        playPauseButton = findViewById(R.id.play_pause1);

        displayMetrics = this.getResources().getDisplayMetrics();
        screenHeight = displayMetrics.heightPixels;

        screenWidth = displayMetrics.widthPixels;

        videoPath = null;


        // The extra must be present, because new File(null) below throws NullPointerException.
        videoPath = getIntent().getStringExtra("videopath");

        videoFile = new File(videoPath);

        // Needs videoPath and the screen size set above.
        setupVideo();

        seekBar.setOnSeekBarChangeListener(new SeekListener());

        previewButton.setOnClickListener(new PreviewClickListener());

        playPauseButton.setOnClickListener(new PlayPauseClickListener());

        shareButton.setOnClickListener(new ShareClickListener());
        adContainer = findViewById(R.id.adView);
        // Ads load only when a network is available, and the native attempt always goes first.
        if (AdLoader2.isNetworkAvailable()) {
            loadAd(true, false);
        }

    }


    @Override
    public void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    @SuppressLint("ResourceType")
    public void confirmDelete(View v) {

        // Playback is paused and polling stopped before the dialog appears. If the user cancels,
        // the video stays paused.
        if (videoView.isPlaying()) {

            videoView.pause();

            previewButton.setImageResource(R.drawable.play_share);
            playPauseButton.setImageResource(R.drawable.pay_bet);

            handler.removeCallbacks(progressRunnable);

        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this , R.style.AlertDialogTheme);

        builder.setTitle("Delete This Video");
        builder.setMessage("Are you sure you want to delete?");

        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // deleteVideo finishes the activity. dismiss still runs afterwards within the same
                // click.
                deleteVideo();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();

    }

    /**
     * Sends the on-screen back button through onBackPressed so it gets the same navigation and
     * flags.
     */
    class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            onBackPressed();

        }

    }

    class DeleteClickListener implements View.OnClickListener {


        @Override
        public void onClick(View view) {

            confirmDelete(view);

        }
    }


    /**
     * Toggles playback. Toggling here and in PlayPauseClickListener switches the icons of both
     * buttons, which keeps them in step.
     */
    class PreviewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (videoView != null) {
                if (videoView.isPlaying()) {

                    videoView.pause();

                    previewButton.setImageResource(R.drawable.play_share);
                    playPauseButton.setImageResource(R.drawable.pay_bet);

                    handler.removeCallbacks(progressRunnable);
                } else {
                    videoView.start();

                    previewButton.setImageResource(R.drawable.pause_share);

                    playPauseButton.setImageResource(R.drawable.pause_bet);


                    // First tick after 50 ms. ProgressUpdater then posts itself again for as long
                    // as the video plays.
                    handler.postDelayed(progressRunnable, 50);

                }
            }
        }
    }

    class PreparedListener implements MediaPlayer.OnPreparedListener {

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            videoView.seekTo(videoView.getCurrentPosition());
            previewButton.setImageResource(R.drawable.pause_share);
            playPauseButton.setImageResource(R.drawable.pause_bet);
            videoView.start();
            // The seek bar resets to 0 and takes the duration as its maximum, so one step is one
            // millisecond: a 30 s clip gives a maximum of 30000.
            seekBar.setProgress(0);
            leftTimeText.setText("00:00");
            duration = mediaPlayer.getDuration();

            seekBar.setMax(duration);
            // If formatting fails, the right-hand label keeps its previous text.
            try {
                rightTimeText.setText("" + formatTime(duration));
            } catch (Exception e) {

            }
            ready = true;

            // Starts the polling loop, since playback began automatically above.
            handler.postDelayed(progressRunnable, 50);
        }
    }

    /**
     * Same toggle as PreviewClickListener, reached from the second play/pause button.
     */
    class PlayPauseClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (videoView != null) {
                if (videoView.isPlaying()) {

                    videoView.pause();

                    previewButton.setImageResource(R.drawable.play_share);
                    playPauseButton.setImageResource(R.drawable.pay_bet);

                    handler.removeCallbacks(progressRunnable);
                } else {
                    videoView.start();

                    previewButton.setImageResource(R.drawable.pause_share);
                    playPauseButton.setImageResource(R.drawable.pause_bet);

                    handler.postDelayed(progressRunnable, 50);

                }

            }
        }
    }

    class SeekListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {

            // Only drags by the user seek the video. The setProgress calls from ProgressUpdater
            // arrive with fromTouch false, which keeps polling from seeking the video to its own
            // position.
            if (fromTouch) {

                videoView.seekTo(progress);

                try {

                    leftTimeText.setText("" + formatTime(progress));

                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {


        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    class ShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Pauses playback and polling before handing the file to another app.
            if (videoView.isPlaying()) {
                videoView.pause();
                DX_SaveVideoActivity.this.previewButton.setImageResource(R.drawable.play_share);
                DX_SaveVideoActivity.this.playPauseButton.setImageResource(R.drawable.pay_bet);
                DX_SaveVideoActivity.this.handler.removeCallbacks(DX_SaveVideoActivity.this.progressRunnable);
            }
            Intent intent = new Intent("android.intent.action.SEND");
            if (videoFile.exists()) {
                Uri uri;
                Log.e("Share Video FIle", "Exists");
                // On API 23 and later, a content URI is built by the FileProvider under the
                // authority package name + ".provider". That authority must match a provider
                // declared in the manifest, or getUriForFile throws IllegalArgumentException.
                // Older versions share a plain file URI.
                if (Build.VERSION.SDK_INT >= 23) {
                    uri = FileProvider.getUriForFile(DX_SaveVideoActivity.this.getApplicationContext(), DX_SaveVideoActivity.this.getApplicationContext().getPackageName() + ".provider", videoFile);
                } else {
                    uri = Uri.fromFile(videoFile);
                }
                intent.setType("video/mp4");
                intent.putExtra("android.intent.extra.STREAM", uri);
                // The share text is the app name followed by a store listing address built from
                // the package name.
                intent.putExtra("android.intent.extra.TEXT", DX_SaveVideoActivity.this.getString(R.string.app_name) + " Try it Now : https://play.google.com/store/apps/details?id=" + DX_SaveVideoActivity.this.getPackageName());
                DX_SaveVideoActivity.this.startActivity(Intent.createChooser(intent, "Share video using"));
                // Returning here skips the missing-file toast below.
                return;
            }
            Toast.makeText(DX_SaveVideoActivity.this, "File Does Not Exist!!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Polls the player position. It posts itself again only while the video is playing, so the
     * loop also stops by itself when playback pauses or ends.
     */
    class ProgressUpdater implements Runnable {
        @Override
        public void run() {
            if (videoView != null && videoView.isPlaying()) {
                int currentDuration = videoView.getCurrentPosition();
                seekBar.setProgress(currentDuration);
                try {
                    leftTimeText.setText("" + formatTime(currentDuration));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                handler.postDelayed(progressRunnable, 50);
            }
        }
    }

    /**
     * Restarts from the beginning when the end is reached, which makes the video loop. The icons
     * show pause because the video is playing again.
     */
    class CompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            previewButton.setImageResource(R.drawable.pause_share);
            playPauseButton.setImageResource(R.drawable.pause_bet);
            videoView.start();
            seekBar.setProgress(0);
            leftTimeText.setText("00:00");
            duration = mediaPlayer.getDuration();
            // Resets the maximum in case the reported duration differs from the value set at
            // preparation.
            seekBar.setMax(duration);
            try {
                rightTimeText.setText("" + formatTime(duration));
            } catch (Exception e) {
                e.printStackTrace();
            }
            ready = true;
            handler.postDelayed(progressRunnable, 50);
        }
    }

    class ErrorListener implements MediaPlayer.OnErrorListener {
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            ready = false;
            Toast.makeText(DX_SaveVideoActivity.this, "Video Player Supporting issue.", Toast.LENGTH_SHORT).show();
            try {
                // Stops polling so the seek bar and labels stop updating after the failure.
                handler.removeCallbacks(progressRunnable);
            } catch (Exception e) {
            }
            // Returning true marks the error as handled, so VideoView neither shows its own error
            // dialog nor calls the completion listener.
            return true;
        }
    }
}
