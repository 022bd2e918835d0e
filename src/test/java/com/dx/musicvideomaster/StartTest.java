package com.dx.musicvideomaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dx.musicvideomaster.Ads.AdLoader2;
import com.dx.musicvideomaster.Ads.AppController;
import com.dx.musicvideomaster.activity.DX_MainActivity;
import com.dx.musicvideomaster.activity.DX_SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import makemyvideostatus.Parcticlely.master.videostatusmaker.photovideomaker.R;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsSplashThenMainScreen() {
        AppController app = (AppController) RuntimeEnvironment.getApplication();
        assertNotNull(AppController.getInstance());
        assertNotNull(AdLoader2.admobInterstitial);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(DX_SplashScreen.class, launch).setup().get();
        assertNotNull(splash.findViewById(R.id.splash_logo));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DX_MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
