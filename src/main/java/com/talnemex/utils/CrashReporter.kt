/*
 * Fans a caught exception out to each registered sender, tagged with the class name of the
 * reporting object. Senders are called in the order they were added, and with no senders a report
 * goes nowhere.
 */
package com.talnemex.utils

import com.talnemex.utils.log.ErrorReporterSender

object CrashReporter {
    private val senders = arrayListOf<ErrorReporterSender>()

    fun report(context: Any, exception: Exception, message: String = "") {
        dispatch(context.javaClass.name, exception, message)
    }

    /** The name the older callers report a caught, non-fatal error under. */
    fun nonFatal(context: Any, exception: Exception) = report(context, exception)

    /**
     * The message builder runs only when at least one sender is registered, so a costly message is
     * never built for nobody.
     */
    fun reportLazy(context: Any, exception: Exception, getMessage: () -> String) {
        if (senders.isNotEmpty()) {
            return dispatch(context.javaClass.name, exception, getMessage())
        }
    }

    fun dispatch(tag: String, exception: Exception, message: String = "") {
        for (sender in senders) {
            sender.send(tag, exception, message)
        }
    }

    fun addSender(reporter: ErrorReporterSender) {
        senders.add(reporter)
    }
}
