// Stand-in for a Crashlytics analytics event (not served), under the name the app calls:
// a(key, value) adds an attribute and returns the event.
package com.crashlytics.android.a;

import java.util.LinkedHashMap;
import java.util.Map;

public class m {

    private final Map<String, String> attributes = new LinkedHashMap<>();

    public m a(String key, String value) {
        attributes.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return attributes.toString();
    }
}
