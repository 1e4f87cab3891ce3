/*
 * Holds the series details page state as an immutable data class whose constructor values are also
 * passed up to BaseVodDetailsPageState. Each wither returns a copy with one field changed, and
 * copy runs the superclass constructor again, so base and subclass views stay aligned. Callers see
 * a change only by replacing their reference with the returned instance. Flags that only this page
 * has get their own withers outside the base contract.
 */
package by.a1.androidTv.newscreens.voddetails.series.state

import by.a1.androidTv.newscreens.voddetails.base.data.AllDialogState
import by.a1.androidTv.newscreens.voddetails.base.data.BaseVodDetailsPageState
import by.a1.common.content.ContentIdentity
import by.a1.common.content.accessability.WatchAvailabilityData
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.base.BaseVodInfo
import by.a1.common.content.series.items.EpisodeInSeriesItem

/**
 * Immutable snapshot of the series page; each with* method returns a copy. The base class holds
 * watchedBefore as subscribed, lastFocusedActorsIndex as position, isFavorite as favorite,
 * isLoading as loading, allDialogState as dialogState and watchAvailabilityState as
 * availabilityState.
 */
internal data class SeriesDetailsScreenState(
    
    val isLoading: Boolean = true,
    override val watchAvailabilityData: WatchAvailabilityData? = null,
    override val vodInfo: BaseVodInfo = BaseVodInfo.emptyBaseVodInfo(),
    
    val watchedBefore: Boolean = false,
    val lastFocusedActorsIndex: Int = 0,
    
    // Visual
    val isSeriesPage: Boolean = true,
    val isFavorite: Boolean = false,
    val needVisibleAttentionBox: Boolean = false,
    val allDialogState: AllDialogState = AllDialogState.Unknown,
    val watchAvailabilityState: WatchAvailabilityState? = null,
    val isError: Boolean = false,
    private val nextEpisode: EpisodeInSeriesItem? = null,
    override val contentIdentity: ContentIdentity = ContentIdentity.unknown(),
    val needInitialBlur: Boolean = false,
    override val authorized: Boolean = false,
    override val playable: Boolean = false,
    override val watchlisted: Boolean = false,
    override val hasTrailer: Boolean = false,
) : BaseVodDetailsPageState<SeriesDetailsScreenState>(
    authorized, vodInfo, watchedBefore, watchAvailabilityData, lastFocusedActorsIndex,
    isFavorite, playable, isLoading, allDialogState, watchAvailabilityState,
    watchlisted, contentIdentity, hasTrailer
) {
	
	/**
	 * The base flag subscribed lands in watchedBefore, for example withSubscribed(true) gives a
	 * copy whose watchedBefore is true.
	 */
	override fun withSubscribed(subscribed: Boolean) =
		copy(watchedBefore = subscribed)
	
	override fun withDialogState(dialogState: AllDialogState) =
		copy(allDialogState = dialogState)
	
	override fun withPlayable(playable: Boolean) =
		copy(playable = playable)
	
	override fun withAuthorized(authorized: Boolean) =
		copy(authorized = authorized)
	
	override fun withFavorite(favorite: Boolean) =
		copy(isFavorite = favorite)
	
	/**
	 * Not in the base contract, so callers need a SeriesDetailsScreenState reference to reach it.
	 */
	fun withNeedInitialBlur(needInitialBlur: Boolean) =
		copy(needInitialBlur = needInitialBlur)
	
	/**
	 * The position is stored as lastFocusedActorsIndex, for example withPosition(3) gives a copy
	 * with index 3 and every other field unchanged.
	 */
	override fun withPosition(position: Int) =
		copy(lastFocusedActorsIndex = position)
	
	override fun withLoading(loading: Boolean) =
		copy(isLoading = loading)
	
	override fun withVodInfo(vodInfo: BaseVodInfo) =
		copy(vodInfo = vodInfo)
	
	/**
	 * Passing null clears the availability data in the copy.
	 */
	override fun withWatchAvailabilityData(watchAvailabilityData: WatchAvailabilityData?) =
		copy(watchAvailabilityData = watchAvailabilityData)
	
	override fun withAvailabilityState(availabilityState: WatchAvailabilityState?) =
		copy(watchAvailabilityState = availabilityState)
	
	override fun withContentIdentity(contentIdentity: ContentIdentity) =
		copy(contentIdentity = contentIdentity)
	
	/**
	 * Sets only isError and leaves isLoading as it was.
	 */
	fun withError(error: Boolean) =
		copy(isError = error)
	
	/**
	 * nextEpisode has no wither, so it keeps its constructor value, null by default, through every
	 * copy.
	 */
	fun getNextEpisode() = nextEpisode
}
