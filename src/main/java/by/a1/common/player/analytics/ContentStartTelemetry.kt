package by.a1.common.player.analytics

import io.sentry.Breadcrumb
import io.sentry.Sentry

/**
 * Reports how content starts to Sentry. Each resolved stream leaves a "content.start" breadcrumb
 * saying whether it came from the cache (with its age) or from the network, so that a later
 * playback error carries the start that led to it.
 */
class ContentStartTelemetry {

    fun recordStart(contentId: String, cacheAgeMs: Long?) {
        val breadcrumb = Breadcrumb().apply {
            category = "content.start"
            setData("content_id", contentId)
            setData("source", if (cacheAgeMs != null) "cache" else "network")
            cacheAgeMs?.let { setData("cache_age_ms", it) }
        }
        Sentry.addBreadcrumb(breadcrumb)
    }

    /**
     * A content start that failed at [stage]: a "content.start.failure" breadcrumb with what was
     * tried, and the cause (if any) sent to Sentry.
     */
    internal fun report(
        stage: ContentStartStage,
        contentType: String,
        contentId: String,
        throwable: Throwable?,
        userFacingFailure: ContentStartFailure?,
        fallbackAttempted: Boolean,
        fallbackOutcome: String?,
    ) {
        val breadcrumb = Breadcrumb().apply {
            category = "content.start.failure"
            setData("stage", stage.name)
            setData("content_type", contentType)
            setData("content_id", contentId)
            userFacingFailure?.let { setData("failure", it.kind.name) }
            setData("fallback_attempted", fallbackAttempted)
            fallbackOutcome?.let { setData("fallback_outcome", it) }
        }
        Sentry.addBreadcrumb(breadcrumb)
        throwable?.let { Sentry.captureException(it) }
    }
}
