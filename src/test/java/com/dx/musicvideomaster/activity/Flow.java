package com.dx.musicvideomaster.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import makemyvideostatus.Parcticlely.master.videostatusmaker.photovideomaker.R;

/**
 * Drives the screens as a user does, each from the intent that the screen before it started.
 */
final class Flow {

    private Flow() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, a frame at a time, until done holds, while background work goes on. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (T) Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps the view and gives what the tap started, or null. */
    static Intent click(Activity activity, int id) {
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(id).performClick();
        idle();
        return next(activity);
    }

    static File appDir() {
        return new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }

    static DX_MainActivity mainScreen() throws ClassNotFoundException {
        return start(new Intent(RuntimeEnvironment.getApplication(), DX_MainActivity.class));
    }

    /** The theme screen from the main screen's Create button, once its first theme is copied. */
    static DX_ThemeActivity themeScreen() throws Exception {
        DX_ThemeActivity theme = start(click(mainScreen(), R.id.ivgallery));
        waitForCopy(theme, "theme1");
        return theme;
    }

    static void waitForCopy(DX_ThemeActivity theme, String name) throws InterruptedException {
        waitUntil(() -> theme.musicPath != null && theme.musicPath.endsWith("/" + name + ".mp4")
                && DX_ThemeActivity.localThumbPath.equals(theme.videoPath));
    }

    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** The preview screen from the theme screen's Done button, on the theme at position. */
    static DX_PreviewActivity previewScreen(int position) throws Exception {
        DX_ThemeActivity theme = themeScreen();
        if (position > 0) {
            row(theme.recyclerView, position).itemView.findViewById(R.id.ivVideoThumb1).performClick();
            waitForCopy(theme, "theme" + (position + 1));
        }
        Intent done = click(theme, R.id.img_done);
        assertEquals(DX_PreviewActivity.class.getName(), done.getComponent().getClassName());
        return start(done);
    }

    /** A 400x600 photo, yellow inside a transparent border: the yellow spans 100-299 by 150-449. */
    static File photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        Paint yellow = new Paint();
        yellow.setColor(Color.YELLOW);
        new Canvas(bitmap).drawRect(100, 150, 300, 450, yellow);
        File file = new File(Environment.getExternalStorageDirectory(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static DX_CropImageActivitymain cropScreen() throws Exception {
        return cropScreen(Uri.fromFile(photo()));
    }

    /** The crop screen on the picked image, as the preview of the first theme opens it. */
    static DX_CropImageActivitymain cropScreen(Uri picked) throws Exception {
        DX_PreviewActivity preview = previewScreen(0);
        preview.onActivityResult(10, Activity.RESULT_OK, new Intent().setData(picked));
        // CropImageView asks for a new layout at every layout: frames come only as the clock moves.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        DX_CropImageActivitymain crop = start(next(preview));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        return crop;
    }

    /** What the crop's Yes starts once the crop is saved. */
    static Intent cropped(DX_CropImageActivitymain crop) throws Exception {
        shadowOf(crop).clearNextStartedActivities();
        crop.findViewById(R.id.img_btn_yes).performClick();
        waitUntil(() -> shadowOf(crop).peekNextStartedActivity() != null);
        return next(crop);
    }

    /** What opens the progress screen after the crop; the host's MediaPlayer is told the clip's 2 s. */
    static Intent progressIntent() throws Exception {
        Intent intent = cropped(cropScreen());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(DX_PreviewActivity.musicPath),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        return intent;
    }

    static DX_ProgressActivity progressScreen() throws Exception {
        return start(progressIntent());
    }
}
