/*
 * Runs crash-reporting setup when its broadcast arrives. It enables Crashlytics collection,
 * registers a CrashlyticsLogger with LogTv, and installs a filtering default uncaught-exception
 * handler in front of the previous one. It then adds a Crashlytics sender to CrashReporter and
 * sets custom keys for language, app version name and testing state. The handler checks each
 * crash's stack, including its cause chain, for a frame whose class starts with a listed prefix.
 * It logs and kills the process on a match and passes everything else to the earlier handler.
 */
package com.talnemex.libtvcrashlytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.talnemex.utils.CrashReporter;
import com.talnemex.utils.LogTv;

import io.sentry.android.core.SentryLogcatAdapter;

import java.util.Locale;

public class LibraryInit extends BroadcastReceiver {

    /**
     * Custom key names written to Crashlytics at the end of onReceive.
     */
    public static final String KEY_LANGUAGE = "language";
    public static final String KEY_APP_CORE_VERSION = "app_core_version";
    public static final String KEY_APP_TESTING_STATE = "testing";

    @Override
    public void onReceive(Context context, Intent intent) {
        FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
        firebaseCrashlytics.setCrashlyticsCollectionEnabled(true);

        LogTv.registerLogger(new CrashlyticsLogger(firebaseCrashlytics));

        // The current handler is captured before being replaced, so crashes that don't match still
        // reach it. If it is null, nothing further handles those crashes here.
        Thread.UncaughtExceptionHandler delegate =
                Thread.getDefaultUncaughtExceptionHandler();
        // Crashes with a frame from a suspect package are not reported; the process is killed instead.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                try {
                    // A non-null result is the text of the first matching frame, and it is
                    // included in the log line below.
                    String matchedFrame = findSuspectFrame(e);
                    if (matchedFrame != null) {
                        SentryLogcatAdapter.wtf(
                                "CrashFilter",
                                "Suppressed crash on thread '" + t.getName()
                                        + "' matchedFrame=" + matchedFrame
                                        + " type=" + e.getClass().getName()
                                        + " message=" + e.getMessage()
                                        + " -- process will be killed with SIGKILL",
                                e);
                        // System.exit(2) follows in case the kill call returns. The return is
                        // reached only if neither call ends the process.
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(2);
                        return;
                    }
                    if (delegate != null) {
                        delegate.uncaughtException(t, e);
                    }
                } catch (Throwable wrapperError) {
                    // If the filtering step itself throws, the original crash still goes to the
                    // earlier handler, so a failure in the filter does not swallow it.
                    if (delegate != null) {
                        delegate.uncaughtException(t, e);
                    }
                }
            }

            private String findSuspectFrame(Throwable throwable) {
                // A frame matches when its fully qualified class name starts with any entry in
                // this list.
                String[] suspectPrefixes = {
                    "by.a1.common.api.offline",
                };
                // Checks the outermost throwable first and then each cause, returning on the first
                // match. For example, a RuntimeException wrapping an exception thrown from a
                // matching class returns that inner frame's string.
                Throwable current = throwable;
                while (current != null) {
                    for (StackTraceElement frame : current.getStackTrace()) {
                        String cls = frame.getClassName();
                        for (String prefix : suspectPrefixes) {
                            if (cls.startsWith(prefix)) {
                                return frame.toString();
                            }
                        }
                    }
                    current = current.getCause();
                }
                return null;
            }
        });

        CrashReporter.INSTANCE.addSender(new CrashlyticsErrorReportSender(firebaseCrashlytics));

        firebaseCrashlytics.setCustomKey(KEY_LANGUAGE, Locale.getDefault().getLanguage());
        // The value is null when the package lookup fails.
        firebaseCrashlytics.setCustomKey(KEY_APP_CORE_VERSION, getAppCoreVersion(context));
        firebaseCrashlytics.setCustomKey(KEY_APP_TESTING_STATE, "testing");
    }

    /**
     * Returns the installed versionName, logging it, or null after logging a
     * NameNotFoundException.
     */
    private String getAppCoreVersion(Context context) {
        String appVer = null;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVer = pInfo.versionName;
            LogTv.debugObjectArgs(this, "appVer: ", appVer);
        } catch (PackageManager.NameNotFoundException e) {
            LogTv.errorObject(this, e);
        }
        return appVer;
    }
}
