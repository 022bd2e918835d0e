// Stand-in for the push service's SDK entry point (not served, no push service here), under the
// name the app calls: b(context) begins its set-up and a() finishes it.
package com.onesignal;

import android.content.Context;
import android.util.Log;

public class ak {

    public static ak b(Context context) {
        return new ak();
    }

    public void a() {
        Log.i("push", "push stand-in set up");
    }
}
