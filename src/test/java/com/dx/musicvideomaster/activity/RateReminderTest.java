/*
 * Robolectric tests of the main screen's rate dialog, driven by a first_launch time in the
 * rate_reminder preferences. The dialog is expected only on a launch at least five days after
 * first_launch that follows an earlier launch. Its positive button opens the market details page,
 * and its negative button stops it on later launches.
 */
package com.dx.musicvideomaster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.TimeUnit;

/** The rate reminder of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class RateReminderTest {

    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("rate_reminder", Context.MODE_PRIVATE);

    private void firstLaunchDaysAgo(int days) {
        // commit writes at once, so the next screen reads the back-dated time.
        prefs.edit().putLong("first_launch", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days)).commit();
    }

    @Test
    public void afterFiveDaysAndTwoLaunchesTheDialogOpensTheStorePage() throws Exception {
        // The first launch shows nothing and counts as the earlier launch for the next one.
        Flow.mainScreen();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        firstLaunchDaysAgo(5);
        DX_MainActivity main = Flow.mainScreen();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.idle();
        assertEquals("market://details?id=" + main.getPackageName(), Flow.next(main).getDataString());
    }

    @Test
    public void fewerDaysOrLaunchesOrNoThanksShowNoDialog() throws Exception {
        firstLaunchDaysAgo(5);
        Flow.mainScreen();
        assertNull("one launch only", ShadowAlertDialog.getLatestAlertDialog());

        firstLaunchDaysAgo(4);
        Flow.mainScreen();
        assertNull("four days only", ShadowAlertDialog.getLatestAlertDialog());

        // At five days again, on a third launch, the dialog shows; its negative button is then
        // tapped.
        firstLaunchDaysAgo(5);
        Flow.mainScreen();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Flow.idle();
        ShadowAlertDialog.reset();
        Flow.mainScreen();
        assertNull("after no, thanks", ShadowAlertDialog.getLatestAlertDialog());
    }
}
