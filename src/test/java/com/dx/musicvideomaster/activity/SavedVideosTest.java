/*
 * These Robolectric tests cover the saved-video screen and the My Videos list. Each test first
 * makes placeholder files of chosen sizes in the app's video folder with made(). It then starts
 * the activities through Flow and drives them with clicks, listener calls and shadow media info.
 * Shares are checked for content URIs from the app's own FileProvider. Deletions are checked both
 * on disk and in the screen's state. The @Before step empties FileProvider's cached roots so that
 * every test resolves paths against its own storage.
 */
package com.dx.musicvideomaster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import makemyvideostatus.Parcticlely.master.videostatusmaker.photovideomaker.R;

/** The saved video and My Videos. */
@RunWith(RobolectricTestRunner.class)
public class SavedVideosTest {

    /** FileProvider keeps each authority's roots for the process; each test here has new storage. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // The private static map is reached by reflection and emptied in place, so the next share
        // builds its roots again from the current test's storage.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Makes a file of exactly `bytes` bytes in the folder named by R.string.my_video under the app
     * directory, which is where the screens look for saved videos.
     */
    private static File made(String name, int bytes) throws Exception {
        File dir = new File(Flow.appDir(), RuntimeEnvironment.getApplication().getString(R.string.my_video));
        dir.mkdirs();
        File file = new File(dir, name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength gives the file its size without writing content, which is all the size
            // checks need; 11 * 1024 gives 11264 bytes.
            out.setLength(bytes);
        }
        return file;
    }

