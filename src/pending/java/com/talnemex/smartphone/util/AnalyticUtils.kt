/*
 * Debounces two kinds of tracking, page-opened analytics events and page views, each to the last
 * call within one second. Each method cancels its own pending job and launches a fresh coroutine
 * that waits 1000 ms before sending, so rapid repeated calls send only once. The two job fields
 * are separate, so a page view never cancels a pending page-opened event. Both methods are
 * synchronized on the object, so the cancel-and-replace of a job field cannot interleave between
 * threads.
 */
package com.talnemex.smartphone.util

import android.os.Bundle
import com.talnemex.analytics.Analytics
import com.talnemex.analytics.AnalyticsTracker
import com.talnemex.analytics.ResourceType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import resources.IdRes
import tracking.PageTracker

object AnalyticUtils {
    private var pageOpenedJob: Job? = null

    @Synchronized
    fun schedulePageOpenedEvent(type: ResourceType, idOrSlug: String) {
        pageOpenedJob?.cancel()
        pageOpenedJob = GlobalScope.launch(Dispatchers.Default) {
            delay(1000)
            AnalyticsTracker.sendEvent(Analytics.pageOpenedEvent(type, idOrSlug))
        }
    }

    private var showPageJob: Job? = null

    @Synchronized
    fun showPage(pageId: Int, args: Bundle?) {
        // Only these four pages are tracked. A movie page whose args hold id "42" gives
        // "Movie/42". Any other page id yields null, which skips tracking and leaves a pending
        // page-view job running.
        val pathAlias: String? = when (pageId) {
            IdRes.moviePage -> buildPageKey("Movie", args)
            IdRes.seriesPage -> buildPageKey("Series", args)
            IdRes.aboutPage -> "About"
            IdRes.feedbackPage -> "Feedback"
            else -> null
        }
        if (pathAlias != null) {
            showPageJob?.cancel()
            showPageJob = GlobalScope.launch(Dispatchers.Default) {
                delay(1000)
                PageTracker.trackPage(pathAlias)
            }
        }
    }

    private fun buildPageKey(prefix: String, args: Bundle?): String {
        // A null Bundle or a missing "id" key puts the text "null" into the key, as in
        // "Series/null".
        return "$prefix/${args?.getString("id")}"
    }
}
