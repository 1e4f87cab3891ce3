/*
 * A single process-wide object that keeps a private, mutable list of analytics factories.
 */
package by.a1.libplayercore.analytics

object PlayerAnalyticsManager {
    private val factories = mutableListOf<PlayerAnalyticsFactory>()

    interface PlayerAnalyticsFactory
}
