// Stand-in for the Crashlytics analytics logger (not served), under the names the app calls:
// getInstance() gives the logger and logCustom(event) writes the event to the log instead of
// sending it.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", "event " + event);
    }
}
