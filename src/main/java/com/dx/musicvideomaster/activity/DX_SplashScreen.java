/*
 * Shows a splash layout for four seconds while crash reporting starts and two interstitial ads
 * preload, then moves to DX_MainActivity. When online, the move waits until the interstitial
 * closes or fails; offline it happens at once. Each path finishes the splash, so back does not
 * return to it.
 */
package com.dx.musicvideomaster.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;
import com.dx.musicvideomaster.Ads.AdLoader2;
import com.dx.musicvideomaster.Ads.AppController;
import com.google.android.gms.ads.AdListener;

import io.fabric.sdk.android.Fabric;
import makemyvideostatus.Parcticlely.master.videostatusmaker.photovideomaker.R;

public class DX_SplashScreen extends AppCompatActivity {

    Handler handler = new Handler();

    public void openNextScreen() {
        if (AdLoader2.isNetworkAvailable()) {
            // A failed ad and a closed ad lead to the same screen, so neither stops the user from
            // continuing.
            AdLoader2.showAdMobInterstitial(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    startActivity(new Intent(DX_SplashScreen.this, DX_MainActivity.class));
                    finish();
                }

                @Override
                public void onAdClosed() {
                    startActivity(new Intent(DX_SplashScreen.this, DX_MainActivity.class));
                    finish();
                }
            });
        } else {
            startActivity(new Intent(this, DX_MainActivity.class));
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_first);

        Fabric.with(this, new Crashlytics());
        AppController.loadAdMobInterstitial();
        AppController.loadFacebookInterstitial();
        // openNextScreen runs on the main thread 4000 ms after creation, once the preloads have
        // had that long to load.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openNextScreen();
            }
        }, 4000L);
    }

    // A splash left before the delay ends opens nothing.
    @Override
    protected void onDestroy() {
        // A null token removes every pending runnable and message on this handler, including the
        // delayed openNextScreen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
