// Stand-in for a Crashlytics analytics event (not served), under the names the app calls:
// putCustomAttribute(key, value) adds an attribute and returns the event.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public class CustomEvent {

    private final Map<String, String> attributes = new LinkedHashMap<>();

    public CustomEvent putCustomAttribute(String key, String value) {
        attributes.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return attributes.toString();
    }
}
