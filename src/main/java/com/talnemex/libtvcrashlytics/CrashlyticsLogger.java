/*
 * Forwards each log level to Firebase Crashlytics as a formatted log line. It acts both as the
 * ILogger registered with LogTv and as its own events listener, so LogTv's dispatch calls reach it
 * directly.
 */
package com.talnemex.libtvcrashlytics;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.talnemex.utils.log.ILogEventsListener;
import com.talnemex.utils.log.ILogger;

public class CrashlyticsLogger implements ILogEventsListener, ILogger {
    public final FirebaseCrashlytics crashlytics;

    public CrashlyticsLogger(FirebaseCrashlytics crashlytics) {
        this.crashlytics = crashlytics;
    }

    @Override
    public void warn(String tag, String message) {
        log("W/ ", tag, message);
    }

    @Override
    public void error(String tag, String message) {
        log("E/ ", tag, message);
    }

    @Override
    public void verbose(String tag, String message) {
        log("V/ ", tag, message);
    }

    @Override
    public void debug(String tag, String message) {
        log("D/ ", tag, message);
    }

    @Override
    public void info(String tag, String message) {
        log("I/ ", tag, message);
    }

    /**
     * Returning this makes LogTv.registerLogger add this same object to the dispatch listeners.
     */
    @Override
    public ILogEventsListener getEventsListener() {
        return this;
    }

    /**
     * Tag and message follow the level prefix; for example, "E/ ", "Net" and "timeout" become "E/
     * Net: timeout".
     */
    public final void log(String prefix, String tag, String message) {
        crashlytics.log(String.format("%s%s: %s", prefix, tag, message));
    }
}
