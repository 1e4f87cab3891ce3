/*
 * Bundles the episode selector's callbacks; both default to doing nothing.
 */
package by.a1.smartphone.screens.playerNew.components

data class SeriesSelectorActions(
    val onEpisodeClick: (SeriesEpisode) -> Unit = {},
    val onExpandToggle: () -> Unit = {},
)
