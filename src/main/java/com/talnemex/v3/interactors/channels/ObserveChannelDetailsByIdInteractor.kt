/*
 * Builds a live channel details state: cached details for the given id are loaded once, then
 * combined with watch availability, the channel's events grouped by day and its favorite flag.
 * Whenever any of these three streams emits, a new ChannelDetails.State is built from a copy of
 * the details carrying the latest events and favorite values.
 */
package com.talnemex.v3.interactors.channels

import com.talnemex.cache.ChannelsDetailsCache
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.contract.ChannelDetails
import com.talnemex.v3.entities.ChannelsFavoritesManager
import com.talnemex.v3.interactors.accessability.ObserveWatchAvailabilityStateInteractor
import com.talnemex.v3.interactors.events.ObserveChannelEventsByDaysInteractor
import by.a1.common.content.events.items.EventsByDay
import rx.Observable

class ObserveChannelDetailsByIdInteractor : ObservableInteractor<ChannelDetails.State, String> {

    private val availabilityInteractor = ObserveWatchAvailabilityStateInteractor()
    private val observeEventsByDay = ObserveChannelEventsByDaysInteractor()

    override fun interact(params: String): Observable<ChannelDetails.State> = ChannelsDetailsCache.get(params)
        .flatMapObservable { details ->
            val favoriteStatus = ChannelsFavoritesManager.observeFavoriteStatusById(details.id)
            Observable.combineLatest(
                availabilityInteractor.interact(details.playableInfo),
                observeEventsByDay.observe(details.id).toObservable().startWith(emptyList<EventsByDay>()),
                favoriteStatus
            ) { state, eventsByDay, favoriteStatusChange ->
                ChannelDetails.State(
                    details.copy(
                        isFavorite = favoriteStatusChange,
                        eventsByDayList = eventsByDay
                    ),
                    state
                )
            }
        }
}
