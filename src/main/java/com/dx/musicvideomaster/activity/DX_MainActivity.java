/*
 * Runs the app's home screen. Buttons open DX_ThemeActivity and DX_View_ImageActivity, the Play
 * Store and a share sheet, and a grid lists other apps, each linking to its store page. onCreate
 * wires this up in order: it inflates the layout, asks for storage permissions, makes a folder on
 * external storage, fills three parallel lists that GridAdapter reads by index, and then starts a
 * native ad. The ad path tries the com.facebook.ads loader in AdLoader2 first and falls back to an
 * AdMob UnifiedNativeAd. The nativeAd field and the destroyed flag make sure that ad is released
 * on replacement, in onDestroy, or when it arrives late.
 */
package com.dx.musicvideomaster.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.dx.musicvideomaster.Ads.AdLoader2;
import com.dx.musicvideomaster.utils.ExpandableHeightGridView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.kobakei.ratethisapp.RateThisApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import makemyvideostatus.Parcticlely.master.videostatusmaker.photovideomaker.R;

/**
 * The WrongConstant suppression covers the raw intent flag and visibility values used throughout
 * the class.
 */
@SuppressLint("WrongConstant")
public class DX_MainActivity extends AppCompatActivity {

    /**
     * Passed both to the permission sum check and to the permission request, so the two always
     * cover the same pair of permissions.
     */
    public static String[] storagePermissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * Only compared against in onRequestPermissionsResult; the storage request in this class uses
     * code 1, not this value.
     */
    public static int requestCode = 14;
    String appName;
    ImageView albumButton;
    ImageView galleryButton;
    ExpandableHeightGridView adGrid;
    ScrollView mainScrollView;
    ImageView iv_img;
    /**
     * titles, imageUrls and packageNames are parallel lists: entry i of each describes the same
     * grid item, so they must be appended together and kept the same length.
     */
    ArrayList<String> titles = new ArrayList<>();
    ArrayList<String> imageUrls = new ArrayList<>();
    ArrayList<String> packageNames = new ArrayList<>();

    // Sums the permission check results; a non-zero sum means at least one permission is missing.
    public static int sumPermissionChecks(String[] permissions, Context context) {
        // checkSelfPermission returns PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), so the sum
        // can only be zero when every permission is granted. For example, two denied permissions
        // give -2, and one denied gives -1.
        int i = 0;
        for (String permission : permissions) {
            i += android.support.v4.content.ContextCompat.checkSelfPermission(context, permission);
        }
        return i;
    }

