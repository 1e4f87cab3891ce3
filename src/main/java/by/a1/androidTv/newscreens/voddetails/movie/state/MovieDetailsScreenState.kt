/*
 * Holds the immutable state of the movie details screen. Every change goes through copy and
 * returns a new instance, so the base class constructor always receives the current field values.
 * Two sets of updaters write the same fields: the with* overrides, called through the base type,
 * and the set* functions, called on the concrete type. The fields isSeriesPage,
 * needVisibleAttentionBox, needInitialBlur and isError are not passed to the base class, so only
 * code that holds this type can read them.
 */
package by.a1.androidTv.newscreens.voddetails.movie.state

import by.a1.androidTv.newscreens.voddetails.base.data.AllDialogState
import by.a1.androidTv.newscreens.voddetails.base.data.BaseVodDetailsPageState
import by.a1.common.content.ContentIdentity
import by.a1.common.content.accessability.WatchAvailabilityData
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.base.BaseVodInfo

/**
 * Defaults describe a loading screen with empty vod info and an unknown identity. The base class
 * holds watchedBefore as subscribed, lastFocusedActorsIndex as position, isFavorite as favorite,
 * isLoading as loading, allDialogState as dialogState and watchAvailabilityState as
 * availabilityState.
 */
internal data class MovieDetailsScreenState(
    val isLoading: Boolean = true,
    override val watchAvailabilityData: WatchAvailabilityData? = null,
    override val vodInfo: BaseVodInfo = BaseVodInfo.emptyBaseVodInfo(),
    val watchedBefore: Boolean = false,
    val lastFocusedActorsIndex: Int = 0,
    val isSeriesPage: Boolean = false,
    val isFavorite: Boolean = false,
    val needVisibleAttentionBox: Boolean = false,
    val allDialogState: AllDialogState = AllDialogState.Unknown,
    val watchAvailabilityState: WatchAvailabilityState? = null,
    val isError: Boolean = false,
    override val contentIdentity: ContentIdentity = ContentIdentity.unknown(),
    val needInitialBlur: Boolean = false,
    override val authorized: Boolean = false,
    override val playable: Boolean = false,
    override val watchlisted: Boolean = false,
    override val hasTrailer: Boolean = false,
) : BaseVodDetailsPageState<MovieDetailsScreenState>(
    authorized,
    vodInfo,
    watchedBefore,
    watchAvailabilityData,
    lastFocusedActorsIndex,
    isFavorite,
    playable,
    isLoading,
    allDialogState,
    watchAvailabilityState,
    watchlisted,
    contentIdentity,
    hasTrailer
) {
    /**
     * Each override returns the concrete type through copy. This lets generic base-class logic
     * update the state without knowing about the movie screen, while all the extra fields keep
     * their values.
     */
    override fun withAuthorized(authorized: Boolean) = copy(authorized = authorized)
    override fun withDialogState(dialogState: AllDialogState) = copy(allDialogState = dialogState)
    override fun withContentIdentity(contentIdentity: ContentIdentity) = copy(contentIdentity = contentIdentity)
    override fun withSubscribed(subscribed: Boolean) = copy(watchedBefore = subscribed)
    override fun withFavorite(favorite: Boolean) = copy(isFavorite = favorite)
    override fun withPlayable(playable: Boolean) = copy(playable = playable)
    override fun withPosition(position: Int) = copy(lastFocusedActorsIndex = position)
    override fun withLoading(loading: Boolean) = copy(isLoading = loading)
    override fun withVodInfo(vodInfo: BaseVodInfo) = copy(vodInfo = vodInfo)
    override fun withWatchAvailabilityData(watchAvailabilityData: WatchAvailabilityData?) =
        copy(watchAvailabilityData = watchAvailabilityData)
    override fun withAvailabilityState(availabilityState: WatchAvailabilityState?) =
        copy(watchAvailabilityState = availabilityState)

    /**
     * Each set* function writes the same field as its with* counterpart, so setLoading(false) and
     * withLoading(false) give equal states.
     */
    fun setLoading(loading: Boolean): MovieDetailsScreenState = copy(isLoading = loading)
    fun setVodInfo(vodInfo: BaseVodInfo): MovieDetailsScreenState = copy(vodInfo = vodInfo)
    fun setWatchAvailabilityData(
        watchAvailabilityData: WatchAvailabilityData?
    ): MovieDetailsScreenState = copy(watchAvailabilityData = watchAvailabilityData)

    /**
     * This is the only updater for needInitialBlur, because the base class has no matching with*
     * function.
     */
    fun setNeedInitialBlur(needInitialBlur: Boolean): MovieDetailsScreenState =
        copy(needInitialBlur = needInitialBlur)

    /**
     * The index is stored as given and is not checked against the actors list, so -1 or a value
     * past the end is kept unchanged.
     */
    fun setPosition(position: Int): MovieDetailsScreenState = copy(lastFocusedActorsIndex = position)
    fun setFavorite(favorite: Boolean): MovieDetailsScreenState = copy(isFavorite = favorite)
    fun setWatchedBefore(watchedBefore: Boolean): MovieDetailsScreenState =
        copy(watchedBefore = watchedBefore)

    fun setDialogState(newState: AllDialogState): MovieDetailsScreenState =
        copy(allDialogState = newState)

    /**
     * Passing null clears the availability state, just as the nullable default does.
     */
    fun setAvailabilityState(
        availabilityState: WatchAvailabilityState?
    ): MovieDetailsScreenState = copy(watchAvailabilityState = availabilityState)

    fun setContentIdentity(contentIdentity: ContentIdentity): MovieDetailsScreenState =
        copy(contentIdentity = contentIdentity)

    /**
     * Setting the error flag leaves isLoading unchanged, so callers that want both to change must
     * also call setLoading.
     */
    fun setError(error: Boolean): MovieDetailsScreenState = copy(isError = error)
}
