package by.a1.sentry

import com.talnemex.utils.log.ErrorReporterSender
import io.sentry.Sentry

class SentryErrorReportSender : ErrorReporterSender {
    override fun report(tag: String, exception: Exception, message: String) {
        Sentry.X {
            it.a("reporter_tag", tag)
            // An empty message is not attached, but the exception is still captured.
            if (message.isNotEmpty()) {
                it.e("message", message)
            }
            Sentry.captureException(exception)
        }
    }
}
