/*
 * Checks that the launcher intent opens the splash screen and that the main screen follows after
 * 4000 ms, both online and offline. Both tests share splashOpensMainAfter4000ms. That helper
 * starts the splash, checks that nothing has opened at 3900 ms and that the main screen has opened
 * at 4000 ms, and that the splash finishes. Online, the ad objects exist but never load, so the
 * test shows that the splash goes on after the interstitial fails. Offline, the active network is
 * removed first.
 */
package com.dx.musicvideomaster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dx.musicvideomaster.Ads.AdLoader2;
import com.dx.musicvideomaster.Ads.AppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import makemyvideostatus.Parcticlely.master.videostatusmaker.photovideomaker.R;

/** The app starts from the manifest's launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private void splashOpensMainAfter4000ms() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity splash = Flow.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertTrue(splash instanceof DX_SplashScreen);
        assertNotNull(splash.findViewById(R.id.splash_logo));

        // Stopping 100 ms short and then moving on by 100 ms pins the hand-off to the window
        // between 3900 and 4000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNull(Flow.next(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(DX_MainActivity.class.getName(), Flow.next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void onlineTheSplashGoesOnThroughTheInterstitialsFailure() throws Exception {
        // The application must be AppController, whose start is expected to have created the
        // Facebook interstitial; the AdMob one is not loaded.
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppController);
        assertNotNull(AdLoader2.facebookInterstitial);
        assertFalse(AdLoader2.admobInterstitial.isLoaded());
        assertTrue(AdLoader2.isNetworkAvailable());
        splashOpensMainAfter4000ms();
    }

    @Test
    public void offlineTheSplashOpensTheMainScreenDirectly() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what makes isNetworkAvailable report offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(AdLoader2.isNetworkAvailable());
        splashOpensMainAfter4000ms();
    }
}
