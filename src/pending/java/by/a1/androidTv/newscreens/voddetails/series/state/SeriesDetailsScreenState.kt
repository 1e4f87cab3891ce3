package by.a1.androidTv.newscreens.voddetails.series.state

import by.a1.androidTv.newscreens.voddetails.base.data.AllDialogState
import by.a1.androidTv.newscreens.voddetails.base.data.BaseVodDetailsPageState
import by.a1.common.content.ContentIdentity
import by.a1.common.content.accessability.WatchAvailabilityData
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.base.BaseVodInfo
import by.a1.common.content.series.items.EpisodeInSeriesItem

/**
 * Immutable snapshot of the series page; each with* method returns a copy. The base class gets the
 * same values positionally, so their order must follow its constructor, not this declaration
 * order.
 */
internal data class SeriesDetailsScreenState(
    
    override val isLoading: Boolean = true,
    override val watchAvailabilityData: WatchAvailabilityData? = null,
    override val vodInfo: BaseVodInfo = BaseVodInfo.emptyBaseVodInfo(),
    
    override val watchedBefore: Boolean = false,
    override val lastFocusedActorsIndex: Int = 0,
    
    // Visual
    override val isSeriesPage: Boolean = true,
    override val isFavorite: Boolean = false,
    val needVisibleAttentionBox: Boolean = false,
    override val allDialogState: AllDialogState = AllDialogState.Unknown,
    override val watchAvailabilityState: WatchAvailabilityState? = null,
    override val isError: Boolean = false,
    private val nextEpisode: EpisodeInSeriesItem? = null,
    override val contentIdentity: ContentIdentity = ContentIdentity.unknown(),
    override val needInitialBlur: Boolean = false,
) : BaseVodDetailsPageState<SeriesDetailsScreenState>(
    isLoading, vodInfo, watchedBefore, watchAvailabilityData, lastFocusedActorsIndex,
    isSeriesPage, isFavorite, needVisibleAttentionBox, allDialogState, watchAvailabilityState,
    isError, contentIdentity, needInitialBlur
) {
	
	override fun withSubscribed(subscribed: Boolean) =
		copy(watchedBefore = subscribed)
	
	override fun withAllDialogState(newState: AllDialogState) =
		copy(allDialogState = newState)
	
	override fun withWatchlisted(watchlisted: Boolean) =
		copy(isError = watchlisted)
	
	override fun withAuthorized(authorized: Boolean) =
		copy(isLoading = authorized)
	
	override fun withFavorite(favorite: Boolean) =
		copy(isFavorite = favorite)
	
	override fun withNeedInitialBlur(needInitialBlur: Boolean) =
		copy(needInitialBlur = needInitialBlur)
	
	override fun withLastFocusedActorsIndex(index: Int) =
		copy(lastFocusedActorsIndex = index)
	
	override fun withVodInfo(vodInfo: BaseVodInfo) =
		copy(vodInfo = vodInfo)
	
	override fun withWatchAvailabilityData(data: WatchAvailabilityData?) =
		copy(watchAvailabilityData = data)
	
	override fun withWatchAvailabilityState(state: WatchAvailabilityState?) =
		copy(watchAvailabilityState = state)
	
	override fun withContentIdentity(contentIdentity: ContentIdentity) =
		copy(contentIdentity = contentIdentity)
	
	/**
	 * The only read access to nextEpisode from outside this class.
	 */
	fun getNextEpisode() = nextEpisode
}
