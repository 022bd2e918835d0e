/*
 * Application class that sets up process-wide state: MultiDex is installed in attachBaseContext,
 * then onCreate stores the instance returned by getInstance, creates the two interstitial objects
 * held in AdLoader2's static fields and starts OneSignal. getInstance returns null, and the two
 * load methods fail, until onCreate has run.
 */
package com.dx.musicvideomaster.Ads;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v7.app.AppCompatDelegate;

import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.onesignal.OneSignal;

public class AppController extends MultiDexApplication {

    public static String placementId="";

    public boolean initialized=false;
    private static AppController instance;
    public static synchronized AppController getInstance() {
        return instance;
    }

    public  static void loadFacebookInterstitial()
    {
        AdLoader2.facebookInterstitial.loadAd();
    }
    public  static void loadAdMobInterstitial()
    {
        // Unlike the requests in AdLoader2, this one names a test device and carries no content
        // rating extra.
        AdLoader2.admobInterstitial.loadAd(new AdRequest.Builder().addTestDevice("1111").build());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        AdLoader2.facebookInterstitial = new InterstitialAd(this, "");

        AdSettings.addTestDevice("1111");
        AdLoader2.admobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        AdLoader2.admobInterstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_ID");


        OneSignal.startInit(this).init();



    }
}
