/*
 * Runs the app from its launcher intent without assertions and captures the screens it reaches.
 * The splash is saved first. The main looper is then advanced past the splash delay, and the
 * activity the splash started is launched. Before the second capture, the test waits one second of
 * real time and one second of looper time.
 */
package com.dx.musicvideomaster.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The README's start command: starts the app from the manifest's launcher as a phone does, lets
 * the splash run its 4000 ms and saves a PNG of each screen it reaches under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Flow.start(intent);
        save(screen, "1-splash");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        screen = Flow.start(Flow.next(screen));
        // The real sleep lets work on other threads finish, and the looper time that follows then
        // runs anything they posted to the main thread.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        save(screen, "2-main");
    }

    static void save(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and drawing the root into it captures
        // the whole window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // Quality 100 does not matter here because PNG is lossless and Android ignores the
            // quality argument for it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + new File(dir, name + ".png").getAbsolutePath());
    }
}
