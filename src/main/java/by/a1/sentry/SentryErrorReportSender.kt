/*
 * Passes reported exceptions to Sentry inside a throwaway scope, tagged with the caller's tag and,
 * when the message is non-empty, carrying that message as an extra.
 */
package by.a1.sentry

import com.talnemex.utils.log.ErrorReporterSender
import io.sentry.Sentry

class SentryErrorReportSender : ErrorReporterSender {
    override fun send(tag: String, exception: Exception, message: String) {
        Sentry.withScope {
            it.setTag("reporter_tag", tag)
            if (message.isNotEmpty()) {
                it.setExtra("message", message)
            }
            Sentry.captureException(exception)
        }
    }
}
