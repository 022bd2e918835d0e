/*
 * Robolectric test of the preview screen on the second theme. The thumbnail clip loops, and a
 * touch toggles playback along with the play icon. The output path is set inside the my_video
 * folder, the gallery button asks for an image with request code 10, and only an OK result
 * carrying a URI opens the crop screen.
 */
package com.dx.musicvideomaster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.regex.Pattern;

import makemyvideostatus.Parcticlely.master.videostatusmaker.photovideomaker.R;

/** The preview of the chosen theme and the pick of a photo. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    @Test
    public void previewLoopsPausesOnTouchAndHandsThePickedPhotoToTheCrop() throws Exception {
        // Position 1 picks the second theme, so both paths end in theme2.
        DX_PreviewActivity preview = Flow.previewScreen(1);
        ShadowVideoView video = shadowOf(preview.videoView);
        assertTrue(video.getVideoURIString().endsWith("/.downloadvideo1/thumb_theme2.mp4"));
        assertTrue(DX_PreviewActivity.musicPath.endsWith("/.downloadvideo1/theme2.mp4"));
        // On completion the clip restarts from 100 ms and keeps playing.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(100, preview.videoView.getCurrentPosition());
        assertTrue(preview.videoView.isPlaying());

        View play = preview.findViewById(R.id.imgPlay);
        // Each down touch toggles: the first pauses and shows the play icon, the second plays and
        // hides it.
        preview.videoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertFalse(preview.videoView.isPlaying());
        assertEquals(View.VISIBLE, play.getVisibility());
        preview.videoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(preview.videoView.isPlaying());
        assertEquals(View.GONE, play.getVisibility());

        File myVideo = new File(Flow.appDir(), preview.getString(R.string.my_video));
        assertTrue(myVideo.isDirectory());
        // The output is Video_ followed by digits and .mp4, inside that folder.
        assertTrue(DX_PreviewActivity.outputPath.matches(Pattern.quote(myVideo.getPath()) + "/Video_\\d+\\.mp4"));

        preview.findViewById(R.id.galleryimg).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(10, pick.requestCode);
        // The started intent is a chooser wrapping a GET_CONTENT intent for any image type.
        Intent chooser = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        assertEquals("image/*", chooser.getType());

        shadowOf(preview).clearNextStartedActivities();
        // A cancel, null data and an intent without a URI each start nothing.
        preview.onActivityResult(10, Activity.RESULT_CANCELED, null);
        preview.onActivityResult(10, Activity.RESULT_OK, null);
        preview.onActivityResult(10, Activity.RESULT_OK, new Intent());
        assertNull(Flow.next(preview));
        Uri photo = Uri.parse("file:///sdcard/photo.png");
        preview.onActivityResult(10, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(DX_CropImageActivitymain.class.getName(), Flow.next(preview).getComponent().getClassName());
        // The picked URI is also kept in the static selectedUri.
        assertEquals(photo, DX_PreviewActivity.selectedUri);
    }
}
