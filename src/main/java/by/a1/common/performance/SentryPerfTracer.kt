package by.a1.common.performance

import io.sentry.Sentry
import io.sentry.TransactionOptions

/*
 * Реализация [PerfTracer] поверх транзакций Sentry.
 * Время старта задаётся в uptime мс и переводится в [io.sentry.SentryDate] перед передачей.
 */
class SentryPerfTracer : PerfTracer {

    override fun startTrace(
        name: String,
        operation: String,
        attributes: Map<String, String>,
        startTime: Long?,
    ): PerfSpan {
        val options = TransactionOptions().apply {
            // The transaction is not bound to the scope, so it does not become the scope's active
            // span and ends only through the returned PerfSpan.
            isBindToScope = false
            // Without startTime, Sentry stamps the transaction with the current time.
            if (startTime != null) setStartTimestamp(startTime.toSentryDate())
        }
        val span = Sentry.startTransaction(name, operation, options)
        attributes.forEach { (k, v) -> span.setTag(k, v) }
        return SentryPerfSpan(span)
    }
}
