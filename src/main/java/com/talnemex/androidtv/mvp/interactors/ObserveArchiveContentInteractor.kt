/*
 * Builds an archive state by combining a paged list of catch-up channels with past catch-up events
 * loaded per visible channel. Each favorite-ids emission switches to a channel-list interactor
 * built for those ids, which is reused while the ids stay equal. Events are loaded for ids pushed
 * into a subject, first from the initial channel page and then from the view. Every combined
 * emission merges into the previous state held in lastState.
 */
package com.talnemex.androidtv.mvp.interactors

import com.talnemex.androidtv.items.ArchiveState
import com.talnemex.api.Ntp
import by.a1.common.TvApplication
import com.talnemex.difflist.WithId
import com.talnemex.incremental.list.interactors.ObserveItemsListStateInteractor
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.entities.ChannelsFavoritesManager
import com.talnemex.v3.interactors.channels.GetOnAirChannelsInteractor
import com.talnemex.v3.interactors.list.ObserveItemsListStateWithContentUpdatesInteractor
import com.talnemex.v3.items.OnAirChannelItem
import by.a1.common.content.events.items.ProgramEventInfoItem
import com.talnemex.v3.items.params.ChannelsParams

import rx.Observable
import rx.subjects.BehaviorSubject

class ObserveArchiveContentInteractor : ObservableInteractor<ArchiveState, NoParams> {
    private var currentChannelsListInteractor: ObserveItemsListStateWithContentUpdatesInteractor<OnAirChannelItem>? =
        null
    /**
     * Ids the current interactor was built for, compared by list equality to decide reuse.
     */
    private var currentFavoritesIds: List<String>? = null

    private var lastState: ArchiveState? = null
    /**
     * Seeded with an empty list, which yields an empty events map; identical consecutive id lists
     * are then dropped by distinctUntilChanged.
     */
    private val visibleChannelIdsSubject =
        BehaviorSubject.create<List<String>>(emptyList())

    private val ntp = Ntp.getInstance(TvApplication.instance)
    private var firstLoad = true

    fun onScrolledNearEnd() {
        currentChannelsListInteractor?.handleScrollNearToEnd()
    }

    override fun interact(params: NoParams): Observable<ArchiveState> =
        observeChannels()

    fun notifyVisibleChannelIds(channelIds: List<String>) {
        visibleChannelIdsSubject.onNext(channelIds)
    }

    /**
     * False when there is no state yet or the channel is absent, so such channels are skipped
     * after the first load.
     */
    private fun channelHasNoEvents(channelId: String): Boolean {
        return lastState?.channelsMap?.get(channelId)?.hasNoLoadedEvents()
            ?: false
    }

    /**
     * switchMap drops an unfinished batch when new ids arrive; concatMap fetches channels one at a
     * time, and toList emits only after every fetch completes.
     */
    private fun loadEventsByIds(): Observable<Map<String, List<ProgramEventInfoItem>>> =
        visibleChannelIdsSubject.distinctUntilChanged()
            .switchMap {
                // After the first load only channels without loaded events are requested
                val visibleChannelIds = if (firstLoad) {
                    it
                } else {
                    it.filter(::channelHasNoEvents)
                }
                Observable.from(visibleChannelIds)
                    .concatMap { channelId ->
                        ObserveCatchupInteractor().interact(channelId)
                            .toObservable()
                            .map { channelId to it }
                    }
                    .toList()
            }
            .map { it.toMap() }
            .startWith(emptyMap<String, List<ProgramEventInfoItem>>())

    /**
     * firstLoad is cleared only after onNext, so the batch this push triggers still requests every
     * id; later batches request only channels without loaded events.
     */
    private fun notifyChannelsToShowIfFirstLoad(channels: List<WithId>) {
        if (firstLoad && channels.isNotEmpty()) {
            visibleChannelIdsSubject.onNext(
                channels.map { it.id }
            )
            firstLoad = false
        }
    }

    /**
     * Each new favorites emission resubscribes both sources, but lastState persists, so new data
     * merges into earlier channels and events.
     */
    private fun observeChannels(): Observable<ArchiveState> =
        ChannelsFavoritesManager.observeFavoriteIds().switchMap { favoritesIds ->
            Observable.combineLatest(
                getOrCreateInteractor(favoritesIds).interact(NoParams()),
                loadEventsByIds()
            ) { content, eventsByIds ->
                notifyChannelsToShowIfFirstLoad(content.items)
                (lastState ?: ArchiveState())
                    .withMergedChannelsAndEvents(
                        content.items,
                        eventsByIds,
                        content.isLoading
                    ).also {
                        lastState = it
                    }
            }
        }

    /**
     * Example: favorites [a, b] followed by [a, b] reuse the existing interactor and its paging,
     * while [a] creates a new one.
     */
    private fun getOrCreateInteractor(favoritesIds: List<String>): ObserveItemsListStateWithContentUpdatesInteractor<OnAirChannelItem> =
        currentChannelsListInteractor
            ?.takeIf { currentFavoritesIds == favoritesIds }
            ?: createInteractor(favoritesIds)

    private fun createInteractor(favoritesIds: List<String>): ObserveItemsListStateWithContentUpdatesInteractor<OnAirChannelItem> =
        ChannelsParams(
            catchupAvailable = true,
            startWithIds = favoritesIds,
            firstIdsMode = favoritesIds.isNotEmpty(),
            limit = CHANNELS_LIMIT
        ).let { params ->
            ObserveItemsListStateWithContentUpdatesInteractor(
                ObserveItemsListStateInteractor(
                    GetOnAirChannelsInteractor(),
                    params
                )
            ).also {
                currentChannelsListInteractor = it
                currentFavoritesIds = favoritesIds
            }
        }

    companion object {
        private const val CHANNELS_LIMIT = 10
    }
}
