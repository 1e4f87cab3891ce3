/*
 * Reads the app's display name from resources and its version code and version name from the
 * package manager. It also reports the current locale's language and whether the device is a TV.
 * The version lookups fall back rather than throw: the code falls back to 0, and the name falls
 * back to the app name. The full name joins name and code, falling back to the plain name.
 */
package com.talnemex.libapplication.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.talnemex.libapplication.R;
import com.talnemex.utils.LogTv;

public class ApplicationInfoHelper {
    /**
     * The fully qualified class name, used as the log tag when getFullVersionName logs a failed
     * lookup.
     */
    public static String TAG = ApplicationInfoHelper.class.getName();

    public static String getAppName(Context context) {
        return context.getResources().getString(R.string.appName);
    }

    public static int getVersionCode(Context context) {
        try {
            // A null context, or any failure in the lookup below, gives 0 instead of an exception.
            if (context == null) {
                return 0;
            }

            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Throwable t) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        String res = null;
        try {
            res = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Throwable t) {
            res = null;
        }

        // An empty or failed versionName lookup returns the appName string resource instead, so
        // callers still get a label.
        if (TextUtils.isEmpty(res)) {
            return getAppName(context);
        } else {
            return res;
        }
    }

    /**
     * Only NameNotFoundException is caught here. It is logged through LogTv, and the method then
     * falls back to getVersionName.
     */
    public static String getFullVersionName(Context context) {
        String res = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // For example, version name "2.1" and code 57 give "2.1(57)". If versionName is empty,
            // the name part is already the app name.
            res = getVersionName(context) + "(" + String.valueOf(packageInfo.versionCode) + ")";
        } catch (PackageManager.NameNotFoundException e) {
            LogTv.errorThrowable(TAG, e);
        }

        if (TextUtils.isEmpty(res)) {
            return getVersionName(context);
        } else {
            return res;
        }
    }

    /**
     * The language of the app's current locale, e.g. "en".
     */
    public static String getLanguage(Context context) {
        // Takes the first entry of the configuration's locale list, which is the highest-priority
        // locale.
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    /**
     * "androidtv" on a TV (leanback) device, "android" elsewhere.
     */
    public static String getPlatform(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK) ? "androidtv" : "android";
    }
}
