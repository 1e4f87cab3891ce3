/*
 * Forwards each error report to Firebase Crashlytics: the tag and message go into the Crashlytics
 * log first, then the exception is recorded as non-fatal.
 */
package com.talnemex.libtvcrashlytics

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.talnemex.utils.log.ErrorReporterSender

class CrashlyticsErrorReportSender(val crashlytics: FirebaseCrashlytics) : ErrorReporterSender {
    override fun send(tag: String, exception: Exception, message: String) {
        crashlytics.log("$tag: $message")
        crashlytics.recordException(exception)
    }
}
