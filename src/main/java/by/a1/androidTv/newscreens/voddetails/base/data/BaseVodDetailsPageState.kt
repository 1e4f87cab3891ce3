/*
 * Defines the shared state of a VOD details page as a base class whose subclasses supply
 * copy-style with methods. The self-referencing type parameter T makes each with method return the
 * concrete subclass, so updates can be chained without casts.
 */
package by.a1.androidTv.newscreens.voddetails.base.data

import by.a1.common.content.ContentIdentity
import by.a1.common.content.accessability.WatchAvailabilityData
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.base.BaseVodInfo

/**
 * loading is the only property not marked open, so subclasses cannot override it. watchlisted and
 * hasTrailer have no with method in this class.
 */
internal abstract class BaseVodDetailsPageState<T : BaseVodDetailsPageState<T>>(
    open val authorized: Boolean,
    open val vodInfo: BaseVodInfo,
    open val subscribed: Boolean,
    open val watchAvailabilityData: WatchAvailabilityData?,
    open val position: Int,
    open val favorite: Boolean,
    open val playable: Boolean,
    val loading: Boolean,
    open val dialogState: AllDialogState,
    open val availabilityState: WatchAvailabilityState?,
    open val watchlisted: Boolean,
    open val contentIdentity: ContentIdentity,
    open val hasTrailer: Boolean
) {
    abstract fun withAuthorized(authorized: Boolean): T
    abstract fun withDialogState(dialogState: AllDialogState): T
    abstract fun withContentIdentity(contentIdentity: ContentIdentity): T
    abstract fun withSubscribed(subscribed: Boolean): T
    abstract fun withFavorite(favorite: Boolean): T
    abstract fun withPlayable(playable: Boolean): T
    abstract fun withPosition(position: Int): T
    abstract fun withLoading(loading: Boolean): T
    abstract fun withVodInfo(vodInfo: BaseVodInfo): T
    /**
     * The two availability setters accept null, matching their nullable properties.
     */
    abstract fun withWatchAvailabilityData(watchAvailabilityData: WatchAvailabilityData?): T
    abstract fun withAvailabilityState(availabilityState: WatchAvailabilityState?): T

}
