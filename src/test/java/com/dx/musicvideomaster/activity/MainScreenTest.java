/*
 * Robolectric tests of the main screen. It makes the app folder and asks for the storage
 * permissions with request code 1, and each button starts its screen or web page. Back asks in a
 * dialog before finishing, and More opens an installed store app when one answers its market link.
 * The permission check sums to 0 once both permissions are granted. The more-apps grid lays out
 * all 24 entries, falls back to the launcher icon when web images fail, and opens the tapped app's
 * store page.
 */
package com.dx.musicvideomaster.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.dx.musicvideomaster.utils.ExpandableHeightGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.io.InputStream;

import makemyvideostatus.Parcticlely.master.videostatusmaker.photovideomaker.R;

/** The main screen's buttons, Back, and the more-apps grid. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void buttonsOpenTheirScreensAndBackAsksFirst() throws Exception {
        DX_MainActivity main = Flow.mainScreen();
        // With no store app installed, store links are http Play pages built from the package
        // name.
        String details = "http://play.google.com/store/apps/details?id=" + main.getPackageName();
        // The folder under external storage named after the app must exist once the screen is up.
        assertTrue(Flow.appDir().isDirectory());
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(DX_MainActivity.storagePermissions, request.requestedPermissions);

        assertEquals(DX_ThemeActivity.class.getName(), Flow.click(main, R.id.ivgallery).getComponent().getClassName());
        assertEquals(DX_View_ImageActivity.class.getName(), Flow.click(main, R.id.ivalbum).getComponent().getClassName());
        Intent share = Flow.click(main, R.id.ivshare);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the share intent in EXTRA_INTENT; its text must end in this app's
        // details link.
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + main.getPackageName()));
        assertEquals(details, Flow.click(main, R.id.ivrate).getDataString());
        assertEquals("http://play.google.com/store/search?q=pub:" + main.getPackageName(),
                Flow.click(main, R.id.ivmore).getDataString());

        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to close this activity?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // No keeps the screen open; Yes, pressed on a second dialog, finishes it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Flow.idle();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.idle();
        assertTrue(main.isFinishing());

        // A fresh screen, since the first is finishing; Exit must finish it with no dialog
        // answered.
        DX_MainActivity other = Flow.mainScreen();
        Flow.click(other, R.id.ivexit);
        assertTrue(other.isFinishing());
    }

    @Test
    public void moreOpensTheStoreAppWhenOneIsInstalled() throws Exception {
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.name = "StoreActivity";
        store.activityInfo.applicationInfo = new ApplicationInfo();
        store.activityInfo.applicationInfo.packageName = "com.android.vending";
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:")), store);

        Intent more = Flow.click(Flow.mainScreen(), R.id.ivmore);
        assertEquals("market://search?q=pub:", more.getDataString());
        assertEquals(new ComponentName("com.android.vending", "StoreActivity"), more.getComponent());
    }

    @Test
    public void grantedPermissionsSumToZeroAndAreNotAskedAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each permission adds its check result, -1 for denied and 0 for granted: two denied give
        // -2, one granted -1, both granted 0.
        assertEquals(-2, DX_MainActivity.sumPermissionChecks(DX_MainActivity.storagePermissions, app));
        shadowOf(app).grantPermissions(DX_MainActivity.storagePermissions[0]);
        assertEquals(-1, DX_MainActivity.sumPermissionChecks(DX_MainActivity.storagePermissions, app));
        shadowOf(app).grantPermissions(DX_MainActivity.storagePermissions[1]);
        assertEquals(0, DX_MainActivity.sumPermissionChecks(DX_MainActivity.storagePermissions, app));

        DX_MainActivity main = Flow.mainScreen();
        // A sum of 0 means no permission request is made.
        assertNull(shadowOf(main).getLastRequestedPermission());
        // With null as its second argument, openPlayStore still opens the http details page.
        DX_MainActivity.openPlayStore(main, null);
        assertEquals("http://play.google.com/store/apps/details?id=" + main.getPackageName(),
                Flow.next(main).getDataString());
    }

    @Test
    public void gridShowsAllAppsWithTheLauncherIconOfflineAndOpensTheTappedOne() throws Exception {
        // Offline, as here: every web image fails at once.
        Glide.get(RuntimeEnvironment.getApplication()).register(GlideUrl.class, InputStream.class,
                new ModelLoaderFactory<GlideUrl, InputStream>() {
                    @Override
                    public ModelLoader<GlideUrl, InputStream> build(android.content.Context context, GenericLoaderFactory factories) {
                        // The model loader as a lambda on the URL, width and height, returning a
                        // new fetcher for each load.
                        return (url, width, height) -> new DataFetcher<InputStream>() {
                            @Override
                            public InputStream loadData(com.bumptech.glide.Priority priority) throws IOException {
                                // Every GlideUrl load throws at once, so each icon takes its
                                // fallback without any network.
                                throw new IOException("offline");
                            }

                            @Override
                            public void cleanup() {
                            }

                            @Override
                            public String getId() {
                                // The URL string is the fetcher's id, which Glide uses in its
                                // cache key.
                                return url.toStringUrl();
                            }

                            @Override
                            public void cancel() {
                            }
                        };
                    }

                    @Override
                    public void teardown() {
                    }
                });
        DX_MainActivity main = Flow.mainScreen();
        ExpandableHeightGridView grid = main.findViewById(R.id.adGrid);
        // initAppList holds 24 entries, one a row of the grid, and expanded it lays them all out.
        assertEquals(24, grid.getAdapter().getCount());
        assertEquals(24, main.packageNames.size());
        assertEquals(24, main.imageUrls.size());
        // Children appear as the grid is laid out over frames, so the looper is polled until all
        // 24 are there.
        Flow.waitUntil(() -> grid.getChildCount() == 24);

        View last = grid.getChildAt(23);
        assertEquals("All Bank Balance Check", ((TextView) last.findViewById(R.id.mtext)).getText().toString());
        ImageView icon = last.findViewById(R.id.img);
        Flow.waitUntil(() -> icon.getDrawable() != null);
        // The failed web icon leaves the launcher icon resource in the ImageView.
        assertEquals(R.drawable.ic_launcher, shadowOf(icon.getDrawable()).getCreatedFromResId());

        last.performClick();
        // The tap is logged under tag Answers with the entry's name after Click=, and opens the
        // Play details page of that entry's package.
        assertTrue(ShadowLog.getLogsForTag("Answers").stream()
                .anyMatch(log -> log.msg.contains("Click=All Bank Balance Check")));
        assertEquals("http://play.google.com/store/apps/details?id=bankbalance.balancecheck.bankbalanceenquiry.allbankbalancecheck",
                Flow.next(main).getDataString());
    }
}
