package by.a1.androidTv.newscreens.voddetails.movie.state

import by.a1.androidTv.newscreens.voddetails.base.data.AllDialogState
import by.a1.androidTv.newscreens.voddetails.base.data.BaseVodDetailsPageState
import by.a1.common.content.ContentIdentity
import by.a1.common.content.accessability.WatchAvailabilityData
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.base.BaseVodInfo

/**
 * Defaults describe a loading screen with empty vod info and an unknown identity. Values go to the
 * base class by position, so their order must match its constructor, which takes vodInfo before
 * watchAvailabilityData, unlike this property list.
 */
internal data class MovieDetailsScreenState(
    override val isLoading: Boolean = true,
    override val watchAvailabilityData: WatchAvailabilityData? = null,
    override val vodInfo: BaseVodInfo = BaseVodInfo.emptyBaseVodInfo(),
    override val watchedBefore: Boolean = false,
    override val lastFocusedActorsIndex: Int = 0,
    override val isSeriesPage: Boolean = false,
    override val isFavorite: Boolean = false,
    override val needVisibleAttentionBox: Boolean = false,
    override val allDialogState: AllDialogState = AllDialogState.Unknown,
    override val watchAvailabilityState: WatchAvailabilityState? = null,
    override val isError: Boolean = false,
    override val contentIdentity: ContentIdentity = ContentIdentity.unknown(),
    override val needInitialBlur: Boolean = false,
) : BaseVodDetailsPageState<MovieDetailsScreenState>(
    isLoading,
    vodInfo,
    watchedBefore,
    watchAvailabilityData,
    lastFocusedActorsIndex,
    isSeriesPage,
    isFavorite,
    needVisibleAttentionBox,
    allDialogState,
    watchAvailabilityState,
    isError,
    contentIdentity,
    needInitialBlur
) {
    /**
     * Each setter returns a new copy with one field changed and never mutates the receiver, so
     * callers must keep the returned state.
     */
    override fun setLoading(loading: Boolean): MovieDetailsScreenState = copy(isLoading = loading)
    override fun setVodInfo(vodInfo: BaseVodInfo): MovieDetailsScreenState = copy(vodInfo = vodInfo)
    override fun setWatchAvailabilityData(
        watchAvailabilityData: WatchAvailabilityData?
    ): MovieDetailsScreenState = copy(watchAvailabilityData = watchAvailabilityData)

    override fun setNeedInitialBlur(needInitialBlur: Boolean): MovieDetailsScreenState =
        copy(needInitialBlur = needInitialBlur)

    /**
     * The position argument is stored as lastFocusedActorsIndex. No other field changes.
     */
    override fun setPosition(position: Int): MovieDetailsScreenState = copy(lastFocusedActorsIndex = position)
    override fun setFavorite(favorite: Boolean): MovieDetailsScreenState = copy(isFavorite = favorite)
    override fun setWatchedBefore(watchedBefore: Boolean): MovieDetailsScreenState =
        copy(watchedBefore = watchedBefore)

    override fun setDialogState(newState: AllDialogState): MovieDetailsScreenState =
        copy(allDialogState = newState)

    override fun setAvailabilityState(
        availabilityState: WatchAvailabilityState?
    ): MovieDetailsScreenState = copy(watchAvailabilityState = availabilityState)

    override fun setContentIdentity(contentIdentity: ContentIdentity): MovieDetailsScreenState =
        copy(contentIdentity = contentIdentity)

    override fun setError(error: Boolean): MovieDetailsScreenState = copy(isError = error)
}
