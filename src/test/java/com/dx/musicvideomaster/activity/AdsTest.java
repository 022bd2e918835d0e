/*
 * Robolectric tests that let every ad request end without fill. The main screen must show its
 * placeholder image again, and the videos screen opened from the main screen's album button must
 * end with one AdMob AdView in its ad slot and go back to the main screen. The three ad layouts
 * must inflate with the expected view type behind each id. Flow starts each screen from the intent
 * that the screen before it started.
 */
package com.dx.musicvideomaster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import makemyvideostatus.Parcticlely.master.videostatusmaker.photovideomaker.R;

/** Each screen's ad chain runs to its end with no fill, and the ad layouts inflate. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void adChainsEndWithNoFillAndTheScreensStillWork() throws Exception {
        DX_MainActivity main = Flow.mainScreen();
        // Native ad, then the AdMob native ad; its failure shows the placeholder image again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_img).getVisibility());

        // Native banner, then the AdMob banner, which is left in the slot.
        DX_View_ImageActivity videos = Flow.start(Flow.click(main, R.id.ivalbum));
        // Runs the main looper's queued tasks so each failed ad in the chain has called back
        // before the slot is read.
        Flow.idle();
        ViewGroup slot = videos.findViewById(R.id.adView);
        // A single child that is an AdView shows the slot holds only the last ad of the chain.
        assertEquals(1, slot.getChildCount());
        assertTrue(slot.getChildAt(0) instanceof AdView);
        assertEquals(DX_MainActivity.class.getName(), Flow.click(videos, R.id.img_back).getComponent().getClassName());
    }

    @Test
    public void adLayoutsInflate() {
        // The application context is enough to inflate; a null root means no parent's layout
        // params are applied to the inflated root.
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        View unit = inflater.inflate(R.layout.native_ad_unit, null);
        assertTrue(unit.findViewById(R.id.ad_choices_container) instanceof LinearLayout);
        assertTrue(unit.findViewById(R.id.native_ad_icon) instanceof AdIconView);
        assertTrue(unit.findViewById(R.id.native_ad_media) instanceof MediaView);
        assertTrue(unit.findViewById(R.id.native_ad_body) instanceof TextView);
        assertTrue(unit.findViewById(R.id.native_ad_call_to_action) instanceof Button);

        View banner = inflater.inflate(R.layout.native_banner_ad_unit, null);
        // The same id is a LinearLayout in the native ad unit and a RelativeLayout in the banner,
        // so code that casts it must know which layout it came from.
        assertTrue(banner.findViewById(R.id.ad_choices_container) instanceof RelativeLayout);
        assertTrue(banner.findViewById(R.id.native_icon_view) instanceof AdIconView);
        assertTrue(banner.findViewById(R.id.native_ad_sponsored_label) instanceof TextView);

        // The cast itself checks the root's type; a ClassCastException would fail the test.
        UnifiedNativeAdView admob = (UnifiedNativeAdView) inflater.inflate(R.layout.nativeads_admob, null);
        // Written in full because the simple name MediaView here refers to the Facebook class.
        assertTrue(admob.findViewById(R.id.ad_media) instanceof com.google.android.gms.ads.formats.MediaView);
        assertTrue(admob.findViewById(R.id.ad_app_icon) instanceof ImageView);
        assertNotNull(admob.findViewById(R.id.ad_headline));
    }
}
