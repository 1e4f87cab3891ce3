/*
 * Turns a content identity into a stream of player screen states by picking a loader from the
 * identity's type. Most branches emit a Loading state holding the identity, then the loaded
 * content wrapped in the matching PlayerScreen.Content subtype. Movies, series, events, matches
 * and news go through cache-backed loaders, and channels through their own loader. Events and
 * channels then emit a second update with schedule data attached. Episodes share the series cache
 * and its Series state.
 */
package com.talnemex.v3.interactors

import com.talnemex.api.Api
import com.talnemex.api.Ntp
import by.a1.common.TvApplication
import com.talnemex.cache.LastLoadedChannelProgramEventsCache
import com.talnemex.cache.LastLoadedEventDetailsCache
import com.talnemex.cache.LastLoadedMatchDetailsCache
import com.talnemex.cache.LastLoadedMovieDetailsCache
import com.talnemex.cache.LastLoadedNewsDetailsCache
import com.talnemex.cache.LastLoadedSeriesDetailsCache
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.contracts.PlayerScreen
import com.talnemex.v3.interactors.events.ObserveChannelEventsByDaysInteractor
import by.a1.common.content.ContentIdentity
import by.a1.common.content.events.items.EventDetailsItem
import by.a1.common.content.sport.items.MatchDetailsItem
import by.a1.common.content.movies.MovieDetailsItem
import by.a1.common.content.news.NewsDetailsItem
import by.a1.common.content.series.items.SeriesDetailsItem
import com.talnemex.v3.items.SeriesDetailsWithDownloads
import java.util.Date
import rx.Observable

class LoadPlayerScreenContentInteractor : ObservableInteractor<PlayerScreen.Content<*>, ContentIdentity> {

    private val api = Api()
    /**
     * Each cache-backed loader is bound to its own last-loaded cache object, so each content type
     * keeps its own cached entry.
     */
    private val loadMovieDetails = LoadOrGetFromCacheInteractor<MovieDetailsItem, String>(LastLoadedMovieDetailsCache)
    /**
     * Channels use a separate interactor with its own Result type, which is why the channel branch
     * matches on different Loading and Loaded classes.
     */
    private val loadChannelDetails = LoadOrGetChannelDetailsInteractor()
    private val loadEventDetails = LoadOrGetFromCacheInteractor<EventDetailsItem, String>(LastLoadedEventDetailsCache)
    private val loadMatchDetails = LoadOrGetFromCacheInteractor<MatchDetailsItem, String>(LastLoadedMatchDetailsCache)
    private val loadNewsDetails = LoadOrGetFromCacheInteractor<NewsDetailsItem, String>(LastLoadedNewsDetailsCache)
    private val loadSeriesDetails = LoadOrGetFromCacheInteractor<SeriesDetailsItem, String>(LastLoadedSeriesDetailsCache)

    /**
     * The time from this source, not the device clock, is what the event branch passes to
     * copyWithValidType.
     */
    private val ntp = Ntp.getInstance(TvApplication.instance)

    private val observeChannelEventsByDay = ObserveChannelEventsByDaysInteractor()

    override fun interact(params: ContentIdentity): Observable<PlayerScreen.Content<*>> {
        return when (params.type) {
            ContentIdentity.Type.MOVIE -> loadMovieContent(params)
            ContentIdentity.Type.SERIES -> loadSeriesContent(params)
            ContentIdentity.Type.EPISODE -> loadSeriesContentByEpisode(params)
            ContentIdentity.Type.EVENT -> loadEventContent(params)
            ContentIdentity.Type.CHANNEL -> loadChannelContent(params)
            ContentIdentity.Type.MATCH -> loadMatchContent(params)
            ContentIdentity.Type.NEWS -> loadNewsContent(params)
            // error() throws IllegalStateException when interact is called, before any Observable
            // is returned, so callers get an exception rather than an error emission.
            ContentIdentity.Type.TRAILER, ContentIdentity.Type.HIGHLIGHT -> error("Not supported here")
        }
    }

    /**
     * A plain map is enough because each loader result turns into exactly one screen state. For
     * example, a Loading result then a Loaded result become Content.Loading(content) then
     * Content.Movie(data).
     */
    private fun loadMovieContent(content: ContentIdentity): Observable<PlayerScreen.Content<*>> =
        loadMovieDetails
            .interact(content.id)
            .map<PlayerScreen.Content<*>> { result ->
                when (result) {
                    is LoadOrGetFromCacheInteractor.Result.Loading -> PlayerScreen.Content.Loading(content)
                    is LoadOrGetFromCacheInteractor.Result.Loaded -> PlayerScreen.Content.Movie(result.data)
                }
            }

    /**
     * Loaded series details are wrapped by SeriesDetailsWithDownloads.from before being emitted.
     * No episode is picked here, unlike the episode branch.
     */
    private fun loadSeriesContent(content: ContentIdentity): Observable<PlayerScreen.Content<*>> =
        loadSeriesDetails
            .interact(content.id)
            .map<PlayerScreen.Content<*>> { result ->
                when (result) {
                    is LoadOrGetFromCacheInteractor.Result.Loading -> PlayerScreen.Content.Loading(content)
                    is LoadOrGetFromCacheInteractor.Result.Loaded -> PlayerScreen.Content.Series(SeriesDetailsWithDownloads.from(result.data))
                }
            }