    @SuppressLint({"WrongConstant"})
    public static void shareApp(Activity activity) {
        // A null activity makes the call do nothing; any failure while starting the chooser is
        // caught and printed rather than thrown.
        if (activity != null) {
            try {
                // The chooser result comes back to the activity's onActivityResult with request
                // code 200.
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.TEXT", "Hi,Check out this awesome App ,available at Google Play store for FREE \nhttp://play.google.com/store/apps/details?id=" + activity.getPackageName());
                activity.startActivityForResult(Intent.createChooser(intent, "Share via"), 200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint({"WrongConstant"})
    public static void openPlayStore(Activity activity, String str) {
        // With no package given, the app's own package is used. The web details link is tried
        // first, and the market: link is reached only if starting the web intent throws.
        if (str == null) {
            try {
                str = activity.getPackageName();
                try {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + str));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    return;
                } catch (Exception e) {
                    // fall back to the market link below
                }
            } catch (Exception e3) {
                // the package name stays null
            }
            // Also reached when getPackageName itself throws, in which case str is still null and
            // the link ends in "null".
            try {
                Intent intent2 = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + str));
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent2);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } else {
            // Same order for an explicit package: the web link first, then the market: link only
            // when the first startActivity throws. Each startActivity gets FLAG_ACTIVITY_NEW_TASK.
            try {
                Intent intent3 = new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + str));
                intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent3);
                return;
            } catch (Exception e4) {
                try {
                    Intent intent4 = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + str));
                    intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent4);
                } catch (Exception e5) {
                    e5.printStackTrace();
                }
                return;
            }
        }
    }

    /**
     * The currently shown AdMob ad. It is destroyed before a newer one replaces it and again in
     * onDestroy.
     */
    private UnifiedNativeAd nativeAd;
    /**
     * Set in onDestroy so that the ad-loaded callback can tell whether the screen is already gone.
     */
    private boolean destroyed;
    private RelativeLayout nativeAdContainer;

    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // The asset views must be registered with the ad view before setNativeAd, so the SDK can
        // track clicks and impressions on them.
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // A missing call to action is hidden with INVISIBLE, which keeps its layout space. A
        // missing icon below uses GONE and collapses.
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Binds the ad to the view after every asset has been filled in.
        adView.setNativeAd(nativeAd);

        VideoController vc = nativeAd.getVideoController();

        // Lifecycle callbacks are attached only for video ads; the end-of-video override here just
        // calls the default.
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {

                    super.onVideoEnd();
                }
            });
        }
    }

    /**
     * isFb takes priority over isAdmob. With both false nothing loads and the placeholder image
     * stays as it is.
     */
    private void showNativeAds(boolean isFb, boolean isAdmob) {
        try {
            if (isFb) {
                // The placeholder image is hidden as soon as a load starts; the AdMob failure
                // listener shows it again.
                iv_img.setVisibility(View.GONE);
                AdLoader2.loadNativeAd(DX_MainActivity.this, nativeAdContainer, new NativeAdListener() {
                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // On any Facebook ad error this recurses once with (false, true),
                        // switching to the AdMob loader. The recursion cannot repeat, because that
                        // branch never calls back here.
                        showNativeAds(false, true);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }
                });
            } else if (isAdmob) {
                iv_img.setVisibility(View.GONE);
                loadNativeAd();
            }
        } catch (Exception e) {
            // Any exception thrown while starting either load hides the whole ad container.
            nativeAdContainer.setVisibility(View.GONE);
        }
    }

    private void loadNativeAd() {
        // The ad unit id string passed here is sent with every AdMob request from this screen.
        AdLoader.Builder builder = new AdLoader.Builder(this, "YOUR_ADMOB_NATIVE_AD_UNIT_ID");

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // An ad that arrives after onDestroy is released at once.
                if (destroyed) {
                    unifiedNativeAd.destroy();
                    return;
                }

                // The previous ad is destroyed before the new one is stored, so at most one loaded
                // ad is held.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }

                nativeAd = unifiedNativeAd;

                RelativeLayout frameLayout = findViewById(R.id.nativeView);
                // Inflated with a null parent, so the view gets no layout params until it is added
                // to the container below.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.nativeads_admob, null);

                populateAdView(unifiedNativeAd, adView);
                // Clears any earlier ad view (or the Facebook ad) so that only the newest ad is
                // shown.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder().build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // On failure the placeholder image comes back. The container keeps whatever it
                // held before.
                iv_img.setVisibility(View.VISIBLE);
                Log.v("fail", "fail");
            }
        }).build();

        // Loading is asynchronous: results arrive through the loaded listener or the
        // onAdFailedToLoad callback built above.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * is_developer chooses between a publisher search (using developerId) and this app's details
     * page; onCreate calls it with true and an empty id.
     */
    public void openMarket(boolean is_developer, String developerId) {
        Intent intent;
        if (is_developer) {
            intent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://search?q=pub:" + developerId));
        } else {
            // Find App in Google Play using application package name
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        }

        PackageManager packageManager = getPackageManager();
        // Lists every activity that can open the market: URI, then pins the intent to the Play
        // Store package if it is among them, so no chooser is shown.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        boolean foundGooglePlay = false;
        for (ResolveInfo resolveInfo : list) {
            if (resolveInfo.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                ActivityInfo actInfo = resolveInfo.activityInfo;
                ComponentName name = new ComponentName(actInfo.applicationInfo.packageName, actInfo.name);
                // NEW_TASK, RESET_TASK_IF_NEEDED and CLEAR_TOP make the store open in its own
                // task, brought to the front, rather than stacked on this app.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setComponent(name);
                startActivity(intent);
                foundGooglePlay = true;
                break;
            }
        }

        // Without a Play Store handler the intent is rebuilt as a web link built from this app's
        // package name. It is then started without any check, so a device with no browser would
        // throw here.
        if (!foundGooglePlay) {
            // Fallback for devices without Google Play
            if (is_developer) {
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/search?q=pub:" + getPackageName()));
            } else {
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));}
            startActivity(intent);
        }
    }

    /**
     * Each block appends one entry to all three lists in the same order; that keeps index i
     * aligned for the adapter's title, icon and click target.
     */
    public void initAppList() {
        titles.add("Guide for Live TV");
        imageUrls.add("https://lh3.googleusercontent.com/1m4dcqgtmtF2MTMlK1rrPg1kUJRfZwASO1Dy6Hm66Ec5AW4pSU3eQ0_CajMpE2Q1Sew=s180-rw");
        packageNames.add("thoptvguide.hd.livetv.thoptv.livetvchannels.hindiguide");

        titles.add("Glitter Photo Effect Video Maker with Music");
        imageUrls.add("https://lh3.googleusercontent.com/u_qKlndTyY01r02Xq43FL-3YJhflM6tcmdYbwZoctCPPlou4rNWX6XIx1NMwN2OcLfw=s180-rw");
        packageNames.add("glittereffect.videomaker.withmusic.videoeffect.glitterphotoeffect");

        titles.add("Magical Video Status Maker");
        imageUrls.add("https://lh3.googleusercontent.com/sfsmcmnsCt-GwFuJkNSXU2rLDPqy1n6nPLcnLu_7WxQdXHF1KDiUubJUg9Krqc5OAkw=s180-rw");
        packageNames.add("magicalvideomaker.musicvideo.musicvideomaster.videostatusmaker");

        titles.add("Lyrical Photo Video Status Maker with Music");
        imageUrls.add("https://lh3.googleusercontent.com/RqbWad7v8j9N0lAffKyz5l8L_9f254Ll3Q9-7W5RvAwnym3Lzjlidt0ByHSMoJ83Ew=s180-rw");
        packageNames.add("lyricalvideo.photolyrical.videostatusmaker.lyricalvideostatusmaker");

        titles.add("Nature Photo Effect Video Maker with Music");
        imageUrls.add("https://lh3.googleusercontent.com/WjnjO67qUTvETU8HmyuregxPXgtgxVfw7IHLyzZuXEl_Cgsh5CeULdOCc9cL0a-T5w=s180-rw");
        packageNames.add("natureeffect.videomaker.withmusic.videoeffect.naturephotoeffect");

        titles.add("Birthday Video Maker with Music");
        imageUrls.add("https://lh3.googleusercontent.com/jElHkPPzze3DYchPFmvn041hqgHLwRXT0fuR8oa6ItVT6QsB4AQyUOlNP_1ei-3JipCT=s180-rw");
        packageNames.add("birthdayeffect.videomaker.withmusic.videoeffect.birthdayphotoeffect");

        titles.add("Rain Photo Effect Video Maker with Music");
        imageUrls.add("https://lh3.googleusercontent.com/8dsj9v9R6mL4xc6wHDdQWov1gyH-ewsdEIvMnMq0JtUPF_zLTx4oIHRdrrTFr_icHQ=s180-rw");
        packageNames.add("raineffect.videomaker.withmusic.videoeffect.rainphotoeffect.naturephotoeffect");

        titles.add("Valentine Video Maker With Music");
        imageUrls.add("https://lh3.googleusercontent.com/XO9rLb0bgbNBaB95EY8VFla2-B5ze5sREa9oZ4W5zE2Nr7anTi5w9oH29tqNRlgaZsou=s180-rw");
        packageNames.add("valentineeffect.videomaker.withmusic.videoeffect.valentinephotoeffect");


        titles.add("सरकारी योजना की सूची 2019-20");
        imageUrls.add("https://lh3.googleusercontent.com/RwDO1MQFz3JqcOOObpWcWeug_fTBxP-CnJfwcjckUgTS4iHSaVcURvVjrWuLE1qGCg=s180-rw");
        packageNames.add("government.schemes.bharatsarkaryojana.yojna.sarkariyojna");

        titles.add("Guide for Netflix - 2019");
        imageUrls.add("https://lh3.googleusercontent.com/pu6vGhw9a-XEGopKCjRNmzaNnUFdH17CF67cSzDoM2fhvPctKakYoBHTUlgB4rJXIPI=s180-rw");
        packageNames.add("tipsnetflix.hd.livetv.netflixguide");

        titles.add("Tips For free fire - Guide 2019");
        imageUrls.add("https://lh3.googleusercontent.com/EhZU1euGRW_7ZHfo8iIxfnoI0QbaOkhu58-djj-aT5lTUo4LI2TqaD5sBTzqtEXIFQ=s180-rw");
        packageNames.add("newguide.freefire.freebattlefire.tipsforfreefire");

        titles.add("Knock Down Ninja");
        imageUrls.add("https://lh3.googleusercontent.com/eWPL7MwR8fUhsuR3j1Q3xE-1kHilZ-rw3QBlc9GYRzTI_GhItlVBxCGdKTCK7TZIvrY=s180-rw");
        packageNames.add("knockball.shoot.emoji.knockdown");

        titles.add("Pin Circle");
        imageUrls.add("https://lh3.googleusercontent.com/1WuzwtFpoEU_W0ZJyCenXijaoqKcbsUW-Ic6PMlb3MPy8Bfh6Knl1fkDXVrksOVjbeD1=s180-rw");
        packageNames.add("pin.ball.circle.game.pincircle");

        titles.add("Archery Master");
        imageUrls.add("https://lh3.googleusercontent.com/Dtxy1uE5ttU2fXGJCx8DC0iA5Xk0f0kYINGeCCBCFOCpu7UMe3088lLJVlk-77f67ps=s180-rw");
        packageNames.add("com.sportgame.shooting.archery");

        titles.add("Tic Tac Toe - Classic Glow");
        imageUrls.add("https://lh3.googleusercontent.com/ukvv7oexkAVa01EoW9r4gKKn8UkFO_mia0rjY5GGbIJXgH9DQxznNcFDomcNe63rG4s=s180-rw");
        packageNames.add("tic.tac.toe.games.tictactoe");

        titles.add("Coloring Book");
        imageUrls.add("https://lh3.googleusercontent.com/xrhA-XaFiqjQtIEWWLDzg2aCPiFwr7uKQmPxrgH0dUyEvFZf86Y3NBcRH6lV-VeWqKs=s180-rw");
        packageNames.add("art.coloring.book.coloringbook");

        titles.add("Kids Coloring Book");
        imageUrls.add("https://lh3.googleusercontent.com/ETN0QSe-72xljCvqug5UJde6lkvkvJqCOHRikDOZce1IlxqJU5EKP5rm8HE2lSl4hA=s180-rw");
        packageNames.add("alphanumeric.kids.nursery.kidsplay.coloringbook");

        titles.add("2048 Puzzle Game");
        imageUrls.add("https://lh3.googleusercontent.com/RI1M45TO1Jv8pfJgy9Hnb-KU_aYc7gcRr648ANN1XfHKo9wb4b1dkTH-pC_XbARlVwM=s180-rw");
        packageNames.add("puzzle.twozerofoureightgame.game2048");

        titles.add("RTO Vehicle Info - Gadi No. se Pata Kare Malik Kon");
        imageUrls.add("https://lh3.googleusercontent.com/Lx1uNo0sWgZ2BptcBG156FyKZmxrC4YSn_la-w5K8E_JhcRtK4mMqQk0gGpOuy4YB-vn=s180-rw");
        packageNames.add("vehicalinformation.vehicleinfo.ownerinfo.rtovehicledetail.vehicleregistrationdetails");

        titles.add("Old Face Camera - Funny Animal Face");
        imageUrls.add("https://lh3.googleusercontent.com/Nq1FEKcSc_ZMcyhCXdUIox4oSrPxGxj0EawMn7O11V1Zt5n5Z5bMfD8tURhS4Awhlw=s180-rw");
        packageNames.add("faceapp.oldface.ageface.makemeold.oldfacechanger");

        titles.add("Balloon smasher - Balloon Burst");
        imageUrls.add("https://lh3.googleusercontent.com/WlPXdjzFZl8fUw10sxUT40uKIhPlz1IOO3PsnOsMvjxHxr7oTVbjJ8s0LjN_kV1fP6el=s180-rw");
        packageNames.add("balloon.smasher.appfamily.balloonsmasher");

        titles.add("AR Camera - Virtual Hologram Photo Editor");
        imageUrls.add("https://lh3.googleusercontent.com/Ss2sukql5tzhzUuJrZtxEnfEWgnBUBUWdQGoruD3miKp0OQ2jo7s_cZmnff47skIlcw=s180-rw");
        packageNames.add("virtualhologram.arcamera.arphotoeditor.arcameravirtualhologram");

        titles.add("Fight Photo Editor - Battle Effect Prank");
        imageUrls.add("https://lh3.googleusercontent.com/sEm6_KABLEBlWkmYYMb5AuW1gFRcYyZNDdi081wVF6e8oSelfEeLzzjKRXIkbz-vf6g=s180-rw");
        packageNames.add("fightbattle.fight.battle.fightphotoeditor");

        titles.add("All Bank Balance Check");
        imageUrls.add("https://lh3.googleusercontent.com/03-sIyrblb3wQ2sw55eC6lGfNFP4J5PDst9I0WjxLqVGYxNA4_NjS9vGwiQ88Rui4Uo=s180-rw");
        packageNames.add("bankbalance.balancecheck.bankbalanceenquiry.allbankbalancecheck");
    }

    public void requestStoragePermissions() {
        // Permissions are requested only when the summed check is non-zero. The request uses code
        // 1, which the result callback checks first.
        if (Build.VERSION.SDK_INT >= 21 && sumPermissionChecks(storagePermissions, this) != 0) {
            requestPermissions(storagePermissions, 1);
        }
    }

    /**
     * Inner class, so it reads the activity's three lists directly; getCount follows titles, which
     * assumes the other two lists are at least as long.
     */
    private class GridAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public GridAdapter() {
            // Uses the activity's context to get the inflater once, and reuses it for every row.
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        public String getTitle(int i) {
            return titles.get(i);
        }

        @Override
        public Object getItem(int position) {
            return getTitle(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Reports each position as its own view type.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row keeps the holder stored in its tag; a new row gets a fresh holder,
            // tagged before the views are looked up.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.list_item_type, null);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The views are looked up again on every call, even for recycled rows, and the holder
            // is re-tagged. The holder therefore always matches the current row view.
            holder.titleView = convertView.findViewById(R.id.mtext);
            holder.iconView = convertView.findViewById(R.id.img);
            convertView.setTag(holder);

            holder.titleView.setText(titles.get(position));
            // Glide loads the icon URL asynchronously and shows the launcher icon both while
            // loading and on error.
            Glide.with(DX_MainActivity.this)
                    .load(imageUrls.get(position))
                    .placeholder(R.drawable.ic_launcher)
                    .error(R.drawable.ic_launcher)
                    .into(holder.iconView);

            // position is final and captured, so each click logs the tapped title and opens the
            // store page of the package at that same index.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends a Crashlytics Answers custom event whose "Click" attribute is the app
                    // title.
                    Answers.getInstance().logCustom(new CustomEvent().putCustomAttribute("Click", titles.get(position)));
                    DX_MainActivity.openPlayStore(DX_MainActivity.this, packageNames.get(position));

                }
            });

            return convertView;
        }
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation first. "Yes" finishes the activity, and "No" has a null
        // listener, so it only closes the dialog.
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Closing Activity")
                .setMessage("Are you sure you want to close this activity?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                DX_MainActivity.this.finish();
            }

        }).setNegativeButton("No", null).show();
    }

    /**
     * The order matters: the layout must be set before any findViewById, and initAppList must run
     * before the adapter is attached, since getCount reads titles.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.pal_activity_main);
        requestStoragePermissions();
        this.albumButton = findViewById(R.id.ivalbum);
        this.galleryButton = findViewById(R.id.ivgallery);
        this.appName = getResources().getString(R.string.app_name);
        // Builds the folder path from the external storage root plus the app_name string; mkdirs
        // is called only if the folder is missing.
        File file = new File(String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + this.appName);
        if (!file.exists()) {
            file.mkdirs();
        }
        this.galleryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DX_MainActivity.this.startActivity(new Intent(DX_MainActivity.this, DX_ThemeActivity.class));
            }
        });
        this.albumButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DX_MainActivity.this.startActivity(new Intent(DX_MainActivity.this, DX_View_ImageActivity.class));
            }
        });

        findViewById(R.id.ivmore).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Passes an empty developer id, so the market search query ends in "pub:" with
                // nothing after it.
                openMarket(true, "");
            }
        });

        findViewById(R.id.ivexit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.ivrate).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Passes this app's package explicitly, so openPlayStore takes its non-null
                // branch.
                DX_MainActivity.openPlayStore(DX_MainActivity.this, getPackageName());
            }
        });

        findViewById(R.id.ivshare).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DX_MainActivity.shareApp(DX_MainActivity.this);
            }
        });
        adGrid = findViewById(R.id.adGrid);

        mainScrollView = findViewById(R.id.mainScroll);
        initAppList();
        // Expanded mode is set before the adapter is attached, so the grid is measured with all
        // rows inside the scroll view.
        adGrid.setExpanded(true);
        adGrid.setAdapter(new GridAdapter());
        // Scrolls back to the top half a second later, after the grid has been laid out and may
        // have moved the scroll position.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mainScrollView.scrollTo(0, 0);
            }
        }, 500);

        // RateThisApp is configured with 5 days since install and 2 launches as its thresholds.
        // onCreate records this launch before the dialog check runs.
        RateThisApp.init(new RateThisApp.Config(5, 2));
        RateThisApp.onCreate(this);
        RateThisApp.showRateDialogIfNeeded(this);

        // Both views are assigned here, before showNativeAds, because the ad path reads them and
        // the catch block uses the container.
        iv_img = findViewById(R.id.iv_img);
        nativeAdContainer = findViewById(R.id.nativeView);
        // When there is no network no ad load is attempted; only a short toast is shown.
        if (AdLoader2.isNetworkAvailable())
            showNativeAds(true, false);
        else {
            Toast.makeText(this, "Please Connect to Internet...!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Holds a row's title and icon views; it is stored in the row's tag by GridAdapter.getView.
     */
    public static class ViewHolder {

        public TextView titleView;
        public ImageView iconView;
    }

    @Override
    protected void onDestroy() {
        // The flag is set before release, so an ad that loads after this point is destroyed in its
        // own callback instead of being stored.
        destroyed = true;
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    public void onRequestPermissionsResult(int i, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(i, permissions, grantResults);
        // Code 1 matches the request made by requestStoragePermissions, and code 14 matches the
        // static requestCode. Neither branch acts on the results it reads.
        if (i == 1) {
            int length = grantResults.length;
        }
        if (i == requestCode) {
            int firstResult = grantResults[0];
        }
    }
}
