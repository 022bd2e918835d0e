// Replacement for the rate-reminder library (not served), under the names the app calls. It keeps
// the first launch's time and the launch count in SharedPreferences and asks the user to rate the
// app once the criteria are met.
package com.kobakei.ratethisapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.concurrent.TimeUnit;

public class RateThisApp {

    static final String PREFS = "rate_reminder";
    static final String FIRST_LAUNCH = "first_launch";
    static final String LAUNCHES = "launches";
    static final String OPT_OUT = "opt_out";

    private static Config criteria = new Config(7, 10);

    /**
     * The criteria: days since the first launch and launches, both to be reached.
     */
    public static class Config {

        final int days;
        final int launches;

        public Config(int days, int launches) {
            this.days = days;
            this.launches = launches;
        }
    }

    public static void init(Config config) {
        criteria = config;
    }

    /**
     * Counts this launch; the first one also keeps the time.
     */
    public static void onCreate(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains(FIRST_LAUNCH)) {
            editor.putLong(FIRST_LAUNCH, System.currentTimeMillis());
        }
        editor.putInt(LAUNCHES, prefs.getInt(LAUNCHES, 0) + 1).apply();
    }

    /**
     * Shows the dialog when both criteria are met and the user has not opted out. Rate opens this
     * app's store page, Later starts the count again, No stops it for good.
     */
    public static boolean showRateDialogIfNeeded(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        long days = TimeUnit.MILLISECONDS.toDays(now - prefs.getLong(FIRST_LAUNCH, now));
        if (prefs.getBoolean(OPT_OUT, false) || days < criteria.days || prefs.getInt(LAUNCHES, 0) < criteria.launches) {
            return false;
        }
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, would you mind taking a moment to rate it?")
                .setPositiveButton("Rate now", (dialog, which) -> {
                    prefs.edit().putBoolean(OPT_OUT, true).apply();
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + context.getPackageName())));
                })
                .setNeutralButton("Later", (dialog, which) ->
                        prefs.edit().putLong(FIRST_LAUNCH, System.currentTimeMillis()).putInt(LAUNCHES, 0).apply())
                .setNegativeButton("No, thanks", (dialog, which) ->
                        prefs.edit().putBoolean(OPT_OUT, true).apply())
                .show();
        return true;
    }
}
