/*
 * Turns the search screen's query text, date filter and submit taps into a stream of search screen
 * states. A new query is held until a fixed delay passes or the user submits. It is then combined
 * with the latest date filter, and each distinct pair starts four parallel searches whose
 * non-empty segments make up the state. The last non-empty result sits in a shared mutable field.
 * It is shown as content while a new search runs, or if that search fails. Every query change,
 * filter change or explicit clean clears it, so the next load shows loading instead. Callers
 * subscribe through interact and push input through onQueryChanged, onDateFilterChanged and
 * onSubmitClick.
 */
package com.talnemex.androidtv.mvp.interactors

import com.talnemex.androidtv.mvp.contracts.SearchScreen
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.interactors.search.GetChannelsSearchResultInteractor
import com.talnemex.v3.interactors.search.GetEventsSearchResultInteractor
import com.talnemex.v3.interactors.search.GetMoviesSearchResultInteractor
import com.talnemex.v3.interactors.search.GetSeriesSearchResultInteractor
import by.a1.common.utils.MayOfflineOrLoading
import com.talnemex.v3.items.SearchResultSegmentItem
import com.talnemex.v3.items.params.PaginatedSearchParams
import rx.Completable
import rx.Observable
import rx.Single
import rx.subjects.BehaviorSubject
import rx.subjects.PublishSubject
import java.util.Date
import java.util.concurrent.TimeUnit

class ObserveSearchScreenStateInteractor :
    ObservableInteractor<MayOfflineOrLoading<SearchScreen.State>, NoParams> {

    /**
     * Starting with an empty query and an empty filter lets combineLatest emit at once on
     * subscribe, so the screen first gets the empty state.
     */
    private val querySubject = BehaviorSubject.create<String>("")
    private val filterSubject = BehaviorSubject.create<DateFilterData>(DateFilterData())
    /**
     * A PublishSubject keeps no taps, so only a submit made during a pending wait cuts that wait
     * short.
     */
    private val submitSubject = PublishSubject.create<Unit>()

    private val getChannelsInteractor = GetChannelsSearchResultInteractor()
    private val getMoviesInteractor = GetMoviesSearchResultInteractor()
    private val getSeriesInteractor = GetSeriesSearchResultInteractor()
    private val getEventsInteractor = GetEventsSearchResultInteractor()

    private val emptyState = SearchScreen.State(emptyList(), "")

    private var lastLoadedResult: SearchScreen.State? = null

    private fun interactWithQuery(): Observable<String> {
        return querySubject.distinctUntilChanged()
            .switchMap { query ->
                if (query.isNotBlank()) {
                    // switchMap drops the pending wait when newer text arrives, so fast typing
                    // gives one search, for the final text only.
                    waitProcessingTimeoutOrSubmitAction().toSingle { query }.toObservable()
                } else {
                    lastLoadedResult = null
                    Observable.just(query)
                }
            }.distinctUntilChanged()
    }

    override fun interact(params: NoParams): Observable<MayOfflineOrLoading<SearchScreen.State>> {
        return Observable.combineLatest(
            interactWithQuery(),
            filterSubject
        ) { query, filter -> SearchData(query, filter.startDate, filter.endDate) }
            .distinctUntilChanged()
            .switchMap { searchData ->
                if (searchData.isBlank()) {
                    lastLoadedResult = null
                    Observable.just(MayOfflineOrLoading.content(emptyState))
                } else {
                    // Picked before loading starts: with a cached result the old segments stay
                    // visible during the search, otherwise loading is shown.
                    val previousData = lastLoadedResult?.let { MayOfflineOrLoading.content(it) } ?: MayOfflineOrLoading.loading()
                    // zip fails if any one of the four searches fails, and onErrorReturn then
                    // falls back to previousData instead of ending the stream.
                    loadSearchResults(searchData.query, searchData.startDate?.time, searchData.endDate?.time)
                        .doOnSuccess {
                            // Empty results are not cached, so the next search starts from loading
                            // rather than from an empty page.
                            lastLoadedResult = if (it.segments.isEmpty()) {
                                null
                            } else {
                                it
                            }
                        }
                        .map { MayOfflineOrLoading.content(it) }
                        .toObservable()
                        .startWith(previousData)
                        .onErrorReturn { previousData }
                }
            }.distinctUntilChanged()
    }

    // Completes after the processing delay or on submit, whichever comes first.
    private fun waitProcessingTimeoutOrSubmitAction(): Completable {
        // amb subscribes to both sources, and the first to complete wins while the other is
        // dropped; first() completes on the next submit tap.
        return Completable.amb(
            Completable.complete().delay(queryProcessingDelayMs, TimeUnit.MILLISECONDS),
            submitSubject.first().toCompletable()
        )
    }

    fun onQueryChanged(query: String) {
        // Cleared before the new value is pushed, so the search it triggers starts from loading.
        lastLoadedResult = null
        querySubject.onNext(query)
    }

    fun onDateFilterChanged(startDate: Date?, endDate: Date?) {
        lastLoadedResult = null
        filterSubject.onNext(DateFilterData(startDate, endDate))
    }

    private fun loadSearchResults(
        query: String,
        startDate: Long? = null,
        endDate: Long? = null
    ): Single<SearchScreen.State> {
        // One params object is shared by all four searches, so every segment uses the same query
        // and date bounds.
        val params = PaginatedSearchParams(query, startDate, endDate, 0, 24)
        // zip emits only once all four searches succeed; segments are listed as channels, movies,
        // events, series, whatever the argument order.
        return Single.zip(
            getChannelsInteractor.interact(params),
            getMoviesInteractor.interact(params),
            getSeriesInteractor.interact(params),
            getEventsInteractor.interact(params),
        ) { channels, movies, series, events ->
            SearchScreen.State(
                listOfNotNull(
                    channels.result(query, startDate, endDate, SearchResultSegmentItem.Type.CHANNELS),
                    movies.result(query, startDate, endDate, SearchResultSegmentItem.Type.MOVIES),
                    events.result(query, startDate, endDate, SearchResultSegmentItem.Type.EVENTS),
                    series.result(query, startDate, endDate, SearchResultSegmentItem.Type.SERIES),
                ),
                query
            )
        }
    }

    private fun ItemsChunk<PaginatedSearchParams, out Any>.result(
        query: String,
        startDate: Long?,
        endDate: Long?,
        type: SearchResultSegmentItem.Type
    ): SearchResultSegmentItem? {
        // The more flag compares the total with the items returned: a total of 30 with 24 items
        // gives true, and a null total counts as 0, giving false.
        return if (items.isEmpty()) null else SearchResultSegmentItem(
            type,
            items,
            (possibleTotalCount ?: 0) > items.size,
            query,
            possibleTotalCount ?: 0,
            startDate,
            endDate,
        )
    }

    fun cleanCachedResult() {
        lastLoadedResult = null
    }

    fun onSubmitClick() {
        submitSubject.onNext(Unit)
    }

    data class SearchData(val query: String, val startDate: Date? = null, val endDate: Date? = null) {
        /**
         * Blank only when the query is whitespace and no date is set; a date alone still starts a
         * search with an empty query.
         */
        fun isBlank(): Boolean = query.isBlank() && startDate == null && endDate == null
    }

    data class DateFilterData(val startDate: Date? = null, val endDate: Date? = null)

    companion object {
        /**
         * How long a typed query waits before searching on its own without a submit.
         */
        private const val queryProcessingDelayMs = 2000L
    }
}