    // Reuses the last loaded series when it contains the requested episode
    private fun loadSeriesContentByEpisode(content: ContentIdentity): Observable<PlayerScreen.Content<*>> =
        LastLoadedSeriesDetailsCache.cached?.flatMapObservable { item ->
            item.takeIf { it.hasEpisode(content.id) }?.let {
                // On a cache hit only the Series state is emitted, with no Loading state before
                // it.
                Observable.just<PlayerScreen.Content<*>>(
                        PlayerScreen.Content.Series(SeriesDetailsWithDownloads.from(it.copyWithSelectedEpisode(content.id)))
                )
            }
                    ?: loadSeriesDetailsByEpisodeInternal(content)
        } ?: loadSeriesDetailsByEpisodeInternal(content)

    /**
     * Fetches the whole series by the episode id and stores it in the series cache in doOnSuccess,
     * before mapping. That lets a later request for another episode of the same series take the
     * cached path. startWith makes Loading the first emission, and an API error ends the stream
     * after it.
     */
    private fun loadSeriesDetailsByEpisodeInternal(content: ContentIdentity): Observable<PlayerScreen.Content<*>> {
        return api.getSeriesDetailsByEpisode(content.id)
                .map { SeriesDetailsItem.fromDto(it.data) }
                .doOnSuccess { LastLoadedSeriesDetailsCache.set(it) }
                .map<PlayerScreen.Content<*>> {
                    // The cache holds the series as returned by the API. The requested episode is
                    // applied only to the emitted copy.
                    PlayerScreen.Content.Series(SeriesDetailsWithDownloads.from(it.copyWithSelectedEpisode(content.id)))
                }
                .toObservable()
                .startWith(PlayerScreen.Content.Loading(content))
    }

    /**
     * switchMap drops the pending program events lookup when the loader emits a newer result.
     * After a Loaded result the event is emitted first without program events. It is emitted again
     * once the program events cache lookup, keyed by the event's channel id and program id,
     * succeeds.
     */
    private fun loadEventContent(content: ContentIdentity): Observable<PlayerScreen.Content<*>> =
        loadEventDetails
            .interact(content.id)
            .switchMap { result ->
                when (result) {
                    is LoadOrGetFromCacheInteractor.Result.Loading -> Observable.just<PlayerScreen.Content<*>>(PlayerScreen.Content.Loading(content))
                    is LoadOrGetFromCacheInteractor.Result.Loaded -> result.data.copyWithValidType(Date(ntp.currentTimeMillis)).let { item ->
                        LastLoadedChannelProgramEventsCache
                            .get(LastLoadedChannelProgramEventsCache.Id(item.info.channelId, item.info.programId))
                            .toObservable()
                            .map { events -> item.copy(programEvents = events) }
                            .startWith(item)
                            .map<PlayerScreen.Content<*>> { PlayerScreen.Content.Event(it) }
                    }
                }
            }

    /**
     * Works like the event branch. The channel is emitted at once, then again with events filled
     * in when observeChannelEventsByDay delivers its single result. A newer loader result cancels
     * that wait.
     */
    private fun loadChannelContent(content: ContentIdentity): Observable<PlayerScreen.Content<*>> =
        loadChannelDetails
            .interact(content.id)
            .switchMap { result ->
                when (result) {
                    is LoadOrGetChannelDetailsInteractor.Result.Loading -> Observable.just<PlayerScreen.Content<*>>(PlayerScreen.Content.Loading(content))
                    is LoadOrGetChannelDetailsInteractor.Result.Loaded -> result.data.let { item ->
                        observeChannelEventsByDay
                            .interact(item.id)
                            .map { events -> item.copy(events = events) }.toObservable()
                            .startWith(item)
                            .map<PlayerScreen.Content<*>> { PlayerScreen.Content.Channel(it) }
                    }
                }
            }

    /**
     * Loading and Loaded results map one-to-one onto Content.Loading and Content.Match.
     */
    private fun loadMatchContent(content: ContentIdentity): Observable<PlayerScreen.Content<*>> =
        loadMatchDetails
            .interact(content.id)
            .map<PlayerScreen.Content<*>> { result ->
                when (result) {
                    is LoadOrGetFromCacheInteractor.Result.Loading -> PlayerScreen.Content.Loading(content)
                    is LoadOrGetFromCacheInteractor.Result.Loaded -> PlayerScreen.Content.Match(result.data)
                }
            }

    /**
     * Loading and Loaded results map one-to-one onto Content.Loading and Content.News.
     */
    private fun loadNewsContent(content: ContentIdentity): Observable<PlayerScreen.Content<*>> =
        loadNewsDetails
            .interact(content.id)
            .map<PlayerScreen.Content<*>> { result ->
                when (result) {
                    is LoadOrGetFromCacheInteractor.Result.Loading -> PlayerScreen.Content.Loading(content)
                    is LoadOrGetFromCacheInteractor.Result.Loaded -> PlayerScreen.Content.News(result.data)
                }
            }

}
