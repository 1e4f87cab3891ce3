/*
 * Keeps episode lists and load states for seasons that are loaded on demand, so they survive when
 * a new base screen state arrives. withBaseState rebuilds the state from the base and puts the
 * remembered episodes back in. The withSeason methods record the loading, loaded and error steps
 * in the maps, and in the state through the reducer extensions when a state exists. Each method
 * returns a new copy. Until withBaseState is first called, state is null and only the maps keep
 * these steps.
 */
package by.a1.common.content.series

import by.a1.common.content.series.items.EpisodeInSeriesItem

data class SeriesSeasonStateAccumulator(
    val state: SeriesDetailsScreenState? = null,
    val loadedEpisodesBySeasonId: Map<String, List<EpisodeInSeriesItem>> = emptyMap(),
    val seasonLoadStates: Map<String, SeasonLoadState> = emptyMap(),
) {
        // Keeps only seasons present in the new base state; accumulated load states override the base ones.
        fun withBaseState(baseState: SeriesDetailsScreenState): SeriesSeasonStateAccumulator {
        val currentSeasonIds = baseState.item.seasons.map { it.id }.toSet()
        // Seasons the base marks Loaded bring their own episodes; because they sit on the right of
        // +, they replace any stored list with the same id.
        val successfullyLoadedEpisodes = baseState.item.seasons
            .filter { baseState.seasonLoadStates[it.id] == SeasonLoadState.Loaded }
            .associate { it.id to it.episodes }
        val persistedEpisodesBySeasonId =
            loadedEpisodesBySeasonId.filterKeys { it in currentSeasonIds } + successfullyLoadedEpisodes
        // The right-hand map wins on duplicate keys, so base Loaded for "s1" plus an accumulated
        // Error for "s1" gives Error.
        val persistedSeasonLoadStates =
            baseState.seasonLoadStates.filterKeys { it in currentSeasonIds } +
                seasonLoadStates.filterKeys { it in currentSeasonIds }

        return copy(
            state =
                baseState.copy(
                    item =
                        baseState.item.copy(
                            seasons = baseState.item.seasons.map { season ->
                                val episodes = persistedEpisodesBySeasonId[season.id]
                                // A season with no stored episodes keeps the list the base
                                // supplied.
                                if (episodes != null) {
                                    season.copy(episodes = episodes)
                                } else {
                                    season
                                }
                            },
                        ),
                    seasonLoadStates = persistedSeasonLoadStates,
                ),
            loadedEpisodesBySeasonId = persistedEpisodesBySeasonId,
            seasonLoadStates = persistedSeasonLoadStates,
        )
    }

        /**
         * With a null state only the map changes; the next withBaseState applies it to the state.
         */
        fun withSeasonLoading(seasonId: String): SeriesSeasonStateAccumulator =
        copy(
            state = state?.markSeasonLoading(seasonId),
            seasonLoadStates = seasonLoadStates + (seasonId to SeasonLoadState.Loading),
        )

        /**
         * The episodes are also stored in the map, so a later withBaseState can restore them even
         * when the new base lacks them.
         */
        fun withSeasonLoaded(
        seasonId: String,
        episodes: List<EpisodeInSeriesItem>,
    ): SeriesSeasonStateAccumulator =
        copy(
            state = state?.mergeSeasonEpisodes(seasonId, episodes),
            loadedEpisodesBySeasonId = loadedEpisodesBySeasonId + (seasonId to episodes),
            seasonLoadStates = seasonLoadStates + (seasonId to SeasonLoadState.Loaded),
        )

                fun withSeasonError(
        seasonId: String,
        message: String,
    ): SeriesSeasonStateAccumulator =
        copy(
            state = state?.markSeasonError(seasonId, message),
            seasonLoadStates =
                seasonLoadStates + (seasonId to SeasonLoadState.Error(message = message)),
        )
}
