package com.dx.musicvideomaster.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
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

    /** Runs the main looper until done holds, while background tasks and ffmpeg go on. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            idle();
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

    static Intent click(Activity activity, int id) {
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
}
