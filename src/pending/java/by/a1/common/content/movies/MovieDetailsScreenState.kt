package by.a1.common.content.movies

import by.a1.common.content.ContentIdentity
import by.a1.common.content.PlayableContentInfo
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.base.BaseVodInfo
import by.a1.common.content.recommendations.RecommendationsBlockItem
import by.a1.common.content.vod.VodContentState
import by.a1.common.content.vod.VodExtraInfo
import by.a1.common.utils.LoadingOrContent

data class MovieDetailsScreenState(
    override val item: MovieDetailsItem,
    override val vodExtraInfo: VodExtraInfo,
    override val watchedBefore: Boolean,
    override val availability: WatchAvailabilityState,
    override val recommendationBlock: LoadingOrContent<RecommendationsBlockItem>,
) : VodContentState {
    /**
     * Computed from item on construction, so copy() with a new item recomputes them; identity
     * always treats the id as a movie.
     */
    override val id: String = item.id
    override val identity: ContentIdentity = ContentIdentity.movie(id)
    override val vodInfo: BaseVodInfo = item.info
    override val playableInfo: PlayableContentInfo = item.playableInfo
}
