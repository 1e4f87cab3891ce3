/*
 * Lifecycle callbacks that report each activity start and stop to Google Analytics, flushing
 * locally queued hits right after every stop. The constructor builds the app version as the name
 * followed by the code in parentheses, so versionName "2.1" and versionCode 45 give "2.1(45)", and
 * logs it. If the package lookup throws, the version stays null and the error is logged.
 */
package com.talnemex.googleanalytics;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.lifecycle.AbstractActivityLifecycleCallbacks;

public class ActivityEventsTracker extends AbstractActivityLifecycleCallbacks {
    private static final String TAG = "ActivityEventsTracker";

    private final String mAppVersion;

    public ActivityEventsTracker(Context context) {
        String appVersion = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = info.versionName + "(" + info.versionCode + ")";
        } catch (Exception e) {
            LogTv.e(this, e);
        }
        mAppVersion = appVersion;

        LogTv.d(TAG, "ver " + mAppVersion);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        GoogleAnalytics.getInstance(activity).reportActivityStart(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(activity);
        googleAnalytics.reportActivityStop(activity);
        googleAnalytics.dispatchLocalHits();
    }
}