    /**
     * Returns the resource id that the ImageView's drawable was created from, so that play and
     * pause icons can be compared with R.drawable ids.
     */
    private static int icon(DX_SaveVideoActivity save, int id) {
        return shadowOf(((ImageView) save.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Takes the chooser intent, opens the share intent wrapped in EXTRA_INTENT and checks its
     * stream URI.
     */
    private static void assertSharesWithProvider(Intent chooser, File video) {
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The authority must be the package name plus ".provider" and the path must end with the
        // file's name, so the video is handed out as a content URI and not as a file path.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName() + ".provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/" + video.getName()));
    }

    /**
     * A 65000 ms clip drives the whole screen in one run: playback, seeking, the two play/pause
     * buttons, sharing and a delete that is first cancelled and then confirmed.
     */
    @Test
    public void savedVideoPlaysSeeksTogglesSharesAndDeletes() throws Exception {
        File video = made("Video_1.mp4", 20_000);
        DX_SaveVideoActivity save = Flow.start(new Intent(RuntimeEnvironment.getApplication(), DX_SaveVideoActivity.class)
                .putExtra("videopath", video.getPath()));
        assertEquals(video.getPath(), shadowOf(save.videoView).getVideoPath());
        // Registering 65000 ms for this path lets the shadow player prepare; 65 s then shows as
        // "01:05" on the right-hand time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(65_000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(video.getPath());
        player.prepare();
        // The test calls the view's prepared listener itself with that prepared player, so the
        // activity takes 65000 ms as the seek bar's maximum.
        shadowOf(save.videoView).getOnPreparedListener().onPrepared(player);
        assertTrue(save.videoView.isPlaying());
        assertEquals(65_000, save.seekBar.getMax());
        assertEquals("01:05", save.rightTimeText.getText().toString());

        // A user change to 30000 must seek the video there, and 30 s shows as "00:30".
        shadowOf(save.seekBar).getOnSeekBarChangeListener().onProgressChanged(save.seekBar, 30_000, true);
        assertEquals(30_000, save.videoView.getCurrentPosition());
        assertEquals("00:30", save.leftTimeText.getText().toString());

        // Pausing from either button switches both icons: play_share on the preview button and
        // pay_bet on the other; resuming sets pause_share and pause_bet.
        Flow.click(save, R.id.play_pause1);
        assertFalse(save.videoView.isPlaying());
        assertEquals(R.drawable.play_share, icon(save, R.id.ivBtnPreview));
        assertEquals(R.drawable.pay_bet, icon(save, R.id.play_pause1));
        Flow.click(save, R.id.ivBtnPreview);
        assertTrue(save.videoView.isPlaying());
        assertEquals(R.drawable.pause_share, icon(save, R.id.ivBtnPreview));
        assertEquals(R.drawable.pause_bet, icon(save, R.id.play_pause1));

        assertSharesWithProvider(Flow.click(save, R.id.share_ll), video);

        // The first dialog is dismissed with its negative button and the file must survive; only
        // the second one, confirmed, deletes it.
        Flow.click(save, R.id.delete_ll);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete This Video", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(video.exists());
        Flow.click(save, R.id.delete_ll);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.idle();
        assertFalse(video.exists());
        // After the confirmed delete the screen opens the My Videos list and finishes itself.
        assertEquals(DX_View_ImageActivity.class.getName(), Flow.next(save).getComponent().getClassName());
        assertTrue(save.isFinishing());

        // Once the file is gone, share starts nothing, which the test sees as null, and shows a
        // toast instead.
        assertNull(Flow.click(save, R.id.share_ll));
        assertEquals("File Does Not Exist!!", ShadowToast.getTextOfLatestToast());
        save.onBackPressed();
        assertEquals(DX_View_ImageActivity.class.getName(), Flow.next(save).getComponent().getClassName());
    }

    /**
     * The sizes bracket the cutoff the list is expected to apply. Video_1 at 11264 bytes and
     * Video_2 at 40000 are kept. Video_3 at 11263 bytes is left out, and so is the .txt file
     * whatever its size.
     */
    @Test
    public void myVideosListsTheMp4sOver10KiBReversedAndOpensSharesAndDeletesThem() throws Exception {
        made("Video_1.mp4", 11 * 1024);
        made("Video_2.mp4", 40_000);
        made("Video_3.mp4", 11 * 1024 - 1);
        made("notes.txt", 40_000);
        List<String> expected = new ArrayList<>();
        // The literal "My Video" here and R.string.my_video in made() must name the same folder,
        // or expected would not match.
        for (File file : new File(Flow.appDir(), "My Video").listFiles()) {
            if (file.getName().startsWith("Video_1") || file.getName().startsWith("Video_2")) {
                expected.add(file.getAbsolutePath());
            }
        }
        // Expected order is the reverse of File.listFiles order, which is the order the activity
        // is required to list.
        Collections.reverse(expected);

        DX_MainActivity main = Flow.mainScreen();
        DX_View_ImageActivity videos = Flow.start(Flow.click(main, R.id.ivalbum));
        RecyclerView list = videos.recyclerView;
        // The adapter is set only once loading ends, so the test waits for it before reading the
        // static videoPaths.
        Flow.waitUntil(() -> list.getAdapter() != null);
        assertEquals(expected, DX_View_ImageActivity.videoPaths);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, videos.findViewById(R.id.nocreation).getVisibility());

        View row = Flow.row(list, 0).itemView;
        row.performClick();
        assertEquals(expected.get(0), Flow.next(videos).getStringExtra("videopath"));
        row.findViewById(R.id.ivBtnshare).performClick();
        assertSharesWithProvider(Flow.next(videos), new File(expected.get(0)));
        // The row's delete button removes the file at once, with no dialog, and the list and the
        // static videoPaths both shrink to the one remaining path.
        row.findViewById(R.id.ivBtnDelete).performClick();
        assertFalse(new File(expected.get(0)).exists());
        assertEquals(Arrays.asList(expected.get(1)), DX_View_ImageActivity.videoPaths);
        assertEquals(1, list.getAdapter().getItemCount());

        // The app-share button sends a text ending in the store's details link for this package.
        Intent shareApp = Flow.click(videos, R.id.img_share);
        Intent text = shareApp.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + videos.getPackageName()));
        assertEquals(DX_MainActivity.class.getName(), Flow.click(videos, R.id.img_back).getComponent().getClassName());
    }

    /**
     * A single 10240-byte file is under the cutoff, so the adapter is never set; the test waits
     * for the progress dialog to close instead.
     */
    @Test
    public void myVideosWithoutVideosShowsTheNoCreationText() throws Exception {
        made("Video_1.mp4", 10 * 1024);
        DX_View_ImageActivity videos = Flow.start(Flow.click(Flow.mainScreen(), R.id.ivalbum));
        Flow.waitUntil(() -> !videos.progressDialog.isShowing());
        assertEquals(View.VISIBLE, videos.findViewById(R.id.nocreation).getVisibility());
        assertNull(videos.recyclerView.getAdapter());
    }
}
