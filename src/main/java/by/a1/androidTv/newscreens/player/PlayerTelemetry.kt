package by.a1.androidTv.newscreens.player

import by.a1.common.player.analytics.ContentStartTelemetry
import io.sentry.Breadcrumb
import io.sentry.Sentry
import io.sentry.SentryLevel

/*
 * The TV player's reports beside the content-start ones: a start given up for a reason, and
 * playback errors, non-fatal with the retry counters or fatal without them.
 */

internal fun ContentStartTelemetry.cancel(reason: String) {
    Sentry.addBreadcrumb(Breadcrumb().apply {
        category = "content.start.cancelled"
        setData("reason", reason)
    })
}

internal fun ContentStartTelemetry.onError(contentId: String?, details: String, retryAttempts: Int, recoveryAttempts: Int) {
    Sentry.addBreadcrumb(playbackErrorBreadcrumb(contentId, details, SentryLevel.WARNING).apply {
        setData("retry_attempts", retryAttempts)
        setData("recovery_attempts", recoveryAttempts)
    })
}

internal fun ContentStartTelemetry.onFatalError(contentId: String?, details: String) {
    Sentry.addBreadcrumb(playbackErrorBreadcrumb(contentId, details, SentryLevel.ERROR))
}

private fun playbackErrorBreadcrumb(contentId: String?, details: String, level: SentryLevel) = Breadcrumb().apply {
    category = "playback.error"
    this.level = level
    message = details
    contentId?.let { setData("content_id", it) }
}
