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
}
