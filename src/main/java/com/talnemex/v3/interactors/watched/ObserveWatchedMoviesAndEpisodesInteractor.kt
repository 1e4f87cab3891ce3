/*
 * Emits the current profile's continue-watching list. It loads once at the start and reloads after
 * watch-completed events. switchMap restarts this pipeline whenever the profile id changes and
 * drops the old profile's stream. The latest loaded list is kept in a field and replayed first, so
 * subscribers see the previous list before a reload returns.
 */
package com.talnemex.v3.interactors.watched

import com.talnemex.cache.ProfileCache
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.entities.utils.WatchCompletedEvent
import com.talnemex.v3.items.WatchedItem
import by.a1.common.api.PaginationParams
import rx.Observable
import java.util.concurrent.TimeUnit

class ObserveWatchedMoviesAndEpisodesInteractor(private val chunkParams: PaginationParams) : ObservableInteractor<List<WatchedItem>, NoParams> {
    private val getItems = GetContinueWatchingMoviesAndEpisodesInteractor()

    /**
     * Cached items for current profile
     */
    private var cached: List<WatchedItem>? = null

    /**
     * Id of profile during last items update
     */
    private var lastProfileId: String? = null

    override fun interact(params: NoParams): Observable<List<WatchedItem>> =
        ProfileCache.observeCurrentProfile()
            .map { it?.id }
            .distinctUntilChanged()
            .switchMap {
                // The fields outlive any single subscription, while distinctUntilChanged only
                // compares ids within one subscription. This check stops one profile's cached list
                // from being replayed for another.
                if (lastProfileId != it) {
                    lastProfileId = it
                    cached = null
                }
                // startWith triggers the initial load. debounce waits for 10 quiet seconds after
                // the last watch-completed event, so a burst of events causes a single reload.
                val result = WatchCompletedEvent.observe()
                    .debounce(WATCH_COMPLETED_EVENT_MIN_PERIOD_SECONDS.toLong(), TimeUnit.SECONDS)
                    .startWith(Any())
                    .flatMap { getItems.interact(chunkParams).toObservable() }
                    .map { it.items }
                    .doOnNext { cached = it }

                // Copies the mutable field into a local so the null check allows a smart cast.
                val cached = cached
                if (cached != null) result.startWith(cached)
                else result
            }

    companion object {
        private const val WATCH_COMPLETED_EVENT_MIN_PERIOD_SECONDS = 10
    }
}
