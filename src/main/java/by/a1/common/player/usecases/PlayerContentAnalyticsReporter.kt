/*
 * Forwards each content-view event unchanged to the global AnalyticsManager through open,
 * injectable methods that tests or subclasses can override.
 */
package by.a1.common.player.usecases

import by.a1.common.features.analytics.AnalyticsManager
import toothpick.InjectConstructor

@InjectConstructor
open class PlayerContentAnalyticsReporter {
    open fun showChannel(slug: String) = AnalyticsManager.showChannel(slug)

    open fun showMovie(slug: String) = AnalyticsManager.showMovie(slug)

    /**
     * Catchups pass an id, while every other kind passes a slug.
     */
    open fun showCatchup(id: String) = AnalyticsManager.showCatchup(id)

    open fun showSeries(slug: String) = AnalyticsManager.showSeries(slug)

    open fun showMatch(slug: String) = AnalyticsManager.showMatch(slug)

    open fun showNews(slug: String) = AnalyticsManager.showNews(slug)
}
