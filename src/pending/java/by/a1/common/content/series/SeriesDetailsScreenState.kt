package by.a1.common.content.series

import by.a1.common.content.ContentIdentity
import by.a1.common.content.PlayableContentInfo
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.base.BaseVodInfo
import by.a1.common.content.recommendations.RecommendationsBlockItem
import by.a1.common.content.series.items.EpisodeInSeriesItem
import by.a1.common.content.series.items.SeriesDetailsItem
import by.a1.common.content.vod.VodContentState
import by.a1.common.content.vod.VodExtraInfo
import by.a1.common.utils.LoadingOrContent

data class SeriesDetailsScreenState(
    override val item: SeriesDetailsItem,
    override val vodExtraInfo: VodExtraInfo,
    override val watchedBefore: Boolean,
    override val availability: WatchAvailabilityState,
    override val recommendationBlock: LoadingOrContent<RecommendationsBlockItem>,
    val seasonLoadStates: Map<String, SeasonLoadState> = emptyMap(),
) : VodContentState {
    /**
     * These are computed once from item when the object is built, and, being outside the
     * constructor, they are left out of equals, hashCode, toString and copy parameters.
     */
    override val id: String = item.id

    override val identity: ContentIdentity = ContentIdentity.series(id)

    override val vodInfo: BaseVodInfo = item.info

    override val playableInfo: PlayableContentInfo? = item.playableInfo

    fun markSeasonLoading(seasonId: String): SeriesDetailsScreenState =
        copy(seasonLoadStates = seasonLoadStates + (seasonId to SeasonLoadState.Loading))

    fun mergeSeasonEpisodes(seasonId: String, episodes: List<EpisodeInSeriesItem>): SeriesDetailsScreenState =
        copy(
            item = item.copy(seasons = item.seasons.map { if (it.id == seasonId) it.copy(episodes = episodes) else it }),
            seasonLoadStates = seasonLoadStates + (seasonId to SeasonLoadState.Loaded),
        )

    fun markSeasonError(seasonId: String, message: String): SeriesDetailsScreenState =
        copy(seasonLoadStates = seasonLoadStates + (seasonId to SeasonLoadState.Error(message = message)))
}
