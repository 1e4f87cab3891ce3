/*
 * Builds and hands out one shared MultipleTracker that repeats every analytics call on several
 * Google Analytics trackers. Trackers come from XML resources named "analytics", "analytics1",
 * "analytics2" and so on, plus one more from a tracking key when a key is set. The broadcast
 * receivers fetch the instance with getInstance and skip sending when it is null. The static app
 * id, version and key setters only affect trackers created afterwards, so they must run before the
 * first getInstance or be followed by recreateInstance.
 */
package com.talnemex.googleanalytics;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talnemex.libapplication.ApplicationBase;
import com.talnemex.utils.LogTv;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;

/**
 * Wrapper for all application tracking needs. Creates tracker on first call and returns already created
 * tracker on next calls.
 */
class TvTracker {
    private final static String XML_RESOURCE_NAME = "analytics";
    private final static String USER_ID_KEY = "&uid";
    private static String mAppId;
    private static String mAppVerison;
    private static String mTrackerKey;

    /**
     * Remembered so that lazy creation in getInstance reuses the last choice passed to the
     * two-argument recreateInstance; it starts as true.
     */
    private static boolean sAutoActivityTracking = true;

    private static MultipleTracker sInstance;

    public static void setAppId(String id) {
        mAppId = id;
    }

    public static void setTrackerKey(String trackerKey) {
        mTrackerKey = trackerKey;
    }

    public static void setAppVersion(String version) {
        mAppVerison = version;
    }

    /**
     * Creates the instance lazily with no user id. If creation returned null, every later call
     * tries again.
     */
    public synchronized static TvTracker.MultipleTracker getInstance() {
        if (sInstance == null)
            sInstance = createTracker(null, sAutoActivityTracking);
        return sInstance;
    }

    /**
     * Replaces the shared instance with a fresh one tagged with the given user id. The new
     * instance starts without the old custom fields until setCustomFields is called on it.
     */
    public synchronized static TvTracker.MultipleTracker recreateInstance(final String userEmail) {
        sInstance = createTracker(userEmail, sAutoActivityTracking);
        return sInstance;
    }

    public synchronized static TvTracker.MultipleTracker recreateInstance(final String userEmail, boolean autoActivityTracking) {
        sAutoActivityTracking = autoActivityTracking;
        sInstance = createTracker(userEmail, autoActivityTracking);
        return sInstance;
    }

    /**
     * Returns null when neither the base resource nor a tracker key exists, and also when any step
     * throws, since errors are only logged. For example, resources analytics, analytics1 and
     * analytics2 plus a key give four trackers, in that order.
     */
    private static TvTracker.MultipleTracker createTracker(final String userEmail, boolean autoActivityTracking) {
        TvTracker.MultipleTracker result = null;
        try {
            ApplicationBase app = ApplicationBase.getInstance();
            int resId = app.getResources().getIdentifier(XML_RESOURCE_NAME, "xml",
                    app.getPackageName());
            // Numbered resources are scanned from 1 upward and the scan stops at the first missing
            // index. With analytics1 and analytics3 but no analytics2, only analytics1 is loaded.
            int index = 1;
            if (resId != 0 || !TextUtils.isEmpty(mTrackerKey)) {
                result = new MultipleTracker();
            }
            if (resId != 0) {
                result.CreateNewTracker(app, resId, userEmail, autoActivityTracking);
            }
            while ((resId = app.getResources().getIdentifier(XML_RESOURCE_NAME + index, "xml",
                    app.getPackageName())) != 0) {
                if (result == null) {
                    result = new MultipleTracker();
                }
                result.CreateNewTracker(app, resId, userEmail, autoActivityTracking);
                index++;
            }

            if (!TextUtils.isEmpty(mTrackerKey)) {
                result.CreateNewTracker(app, mTrackerKey, userEmail, autoActivityTracking);
            }
        } catch (Throwable tr) {
            LogTv.e(TvTracker.class.getName(), tr);
        }

        return result;
    }

    /**
     * Dry run builds hits without sending them.
     */
    public void setDebugMode(GoogleAnalytics analytics) {
        analytics.setDryRun(true);
        // 0 is the verbose log level
        analytics.getLogger().setLogLevel(0);
    }

