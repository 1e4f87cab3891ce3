// Stand-in for a Google Analytics tracker (see GoogleAnalytics.java): it keeps its fields and writes each hit, with
// those fields, to the device log under the tag "GoogleAnalytics".
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class Tracker {
    private final GoogleAnalytics analytics;
    private final Map<String, String> fields = new TreeMap<>();

    Tracker(GoogleAnalytics analytics, String trackingId, String clientId) {
        this.analytics = analytics;
        fields.put("&tid", trackingId);
        fields.put("&cid", clientId);
    }

    public void set(String key, String value) {
        fields.put(key, value);
    }

    public String get(String key) {
        return fields.get(key);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void setAppId(String appId) {
        set("&aid", appId);
    }

    public void setAppVersion(String version) {
        set("&av", version);
    }

    public void enableAutoActivityTracking(boolean enabled) {
        set("&aat", String.valueOf(enabled));
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new TreeMap<>(fields);
        sent.putAll(hit);
        if (!analytics.dryRun) {
            Log.i(GoogleAnalytics.TAG, "hit " + sent);
        }
    }
}
