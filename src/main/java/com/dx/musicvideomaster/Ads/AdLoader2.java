/*
 * Builds and shows ads from two networks: AdMob banners and interstitials, and Facebook native,
 * native banner and interstitial ads. The ad methods are static, wrap the caller's listener and
 * forward callbacks to it. The native loaders also inflate a layout into the given container and
 * fill it from the loaded ad. The two interstitial fields are shared state created by
 * AppController.onCreate, so the show methods only work after the application has started. Both
 * interstitial paths start loading the next ad after one is closed or fails, so the object is
 * ready for the next show call.
 */
package com.dx.musicvideomaster.Ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import makemyvideostatus.Parcticlely.master.videostatusmaker.photovideomaker.R;

@SuppressLint("StaticFieldLeak")
public class AdLoader2 extends AdBase {

    public static boolean enabled = true;
    /**
     * Created in AppController.onCreate and null until then, so showFacebookInterstitial and
     * AppController.loadFacebookInterstitial throw a NullPointerException if called earlier.
     */
    public static InterstitialAd facebookInterstitial;
    public static com.google.android.gms.ads.InterstitialAd admobInterstitial;

    /**
     * Returns the banner right after starting its load, so the view can be added to a layout
     * before onAdLoaded fires; the caller must attach it for the ad to appear. Each callback is
     * passed straight through to the given listener.
     */
    public static AdView createBanner(final Context context, final AdListener listener) {
        AdView adView=new AdView(context);
        AdSize adSize=AdSize.BANNER;
        adView.setAdSize(adSize);

        adView.setAdUnitId("YOUR_ADMOB_BANNER_ID");


        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                listener.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                listener.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                listener.onAdFailedToLoad(i);
            }

            @Override
            public void onAdImpression() {
                listener.onAdImpression();
            }