    /**
     * Keeps trackers in creation order and repeats each send, screen name and field call on all of
     * them, so every hit is recorded once per tracker.
     */
    public static class MultipleTracker {
        private ArrayList<Tracker> mTracker = new ArrayList<>();
        /**
         * Client id of the most recently created tracker, since each creation overwrites it. It
         * fills the %GA_CLIENT_ID% placeholder.
         */
        String mClientId;
        ArrayList<Map.Entry<Integer, String>> mCustomFields;

        public void CreateNewTracker(Application application, int resourceId, String userEmail, boolean autoActivityTracking) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(application);
            createTrackerInternal(application, analytics, analytics.newTracker(resourceId), userEmail, autoActivityTracking);
        }

        public void CreateNewTracker(Application application, String key, String userEmail, boolean autoActivityTracking) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(application);
            createTrackerInternal(application, analytics, analytics.newTracker(key), userEmail, autoActivityTracking);
        }

        public String getClientId() {
            return mClientId;
        }

        public void send(Map<String, String> map) {
            for (Tracker tracker : mTracker) {
                tracker.send(map);
            }
        }

        public void setScreenName(String screenName) {
            for (Tracker tracker : mTracker) {
                tracker.setScreenName(screenName);
            }
        }

        public void set(String key, String value) {
            for (Tracker tracker : mTracker) {
                tracker.set(key, value);
            }
        }

        /**
         * Adds each stored field as a custom dimension, with its placeholders expanded at call
         * time. The builder is left unchanged if setCustomFields was never called.
         */
        public HitBuilders.EventBuilder appendCustomFields(HitBuilders.EventBuilder builder) {
            if (mCustomFields != null) {
                for (Map.Entry<Integer, String> field : mCustomFields) {
                    builder.setCustomDimension(field.getKey(), AppendTemplates(field.getValue()));
                }
            }
            return builder;
        }

        public HitBuilders.ScreenViewBuilder appendCustomFields(HitBuilders.ScreenViewBuilder builder) {
            if (mCustomFields != null) {
                for (Map.Entry<Integer, String> field : mCustomFields) {
                    builder.setCustomDimension(field.getKey(), AppendTemplates(field.getValue()));
                }
            }
            return builder;
        }

        private void createTrackerInternal(Application application, GoogleAnalytics analytics, Tracker tracker, String userEmail, boolean autoActivityTracking) {
            if (!TextUtils.isEmpty(userEmail)) {
                tracker.set(USER_ID_KEY, userEmail);
            }
            if (!TextUtils.isEmpty(mAppId)) {
                tracker.setAppId(mAppId);
            }
            if (!TextUtils.isEmpty(mAppVerison)) {
                tracker.setAppVersion(mAppVerison);
            }
            mClientId = tracker.get("&cid");
            if (autoActivityTracking) {
                tracker.enableAutoActivityTracking(true);
                // You can disable auto activity tracking if use trackActivityStart and trackActivityStop manually
                analytics.enableAutoActivityReports(application);
            } else {
                tracker.enableAutoActivityTracking(false);
            }

            mTracker.add(tracker);
        }

        /**
         * Expands %GA_CLIENT_ID% to the client id and %GA_UNIX_TIMESTAMP% to the current time in
         * whole seconds; for example, 12345678 ms becomes "12345".
         */
        private String AppendTemplates(String src) {
            return src.replaceAll("%GA_CLIENT_ID%", mClientId).replaceAll("%GA_UNIX_TIMESTAMP%", String.valueOf(System.currentTimeMillis() / 1000));
        }

        /**
         * Replaces any earlier fields. Only keys that parse as integers are kept, and they become
         * dimension indexes: {"3": "%GA_CLIENT_ID%", "x": "a"} keeps only dimension 3. A null
         * bundle leaves an empty list, which clears all dimensions.
         */
        public void setCustomFields(Bundle bundle) {
            mCustomFields = new ArrayList<>();
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    try {
                        mCustomFields.add(new AbstractMap.SimpleEntry<>(
                                Integer.parseInt(key), bundle.getString(key)));
                    } catch (NumberFormatException e) {
                        //Ignore
                    }
                }
            }
        }
    }
}
