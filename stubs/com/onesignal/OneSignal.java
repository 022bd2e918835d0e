// Stand-in for the push service's SDK entry point (not served, no push service here), under the
// names the app calls: startInit(context) begins its set-up and init() finishes it.
package com.onesignal;

import android.content.Context;
import android.util.Log;

public class OneSignal {

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {

        public void init() {
            Log.i("push", "push stand-in set up");
        }
    }
}
