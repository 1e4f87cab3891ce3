/*
 * Selects how series related content is loaded: legacy or current-season.
 */
package by.a1.common.player.related

internal enum class SeriesLoadingMode {
    LEGACY,

    CURRENT_SEASON,
}
