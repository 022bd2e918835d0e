// Stand-in for the Crashlytics analytics logger (not served), under the name the app calls:
// c() gives the logger and a(event) writes the event to the log instead of sending it.
package com.crashlytics.android.a;

import android.util.Log;

public class b {

    private static final b INSTANCE = new b();

    public static b c() {
        return INSTANCE;
    }

    public void a(m event) {
        Log.i("Answers", "event " + event);
    }
}