            @Override
            public void onAdLeftApplication() {
            listener.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                listener.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
            listener.onAdOpened();
            }
        });

        // The content rating extra is sent through the AdMob adapter bundle; showAdMobInterstitial
        // builds the same bundle for its requests.
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");

        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();


        adView.loadAd(adRequest);


        return adView;

    }


    /**
     * Loads one native ad and, when it arrives, inflates native_ad_unit into the container, makes
     * the container visible and wires up clicks. Errors go to the listener. Exceptions thrown by
     * the listener or while building the view are caught and dropped, so a failure part-way leaves
     * the view half built and skips the final onAdLoaded.
     */
    public static void loadNativeAd(final Context context, final ViewGroup nativeAdContainer, final NativeAdListener listener) {
        final NativeAd   nativeAd = new NativeAd(context, "");
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                try {
                    listener.onError(ad, adError);
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                try {
                    if (nativeAd != ad) {
                        listener.onAdLoaded(ad);
                    }


                    // Detaches the ad from any views it was registered with before the new
                    // registration below.
                    nativeAd.unregisterView();

                    // Add the Ad view into the ad container.
                    LayoutInflater inflater = LayoutInflater.from(context);
                    // Inflate the Ad view.
                    View adView = inflater.inflate(R.layout.native_ad_unit, nativeAdContainer, false);
                    // The container is not cleared first, so each successful load adds another ad
                    // view to it.
                    nativeAdContainer.addView(adView);
                    nativeAdContainer.setVisibility(View.VISIBLE);


                    // Add the AdChoices icon
                    LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                    // Inserted at index 0 so the AdChoices icon comes before the other children of
                    // its container.
                    AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
                    adChoicesContainer.addView(adChoicesView, 0);

                    // Create native UI using the ad metadata.
                    com.facebook.ads.AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                    TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                    TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                    MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                    TextView nativeAdSponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                    TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                    Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                    // Set the Text.
                    nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                    // INVISIBLE rather than GONE keeps the button's space in the layout when the
                    // ad has no call to action.
                    nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    nativeAdTitle.setText(nativeAd.getAdvertiserName());
                    nativeAdBody.setText(nativeAd.getAdBodyText());
                    nativeAdSponsoredLabel.setText(nativeAd.getSponsoredTranslation());
                    // Register the icon, media and CTA button to listen for clicks.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdIcon);
                    clickableViews.add(nativeAdMedia);
                    clickableViews.add(nativeAdCallToAction);
                    // Only the icon, the media view and the call-to-action button respond to taps;
                    // the title and body text do not.
                    nativeAd.registerViewForInteraction(
                            nativeAdContainer, nativeAdMedia, nativeAdIcon, clickableViews);

                    listener.onAdLoaded(ad);
                } catch (Exception e) {
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });
        nativeAd.loadAd();
    }

    /**
     * Shows the Facebook interstitial at once without checking whether it has loaded;
     * AppController.loadFacebookInterstitial is what starts the first load. Each call replaces the
     * previous listener.
     */
    public static void showFacebookInterstitial(final InterstitialAdListener listener )
    {
        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
              listener.onInterstitialDisplayed(ad);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                listener.onInterstitialDismissed(ad);
                // Starts loading the next interstitial so a later call has one ready.
                facebookInterstitial.loadAd();

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                listener.onError(ad, adError);
                // A failure also triggers a reload, so the next call can try again.
                facebookInterstitial.loadAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                listener.onAdLoaded(ad);
            }

            @Override
            public void onAdClicked(Ad ad) {
                listener.onAdClicked(ad);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
              listener.onLoggingImpression(ad);
            }
        });

        facebookInterstitial.show();
    }
    /**
     * When an ad is loaded, installs a listener and shows it. Otherwise it starts a load and
     * reports failure to the listener before this method returns, so the caller's failure path
     * runs without waiting.
     */
    public static void showAdMobInterstitial(final AdListener listener )
    {

        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");

        if (admobInterstitial.isLoaded()) {
            admobInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLeftApplication() {
                    listener.onAdLeftApplication();
                }

                @Override
                public void onAdClosed() {

                    // Reloads with the same rating extra after the ad closes so another is ready,
                    // then tells the listener.
                    AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .build();
                    admobInterstitial.loadAd(adRequest);
                    listener.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .build();
                    admobInterstitial.loadAd(adRequest);
                    listener.onAdFailedToLoad(i);
                }

                @Override
                public void onAdLoaded() {
                   listener.onAdLoaded();
                }

                @Override
                public void onAdOpened() {
                    listener.onAdOpened();
                }
            });
            admobInterstitial.show();

        } else {
            AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();

            admobInterstitial.loadAd(adRequest);

            // The listener receives failure code 1 synchronously while the new load continues in
            // the background.
            listener.onAdFailedToLoad(1);
        }
    }






    /**
     * Needs AppController.onCreate to have run, because it reads the application context from the
     * stored instance. Returns true only when there is an active network that is both available
     * and connected. A missing ConnectivityManager or no active network gives false.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) AppController.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo netinfo = connectivityManager.getActiveNetworkInfo();
            if (netinfo != null && netinfo.isAvailable() && netinfo.isConnected()) {
                // return true if internet connected
                return true;
            } else {
                // return false if no internet.
                return false;
            }
        }
        return false;
    }

    /**
     * Same flow as loadNativeAd, but with the native_banner_ad_unit layout and no media view, and
     * only the title and call-to-action button are clickable.
     */
    public static void loadNativeBannerAd(final Context context, final ViewGroup nativeBannerAdContainer, final NativeAdListener listener) {
        final NativeBannerAd  nativeBannerAd = new NativeBannerAd(context, "");
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                try {
                    listener.onError(ad, adError);
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                try {
                    if (nativeBannerAd != ad) {
                        listener.onAdLoaded(ad);
                    }
                    nativeBannerAd.unregisterView();

                    // Add the Ad view into the ad container.
                    LayoutInflater inflater = LayoutInflater.from(context);
                    // Inflate the Ad view.
                    View adView = inflater.inflate(R.layout.native_banner_ad_unit, nativeBannerAdContainer, false);
                    // As in loadNativeAd, repeated loads into one container stack ad views.
                    nativeBannerAdContainer.addView(adView);
                    nativeBannerAdContainer.setVisibility(View.VISIBLE);


                    // Add the AdChoices icon
                    RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                    AdChoicesView adChoicesView = new AdChoicesView(context, nativeBannerAd, true);
                    adChoicesContainer.addView(adChoicesView, 0);

                    // Create native UI using the ad metadata.
                    TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                    TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                    TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                    AdIconView nativeAdIcon = adView.findViewById(R.id.native_icon_view);
                    Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                    // Set the Text.
                    nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
                    nativeAdCallToAction.setVisibility(
                            nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
                    nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
                        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

                    // Register the Title and CTA button to listen for clicks.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdTitle);
                    clickableViews.add(nativeAdCallToAction);

                    // Registers the inflated ad view itself, not the container as loadNativeAd
                    // does, together with the icon view.
                    nativeBannerAd.registerViewForInteraction(
                            adView,
                            nativeAdIcon,
                            clickableViews);

                    listener.onAdLoaded(ad);

                } catch (Exception e) {
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });
        nativeBannerAd.loadAd();
    }

}
