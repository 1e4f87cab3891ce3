/*
 * Runs six category searches with the same paginated parameters and merges them into one chunk of
 * result segments. Each helper interactor returns its own Single, and they are zipped. The chunk
 * is emitted only when all six succeed, and an error from any one of them fails the whole search.
 * Segments whose item list is empty are dropped before the chunk is built.
 */
package com.talnemex.v3.interactors.search

import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.v3.items.SearchResultSegmentItem
import com.talnemex.v3.items.params.PaginatedSearchParams

import rx.Single

class GetSearchResultInteractor : GetChunkInteractor<PaginatedSearchParams, SearchResultSegmentItem> {
    private val getChannelsInteractor = GetChannelsSearchResultInteractor()
    private val getMoviesInteractor = GetMoviesSearchResultInteractor()
    private val getRadioStationsInteractor = GetRadioStationsSearchResultInteractor()
    private val getAudioshowsInteractor = GetAudioshowsSerachResultInteractor()
    private val getSeriesInteractor = GetSeriesSearchResultInteractor()
    private val getEventsInteractor = GetEventsSearchResultInteractor()

    /**
     * Segments appear in the order channels, events, movies, series, audioshows, radio, whatever
     * the order of the zip arguments. Channel and radio segments get only the query, while the
     * others also get the start and end dates. Null results from create are discarded by
     * listOfNotNull, and the chunk is built from the remaining items alone.
     */
    override fun interact(params: PaginatedSearchParams) =
            Single.zip(
                    getChannelsInteractor.interact(params),
                    getMoviesInteractor.interact(params),
                    getSeriesInteractor.interact(params),
                    getEventsInteractor.interact(params),
                    getAudioshowsInteractor.interact(params),
                    getRadioStationsInteractor.interact(params)
            ) { channels, movies, series, events, audioshows, radioStations ->
                listOfNotNull(
                        SearchResultSegmentItem.create(channels, SearchResultSegmentItem.Type.CHANNELS, params.query),
                        SearchResultSegmentItem.create(events, SearchResultSegmentItem.Type.EVENTS, params.query, params.startDate, params.endDate),
                        SearchResultSegmentItem.create(movies, SearchResultSegmentItem.Type.MOVIES, params.query, params.startDate, params.endDate),
                        SearchResultSegmentItem.create(series, SearchResultSegmentItem.Type.SERIES, params.query, params.startDate, params.endDate),
                        SearchResultSegmentItem.create(audioshows, SearchResultSegmentItem.Type.AUDIOSHOWS, params.query, params.startDate, params.endDate),
                        SearchResultSegmentItem.create(radioStations, SearchResultSegmentItem.Type.RADIO, params.query)
                )
                        .filter { segment -> segment.items.isNotEmpty() }
                        .let { ItemsChunk<PaginatedSearchParams, SearchResultSegmentItem>(items = it) }
            }
}
