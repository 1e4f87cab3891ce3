/*
 * Wraps a Sentry ISpan behind PerfSpan, turning statuses, units and uptime start times into Sentry
 * types; child spans are wrapped in turn, so callers never touch Sentry directly.
 */
package by.a1.common.performance

import io.sentry.ISpan
import io.sentry.Instrumenter
import io.sentry.MeasurementUnit
import io.sentry.SpanStatus

internal class SentryPerfSpan(private val span: ISpan) : PerfSpan {
    override fun setTag(key: String, value: String) {
        span.setTag(key, value)
    }

    override fun startChild(operation: String, description: String?, startTime: Long?): PerfSpan {
        val child = when {
            // Sentry's overload that takes a start time also needs a description, so the operation
            // is used when none is given; the uptime milliseconds are converted to an epoch-based
            // date first.
            startTime != null -> span.startChild(
                operation,
                description ?: operation,
                startTime.toSentryDate(),
                Instrumenter.SENTRY,
            )

            description != null -> span.startChild(operation, description)
            else -> span.startChild(operation)
        }
        return SentryPerfSpan(child)
    }

    override fun finish(status: PerfStatus) {
        // Returning early on a finished span turns repeated finish calls into no-ops.
        if (span.isFinished) return
        span.finish(status.toSpanStatus())
    }

    override fun setMeasurement(name: String, value: Number, unit: PerfUnit) {
        when (unit) {
            PerfUnit.NONE -> span.setMeasurement(name, value)
            PerfUnit.MILLISECOND -> span.setMeasurement(name, value, MeasurementUnit.Duration.MILLISECOND)
            PerfUnit.MEGABYTE -> span.setMeasurement(name, value, MeasurementUnit.Information.MEGABYTE)
        }
    }

    private fun PerfStatus.toSpanStatus(): SpanStatus = when (this) {
        PerfStatus.OK -> SpanStatus.OK
        PerfStatus.ERROR -> SpanStatus.INTERNAL_ERROR
        PerfStatus.CANCELLED -> SpanStatus.CANCELLED
    }
}
