/*
 * Tests the theme picker. It shows two themes in one horizontal row and copies the chosen theme's
 * clip and preview from assets into the hidden .downloadvideo1 folder. The preview is played in
 * the video view, and done passes the copied paths on. The first test follows a theme switch from
 * the first theme's automatic copy to the second's. The other two tests replace the AsyncTask
 * executor with one that never runs its tasks, so that a copy never lands. They then check that
 * done asks the user to select again.
 */
package com.dx.musicvideomaster.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

import makemyvideostatus.Parcticlely.master.videostatusmaker.photovideomaker.R;

/** Choosing a theme. */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    /**
     * Compares the bytes of assets video/<name>.mp4 and videothumb/<name>.mp4 with their copies,
     * which are saved as <name>.mp4 and thumb_<name>.mp4.
     */
    private static void assertCopied(DX_ThemeActivity theme, String name) throws Exception {
        File dir = new File(Flow.appDir(), ".downloadvideo1");
        try (InputStream clip = theme.getAssets().open("video/" + name + ".mp4");
             InputStream preview = theme.getAssets().open("videothumb/" + name + ".mp4")) {
            assertArrayEquals(clip.readAllBytes(), Files.readAllBytes(new File(dir, name + ".mp4").toPath()));
            assertArrayEquals(preview.readAllBytes(), Files.readAllBytes(new File(dir, "thumb_" + name + ".mp4").toPath()));
        }
    }

    /**
     * Returns the resource id behind the play/pause icon of the row at position.
     */
    private static int icon(RecyclerView list, int position) {
        ImageView play = Flow.row(list, position).itemView.findViewById(R.id.play_view1);
        return shadowOf(play.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void themesShowInOneRowAndTheTappedOneIsCopiedPreviewedAndPassedOn() throws Exception {
        DX_ThemeActivity theme = Flow.themeScreen();
        RecyclerView list = theme.recyclerView;
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(GridLayoutManager.HORIZONTAL, ((GridLayoutManager) list.getLayoutManager()).getOrientation());
        ImageView thumbnail = Flow.row(list, 1).itemView.findViewById(R.id.ivVideoThumb1);
        // Waiting for the second row's thumbnail means the list has loaded, and by then the first
        // theme must already be copied.
        Flow.waitUntil(() -> thumbnail.getDrawable() != null);
        assertCopied(theme, "theme1");
        // The selected row shows pause_bet and the other row shows pay_bet, so the icons track
        // which theme is playing.
        assertEquals(R.drawable.pause_bet, icon(list, 0));
        assertEquals(R.drawable.pay_bet, icon(list, 1));
        // The preview starts one second later, from localThumbPath, in the START state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        ShadowVideoView video = shadowOf(theme.videoView);
        assertEquals(DX_ThemeActivity.localThumbPath, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        thumbnail.performClick();
        Flow.waitForCopy(theme, "theme2");
        assertCopied(theme, "theme2");
        assertEquals(R.drawable.pay_bet, icon(list, 0));
        assertEquals(R.drawable.pause_bet, icon(list, 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(video.getVideoURIString().endsWith("/thumb_theme2.mp4"));

        Intent done = Flow.click(theme, R.id.img_done);
        File dir = new File(Flow.appDir(), ".downloadvideo1");
        // musicpath carries the clip copy and videopath the thumb copy, both of the theme chosen
        // last, with position 1 and flagbool false.
        assertEquals(new File(dir, "theme2.mp4").getPath(), done.getStringExtra("musicpath"));
        assertEquals(new File(dir, "thumb_theme2.mp4").getPath(), done.getStringExtra("videopath"));
        assertEquals(1, done.getIntExtra("position", -1));
        assertFalse(done.getBooleanExtra("flagbool", true));

        theme.onBackPressed();
        assertEquals(DX_MainActivity.class.getName(), Flow.next(theme).getComponent().getClassName());
        assertTrue(theme.isFinishing());
    }

    @Test
    public void doneBeforeTheCopyExistsAsksToSelectAgain() throws Exception {
        // The no-op executor drops every AsyncTask, so no theme is ever copied and done has
        // nothing to send.
        ShadowPausedAsyncTask.overrideExecutor(copy -> { });
        DX_ThemeActivity theme = Flow.start(Flow.click(Flow.mainScreen(), R.id.ivgallery));
        assertNull(Flow.click(theme, R.id.img_done));
        assertEquals("Please again select effect", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void doneWhileASecondThemeIsCopyingAsksAgainRatherThanSendingTheFirst() throws Exception {
        DX_ThemeActivity theme = Flow.themeScreen();
        // Here the first theme has already been copied. Only the copy for the second tap is
        // dropped, so done must not fall back to the first theme's files.
        ShadowPausedAsyncTask.overrideExecutor(copy -> { });
        Flow.row(theme.recyclerView, 1).itemView.findViewById(R.id.ivVideoThumb1).performClick();
        assertNull(Flow.click(theme, R.id.img_done));
        assertEquals("Please again select effect", ShadowToast.getTextOfLatestToast());
    }
}
