/*
 * Debounces two kinds of analytics report. Each call cancels the pending job of its kind and
 * launches a new one on the IO dispatcher that sends the report after one second, so in a burst of
 * calls less than a second apart only the last is sent. Both functions are synchronized on the
 * object, so two threads cannot interleave the cancel-and-replace of a job field.
 */
package by.a1.smartphone.util

import android.os.Bundle
import by.a1.common.features.analytics.AnalyticsManager
import by.a1.smartphone.R
import com.talnemex.analytics.Analytics
import com.talnemex.analytics.ResourceType
import com.talnemex.analytics.eventPageOpened
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object AnalyticUtils {
    private var onPageOpenedJob: Job? = null
    private var showPageJob: Job? = null

    private const val debounceTimeout = 1000L

    @Synchronized
    fun schedulePageOpenedEvent(type: ResourceType, idOrSlug: String) {
        onPageOpenedJob?.cancel()
        onPageOpenedJob = GlobalScope.launch(Dispatchers.IO) {
            delay(debounceTimeout)
            Analytics.sendEvent(eventPageOpened(type, idOrSlug))
        }
    }

    @Synchronized
    fun showPage(destinationId: Int, arguments: Bundle?) {
        // Only these four destinations are reported; any other id yields null, and the pending
        // showPage job is then left running untouched.
        val screenName: String? = when (destinationId) {
            R.id.destinationMovieDetailsPage -> pageWithContent("Movie", arguments)
            R.id.destinationSeriesDetailsPage -> pageWithContent("Series", arguments)
            R.id.destinationAbout -> "About"
            R.id.destinationFeedback -> "Feedback"
            else -> null
        }

        screenName?.let {
            showPageJob?.cancel()
            showPageJob = GlobalScope.launch(Dispatchers.IO) {
                delay(debounceTimeout)
                AnalyticsManager.showPage(screenName)
            }
        }
    }

    /**
     * An "id" argument of 42 gives "Movie/42"; a null bundle or a missing key gives "Movie/null".
     */
    private fun pageWithContent(page: String, arguments: Bundle?) =
        "${page}/${arguments?.getString("id")}"
}
