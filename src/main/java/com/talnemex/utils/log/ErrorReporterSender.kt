package com.talnemex.utils.log

/**
 * A crash service that [com.talnemex.utils.CrashReporter] hands each reported exception to.
 */
interface ErrorReporterSender {
    fun send(tag: String, exception: Exception, message: String)
}
