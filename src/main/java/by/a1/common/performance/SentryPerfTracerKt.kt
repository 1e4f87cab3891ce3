package by.a1.common.performance

import android.os.SystemClock

import io.sentry.SentryLongDate

internal fun Long.toSentryDate(): SentryLongDate =
    uptimeToSentryDate(this)

/**
 * Переводит время uptime (миллисекунды от начала работы системы)
 * в эпоху (unix, от 1970) на основе текущей разницы `currentTimeMillis - uptimeMillis`.
 */
internal fun uptimeToSentryDate(uptimeMs: Long): SentryLongDate {
    // How long ago the uptime instant was. For example, uptime now 10000 and uptimeMs 8000 give
    // 2000.
    val deltaToNowMs = SystemClock.uptimeMillis() - uptimeMs
    val epochMs = System.currentTimeMillis() - deltaToNowMs
    // SentryLongDate takes nanoseconds, hence the multiplication by 1_000_000.
    return SentryLongDate(epochMs * 1_000_000L)
}
