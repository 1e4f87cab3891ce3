package by.a1.sentry

import com.talnemex.utils.log.ILogEventsListener
import com.talnemex.utils.log.ILogger
import io.sentry.Breadcrumb
import io.sentry.Sentry
import io.sentry.SentryLevel

/**
 * Turns each LogTv message into a Sentry breadcrumb (category = log tag), so that a reported
 * event carries the log lines that led to it.
 */
class SentryLogger : ILogger, ILogEventsListener {
    override val eventsListener: ILogEventsListener get() = this

    override fun debug(tag: String, message: String) = add(SentryLevel.DEBUG, tag, message)

    override fun error(tag: String, message: String) = add(SentryLevel.ERROR, tag, message)

    override fun warn(tag: String, message: String) = add(SentryLevel.WARNING, tag, message)

    override fun info(tag: String, message: String) = add(SentryLevel.INFO, tag, message)

    override fun verbose(tag: String, message: String) = add(SentryLevel.DEBUG, tag, message)

    private fun add(level: SentryLevel, tag: String, message: String) {
        Sentry.addBreadcrumb(
            Breadcrumb().apply {
                category = tag
                this.message = message
                this.level = level
            },
        )
    }
}
