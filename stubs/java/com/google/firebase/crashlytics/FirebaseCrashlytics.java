// Stand-in for Firebase Crashlytics: its crash-report service needs a Firebase project, whose config this program
// does not have. It takes the members that the crash library and the push service call and writes each report, log
// line and custom key to the device log under the tag "Crashlytics", so that those parts run.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "Crashlytics";
    private static FirebaseCrashlytics sInstance;

    private boolean mCollectionEnabled;

    public static synchronized FirebaseCrashlytics getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseCrashlytics();
        }
        return sInstance;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        mCollectionEnabled = enabled;
    }

    public void log(String message) {
        if (mCollectionEnabled) {
            Log.i(TAG, message);
        }
    }

    public void recordException(Throwable throwable) {
        if (mCollectionEnabled) {
            Log.e(TAG, "recorded", throwable);
        }
    }

    public void setCustomKey(String key, String value) {
        if (mCollectionEnabled) {
            Log.i(TAG, key + " = " + value);
        }
    }
}
