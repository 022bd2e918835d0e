/*
 * Robolectric tests of the path from a picked photo to a finished video. Flow goes from the main
 * screen through the theme and preview screens to the crop screen on a 400x600 test photo. The
 * crop's Yes saves the photo and opens the progress screen, which renders an mp4, posts a
 * notification and opens the save screen. Failure cases check the toast and that no next screen
 * starts. idleFor moves the main looper's clock by set amounts, and waitUntil polls while
 * background work runs.
 */
package com.dx.musicvideomaster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;

import makemyvideostatus.Parcticlely.master.videostatusmaker.photovideomaker.R;

/** From a picked photo to a saved mp4 and its notification. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CropRenderTest.DecodingMediaStore.class)
public class CropRenderTest {

    /** The host decodes a picked image as a phone does; Robolectric's own gives a blank bitmap. */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMediaStore {

        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                // A missing file makes openInputStream throw FileNotFoundException, an
                // IOException; the copy gives a mutable ARGB_8888 bitmap.
                return BitmapFactory.decodeStream(in).copy(Bitmap.Config.ARGB_8888, true);
            }
        }
    }

    @Test
    public void cropSavesThePhotoTrimmedOfItsTransparentBorderAndOpensTheProgressScreen() throws Exception {
        DX_CropImageActivitymain crop = Flow.cropScreen();
        // Flow paused the choreographer with 16 ms frames, so 160 ms moves the clock through ten
        // frames before the slot is counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(160));
        assertEquals("a failed AdMob banner is not asked for again", 1,
                ((ViewGroup) crop.findViewById(R.id.adView)).getChildCount());
        Intent progress = Flow.cropped(crop);
        assertEquals(DX_ProgressActivity.class.getName(), progress.getComponent().getClassName());

        File saved = new File(Flow.appDir(), "PhotoLab.png");
        // The crop screen's static savedFile must name exactly this file.
        assertEquals(saved, DX_CropImageActivitymain.savedFile);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
        Bitmap photo = BitmapFactory.decodeFile(saved.getPath());
        // The yellow of the test photo spans x 100-299 and y 150-449, that is 200 by 300; a
        // 200x300 result with yellow at both far corners shows the whole transparent border was
        // cut off and none of the yellow.
        assertEquals(200, photo.getWidth());
        assertEquals(300, photo.getHeight());
        assertEquals(Color.YELLOW, photo.getPixel(0, 0));
        assertEquals(Color.YELLOW, photo.getPixel(199, 299));
    }

    @Test
    public void aCropThatCannotBeSavedStaysOnTheCropScreen() throws Exception {
        // A file URI that nothing ever wrote, so the picked image cannot be read.
        DX_CropImageActivitymain crop = Flow.cropScreen(Uri.fromFile(new File(Flow.appDir(), "gone.png")));
        crop.findViewById(R.id.img_btn_yes).performClick();
        // The toast comes after background work, so the looper is polled until it shows; then no
        // next screen may have started.
        Flow.waitUntil(() -> "Please again select image".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Flow.next(crop));
    }

    /**
     * Compares colours with a margin below 40 on each of red, green and blue, so small shifts from
     * encoding a video frame pass; the failure message is the actual colour in hex.
     */
    private static void assertColor(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    @Test
    public void renderKeysTheClipOverThePhotoAndOpensTheSaveScreen() throws Exception {
        DX_ProgressActivity progress = Flow.progressScreen();
        // Flow.progressIntent told the host MediaPlayer the clip lasts 2000 ms, which reads here
        // as 2 seconds.
        assertEquals(2, progress.durationSeconds);
        // Back during a render must not close the screen.
        progress.onBackPressed();
        assertFalse(progress.isFinishing());
        File video = new File(DX_PreviewActivity.outputPath);
        // After 1990 ms of looper time, plus half a second of real time for any early background
        // work, no video may exist yet; the 10 ms below reach the 2000 ms mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1990));
        Thread.sleep(500);
        assertFalse(video.exists());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Flow.waitUntil(() -> shadowOf(progress).peekNextStartedActivity() != null);
        Intent save = Flow.next(progress);
        assertEquals(DX_SaveVideoActivity.class.getName(), save.getComponent().getClassName());
        assertEquals(video.getPath(), save.getStringExtra("videopath"));
        // The percent must be positive, as in 57%, so at least one progress line was parsed; 0% or
        // a leading zero fails the pattern.
        assertTrue(progress.progressText.getText().toString().matches("[1-9]\\d*%"));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(video.getAbsolutePath()));
        NotificationManager notifications = (NotificationManager) progress.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is posted for the finished video.
        assertEquals(1, shadowOf(notifications).size());

        File frame = new File(video.getParent(), "frame.png");
        // Needs ffmpeg on the host's PATH: it writes the frame 1 s into the video to frame.png
        // beside it, overwriting, and must exit with 0.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-ss", "1", "-i", video.getPath(),
                "-frames:v", "1", frame.getPath()).inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
        Bitmap picture = BitmapFactory.decodeFile(frame.getPath());
        // The frame is 720 by 1280; its centre must be blue, and points near the top-left and
        // bottom-right corners the photo's yellow.
        assertEquals(720, picture.getWidth());
        assertEquals(1280, picture.getHeight());
        assertColor(Color.BLUE, picture.getPixel(360, 640));
        assertColor(Color.YELLOW, picture.getPixel(60, 60));
        assertColor(Color.YELLOW, picture.getPixel(660, 1200));
    }

    @Test
    public void aRenderThatFailsSaysSoAndLeavesTheProgressScreen() throws Exception {
        Intent intent = Flow.cropped(Flow.cropScreen());
        // With the clip file deleted before the progress screen starts, its duration reads as 0
        // and the render fails.
        assertTrue(new File(DX_PreviewActivity.musicPath).delete());
        DX_ProgressActivity progress = Flow.start(intent);
        assertEquals(0, progress.durationSeconds);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Flow.waitUntil(progress::isFinishing);
        assertEquals("Video creation failed", ShadowToast.getTextOfLatestToast());
        assertNull(Flow.next(progress));
    }

    @Test
    public void aRenderStartedWhileAnotherRunsFailsAndTheOtherEnds() throws Exception {
        Intent intent = Flow.progressIntent();
        DX_ProgressActivity first = Flow.start(intent);
        // Both screens start from the same intent, so their renders overlap.
        DX_ProgressActivity second = Flow.start(intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Exactly one screen finishes; the other must then go on to start its next screen.
        Flow.waitUntil(() -> first.isFinishing() != second.isFinishing());
        DX_ProgressActivity other = first.isFinishing() ? second : first;
        Flow.waitUntil(() -> shadowOf(other).peekNextStartedActivity() != null);
    }

    @Test
    public void aRenderThatEndsWhileTheScreenIsAwayOpensTheSaveScreenOnReturn() throws Exception {
        ActivityController<DX_ProgressActivity> controller =
                Robolectric.buildActivity(DX_ProgressActivity.class, Flow.progressIntent()).setup();
        DX_ProgressActivity progress = controller.get();
        // Paused before the 2000 ms mark, the screen has its render end while away: the
        // notification comes, but no screen starts until resume.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        NotificationManager notifications = (NotificationManager) progress.getSystemService(Context.NOTIFICATION_SERVICE);
        Flow.waitUntil(() -> shadowOf(notifications).size() == 1);
        assertNull(Flow.next(progress));
        controller.resume();
        assertEquals(DX_PreviewActivity.outputPath, Flow.next(progress).getStringExtra("videopath"));
    }

    @Test
    public void theNotificationOpensTheSaveScreenOnTheVideo() throws Exception {
        DX_ProgressActivity progress = Flow.progressScreen();
        progress.showNotification(DX_PreviewActivity.outputPath);
        NotificationManager notifications = (NotificationManager) progress.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under id 1001 with the video_msg text.
        Notification notification = shadowOf(notifications).getNotification(1001);
        assertEquals(progress.getString(R.string.video_msg),
                shadowOf(notification).getContentText().toString());

        // The intent saved in the notification's PendingIntent is started as a tap would start it,
        // and the save screen must play the given path.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        DX_SaveVideoActivity save = Flow.start(tap);
        assertEquals(DX_PreviewActivity.outputPath, save.videoPath);
        assertEquals(DX_PreviewActivity.outputPath, shadowOf(save.videoView).getVideoPath());
    }

    @Test
    public void progressIsTheLastTimeOfALineAgainstTheClipsLength() {
        // Built with new and no lifecycle; only durationSeconds is set before parsing.
        DX_ProgressActivity progress = new DX_ProgressActivity();
        progress.durationSeconds = 181;
        assertEquals(0, progress.parseProgress("Stream mapping:"));
        // Of the two time= values the last counts: 00:01:30.50 is 90.5 s, and 90.5 of 181 s is
        // 50%; below, 181 s of 181 gives 100, and a line without time= before any percent gives 0.
        assertEquals(50, progress.parseProgress("frame=1 time=00:00:10.00 bitrate=1 frame=2 time=00:01:30.50 speed=1x"));
        assertEquals("a line without time= keeps the last percent", 50, progress.parseProgress("Press [q] to stop"));
        assertEquals(100, progress.parseProgress("size=1kB time=00:03:01.00 bitrate=1"));
    }
}
