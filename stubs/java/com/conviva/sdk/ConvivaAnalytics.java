// Stand-in for the Conviva SDK (com.conviva.sdk), which no registry serves: the members the
// sources call. It keeps the settings and the app state it is given; nothing is sent.
package com.conviva.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class ConvivaAnalytics {
    private static String customerKey;
    private static final Map<String, Object> settings = new HashMap<>();
    private static boolean foreground = true;

    private ConvivaAnalytics() {
    }

    public static void init(Context context, String customerKey, Map<String, Object> settings) {
        ConvivaAnalytics.customerKey = customerKey;
        ConvivaAnalytics.settings.putAll(settings);
    }

    public static void setUserPreferenceForDataCollection(Map<String, Boolean> preferences) {
        settings.putAll(preferences);
    }

    public static void reportAppBackgrounded() {
        foreground = false;
    }

    public static void reportAppForegrounded() {
        foreground = true;
    }

    public static ConvivaVideoAnalytics buildVideoAnalytics(Context context) {
        return new ConvivaVideoAnalytics();
    }
}
