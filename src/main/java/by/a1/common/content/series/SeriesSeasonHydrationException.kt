/*
 * Wraps a season hydration failure, keeping the season id, number and cause.
 */
package by.a1.common.content.series

internal class SeriesSeasonHydrationException(
    val seasonId: String,
    val seasonNumber: Int,
    cause: Throwable,
) : Exception(
    "Failed to hydrate season $seasonNumber ($seasonId)",
    cause,
)
