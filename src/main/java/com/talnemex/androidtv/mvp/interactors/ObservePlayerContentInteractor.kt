/*
 * Turns what the player screen was asked to show into a stream of PlayerContentItem values. Each
 * value pairs display info (title, subtitle, images, related rows) with an optional playable part.
 * A BehaviorSubject holds the current request. interact switches on it, so each setContent call
 * drops the previous inner stream and starts a new one. Requests by identity are routed by content
 * type to cache-backed loaders. Channels additionally merge favourites, the EPG event at the
 * player's timeshift position and the events inside the timeshift window.
 */
package com.talnemex.androidtv.mvp.interactors

import com.talnemex.androidtv.items.PlayerContentInfoItem
import com.talnemex.androidtv.items.PlayerContentItem
import com.talnemex.androidtv.mvp.contracts.PlayerScreen
import com.talnemex.api.Api
import com.talnemex.api.Ntp
import by.a1.common.TvApplication
import com.talnemex.cache.ChannelsDetailsCache
import com.talnemex.cache.LastLoadedAllChannelsCache
import com.talnemex.cache.LastLoadedEventDetailsCache
import com.talnemex.cache.LastLoadedMatchDetailsCache
import com.talnemex.cache.LastLoadedMovieDetailsCache
import com.talnemex.cache.LastLoadedNewsDetailsCache
import com.talnemex.cache.LastLoadedRelatedEventsCache
import com.talnemex.cache.LastLoadedSeriesDetailsCache
import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.leanback.R
import com.talnemex.leanback.items.MediaFileItem
import com.talnemex.libmediaplayercommon.base.player.DvbManager
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.rxplayer.RxPlayer
import com.talnemex.v3.entities.ChannelsFavoritesManager
import com.talnemex.v3.entities.ItemsUpdater
import com.talnemex.v3.entities.events.EventsManager
import com.talnemex.v3.interactors.events.ObserveChannelEventsByDaysInteractor
import com.talnemex.v3.interactors.movies.GetMoviesInteractor
import com.talnemex.v3.interactors.series.GetNextEpisodeIdBySeriesIdInteractor
import com.talnemex.v3.items.ContentFilters
import by.a1.common.content.ContentIdentity
import by.a1.common.content.images.Image
import by.a1.common.content.events.items.EpgInfo
import by.a1.common.content.events.EventType
import by.a1.common.content.PlayableContentInfo
import by.a1.common.content.events.items.ProgramEventItem
import com.talnemex.v3.items.SeasonItem
import com.talnemex.v3.items.SeriesDetailsItem
import com.talnemex.v3.items.ShortMoviePosterItem
import by.a1.common.content.ContentType
import com.talnemex.v3.items.params.PaginationWithFiltersParams
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Single
import rx.functions.Func1
import rx.functions.Func2
import rx.subjects.BehaviorSubject

/**
 * The RxPlayer passed to interact is only read for channel content, where its progress drives the
 * current-event lookup and the timeshift window.
 */
class ObservePlayerContentInteractor(
        initialContent: PlayerScreen.InitialContent,
        observeStreamUrl: Observable<Pair<String, String>>
) : ObservableInteractor<PlayerContentItem, RxPlayer> {
    /**
     * Seeded with the constructor's content, so a subscriber to interact gets a first emission at
     * once; setContent pushes later values into the same subject.
     */
    private val contentSubject = BehaviorSubject.create(initialContent)
    private val getNextEpisodeId = GetNextEpisodeIdBySeriesIdInteractor()
    /**
     * The identity map only widens the pair's second type to String? so the stream fits the
     * parameter ItemsUpdater takes; the values pass through unchanged.
     */
    private val itemsUpdater = ItemsUpdater(observeStreamUrl = observeStreamUrl.map<Pair<String, String?>> { it })

    /**
     * NTP-corrected time is the clock used to place the current event and to recompute related
     * event types.
     */
    private val ntp = Ntp.getInstance(TvApplication.getInstance())
    private val observeEventsByDay = ObserveChannelEventsByDaysInteractor()

    /**
     * Time format follows the device's 12/24-hour setting; it renders the start time in the
     * channel title.
     */
    private val dateFormat = android.text.format.DateFormat.getTimeFormat(TvApplication.getInstance())
    /**
     * No locale is given, so month names come from the default locale, e.g. 14:05 on the 3rd of
     * March formats as "14:05, 3 March" in English.
     */
    private val newsSubtitleFormat = SimpleDateFormat("HH:mm, d MMMM")

    /**
     * switchMap unsubscribes the stream for the previous content whenever contentSubject emits, so
     * stale loads never reach the screen after setContent.
     */
    override fun interact(params: RxPlayer): Observable<PlayerContentItem> =
            contentSubject.switchMap { content ->
                when (content) {
                    is PlayerScreen.InitialContent.ById -> observeContentByIdentity(content.identity, params)
                    is PlayerScreen.InitialContent.Trailer -> observePreloaded(content.content.playableInfo)
                    is PlayerScreen.InitialContent.Highlight -> observePreloaded(content.content.playableInfo)
                    is PlayerScreen.InitialContent.File -> observeFile(content.content)
                }
            }

    /**
     * Local files need no lookup: one emission with the numeric id turned into a string and the
     * file as the playable part.
     */
    private fun observeFile(file: MediaFileItem): Observable<PlayerContentItem> {
        return Observable.just(
                PlayerContentItem(
                        PlayerContentInfoItem(
                                file.id.toString(),
                                file.title
                        ),
                        PlayerContentItem.PlayableContentPart.MediaFile(file)
                )
        )
    }

    /**
     * Trailers and highlights already carry their playable info, so this emits once without
     * touching any cache.
     */
    private fun observePreloaded(content: PlayableContentInfo) = Observable.just(
            PlayerContentItem(
                    PlayerContentInfoItem(
                            id = content.content.id,
                            title = content.content.title,
                            preview = Image.fromUrl(content.content.previewUrl)
                    ),
                    PlayerContentItem.PlayableContentPart.Streamable(content)
            )
    )

    /**
     * The throw for an unlisted type happens inside interact's switchMap function, where RxJava
     * turns it into an onError of the interact stream.
     */
    private fun observeContentByIdentity(identity: ContentIdentity, player: RxPlayer): Observable<PlayerContentItem> = when (identity.type) {
        ContentType.CHANNELS -> observeChannelContent(identity.id, player)
        ContentType.PROGRAM_EVENTS -> observeEventContent(identity.id)
        ContentType.MATCH -> observeMatchContent(identity.id)
        ContentType.MOVIES -> observeMovieContent(identity.id)
        ContentType.EPISODES -> observeEpisodeContent(identity.id)
        ContentType.SERIES -> observeNextEpisode(identity.id)
        ContentType.NEWS -> observeNewsContent(identity.id)
        else -> throw Exception("Not supported $identity")
    }

    /**
     * Loads the series from its cache, then resolves which episode to start, emitting a single
     * item.
     */
    private fun observeNextEpisode(seriesId: String): Observable<PlayerContentItem> {
        return LastLoadedSeriesDetailsCache
                .get(seriesId)
                .flatMap(NextEpisodeFunc(seriesId))
                .toObservable()
    }

    /**
     * Second step of observeNextEpisode: given the loaded series, asks for the next episode id and
     * maps it into player content.
     */
    private inner class NextEpisodeFunc(
            private val seriesId: String
    ) : Func1<SeriesDetailsItem, Single<PlayerContentItem>> {
        override fun call(series: SeriesDetailsItem): Single<PlayerContentItem> = getNextEpisodeId
                .interact(seriesId)
                .map(NextEpisodeItemMapper(series))
    }

    /**
     * If the series has no seasons, or its first season has no episodes, the fallback id is null
     * and buildSeriesContent yields an item with an empty id and no playable part.
     */
    private inner class NextEpisodeItemMapper(
            private val series: SeriesDetailsItem
    ) : Func1<String?, PlayerContentItem> {
        // Falls back to the first episode of the first season when no next episode is known
        override fun call(nextEpisodeId: String?) = buildSeriesContent(
                series = series,
                episodeId = nextEpisodeId ?: series.seasons.firstOrNull()?.episodes?.firstOrNull()?.id
        )
    }

    /**
     * Resolves the series that owns the episode, preferring the cached one, and builds content for
     * exactly that episode.
     */
    private fun observeEpisodeContent(episodeId: String): Observable<PlayerContentItem> {
        return getOrLoadSeriesByEpisodeId(episodeId)
                .map { buildSeriesContent(it, episodeId) }
                .toObservable()
    }

    /**
     * Builds content from one flat episode list that serves both to find the selected episode and
     * as related content. When episodeId is null or matches no episode, the id becomes "", the
     * subtitle is null and playablePart is null.
     */
    private fun buildSeriesContent(series: SeriesDetailsItem, episodeId: String?): PlayerContentItem {
        // Despite the name, this holds the episodes of all seasons in season order, not the
        // seasons themselves.
        val seasons = series.seasons.flatMap(SeasonItem::episodes)
        val episodeItem = seasons.firstOrNull { it.id == episodeId }
        return PlayerContentItem(
                PlayerContentInfoItem(
                        id = episodeId ?: "",
                        title = series.info.name,
                        subtitle = episodeItem?.episode?.numberLabel(TvApplication.getInstance()),
                        poster = Image.fromUrl(series.info.posterUrl),
                        preview = Image.fromUrl(series.info.bannerUrl),
                        relatedContent = seasons
                ),
                episodeItem
                        ?.playableInfo
                        ?.let { PlayerContentItem.PlayableContentPart.Streamable(it) }
        )
    }

    /**
     * Reuses the last cached series only if it contains the episode. Otherwise it fetches the
     * series by episode id from the API and stores it under the series id, so a later call for a
     * sibling episode hits the cache.
     */
    private fun getOrLoadSeriesByEpisodeId(episodeId: String): Single<SeriesDetailsItem> =
            getLoadedSeriesIfContainsEpisode(episodeId)
                    .flatMap { seriesItem ->
                        seriesItem?.let { Single.just(it) }
                                ?: Api().getSeriesDetailsByEpisode(episodeId)
                                .map(SeriesDetailsItem::fromDto)
                                .doOnSuccess { LastLoadedSeriesDetailsCache.putCache(it.id, it) }
                    }

    /**
     * getCached may return null when nothing is cached, in which case the result is a Single of
     * null, which makes the caller load from the API.
     */
    private fun getLoadedSeriesIfContainsEpisode(episodeId: String): Single<SeriesDetailsItem?> =
            LastLoadedSeriesDetailsCache.getCached()?.map { isSeriesContainsEpisode(it, episodeId) }
                    ?: Single.just(null)

    /**
     * Returns the same series when any episode in any season has the given id, otherwise null.
     */
    private fun isSeriesContainsEpisode(seriesDetailsItem: SeriesDetailsItem, episodeId: String): SeriesDetailsItem? =
            seriesDetailsItem.seasons.any { season -> season.episodes.any { episode -> episode.id == episodeId } }
                    .takeIf { it }
                    ?.let {
                        seriesDetailsItem
                    }

    /**
     * Match content: the subtitle and logo come from the attached event's channel, and the stream
     * depends on the event type. A current event plays the live stream, a catch-up event plays its
     * recording, and any other type, or a missing event, gives no playable part.
     */
    private fun observeMatchContent(id: String): Observable<PlayerContentItem> {
        return LastLoadedMatchDetailsCache.get(id)
                .map { match ->
                    PlayerContentItem(
                            info = PlayerContentInfoItem(
                                    id = match.id,
                                    title = match.info.title,
                                    subtitle = match.event?.channelName,
                                    preview = Image.fromUrl(match.info.bannerUrl),
                                    logo = Image.fromUrl(match.event?.channelLogoUrl)
                            ),
                            playablePart = when (match.event?.type) {
                                EventType.CURRENT -> match.livePlayableInfo
                                EventType.CATCHUP -> match.eventPlayableInfo
                                else -> null
                            }
                                    ?.let { PlayerContentItem.PlayableContentPart.Streamable(it) }
                    )
                }
                .toObservable()
    }

    /**
     * News content: the subtitle is the publish time formatted with newsSubtitleFormat; the item
     * is playable only if the news has playable info.
     */
    private fun observeNewsContent(id: String): Observable<PlayerContentItem> {
        return LastLoadedNewsDetailsCache.get(id)
                .map { news ->
                    PlayerContentItem(
                            info = PlayerContentInfoItem(
                                    id = news.info.id,
                                    title = news.info.title,
                                    subtitle = newsSubtitleFormat.format(news.info.publishedAt),
                                    preview = news.preview
                            ),
                            playablePart = news.playableInfo?.let { PlayerContentItem.PlayableContentPart.Streamable(it) }
                    )
                }
                .toObservable()
    }

    /**
     * Event content emits twice at least. The first emission comes at once with an empty related
     * list, and later ones follow when the channel's current and catch-up events arrive. A CURRENT
     * event plays the channel's live stream; every other type uses the catch-up info, which may be
     * null and then leaves the item unplayable.
     */
    private fun observeEventContent(id: String): Observable<PlayerContentItem> = LastLoadedEventDetailsCache
            .get(id)
            .flatMapObservable { event ->
                observeRelatedCurrentAndCatchups(event.info.channelId)
                        .toObservable()
                        .startWith(emptyList<ProgramEventItem>())
                        .map { events ->
                            PlayerContentItem(
                                    info = PlayerContentInfoItem(
                                            id = event.id,
                                            title = event.info.name,
                                            subtitle = event.info.channelName,
                                            preview = Image.fromUrl(event.info.previewUrl),
                                            logo = Image.fromUrl(event.info.channelLogoUrl),
                                            relatedContent = events,
                                            detailsContentIdentity = ContentIdentity.event(event.id)
                                    ),
                                    playablePart = when (event.info.type) {
                                        EventType.CURRENT -> event.channelPlayableInfo
                                        else -> event.catchupPlayableInfo
                                    }
                                            ?.let {
                                                PlayerContentItem.PlayableContentPart.Streamable(it)
                                            }
                            )
                        }
            }

    /**
     * Movie content always has a playable part. Related movies are those matching the movie's
     * genres minus the movie itself, with an empty list emitted first so the screen appears before
     * they load.
     */
    private fun observeMovieContent(id: String): Observable<PlayerContentItem> = LastLoadedMovieDetailsCache
            .get(id)
            .flatMapObservable { movie ->
                observeRelatedMovies(movie.info.id, movie.info.genreIds.toSet())
                        .startWith(emptyList<ShortMoviePosterItem>())
                        .map { movies ->
                            PlayerContentItem(
                                    info = PlayerContentInfoItem(
                                            id = movie.info.id,
                                            title = movie.info.name,
                                            poster = Image.fromUrl(movie.info.posterUrl),
                                            preview = Image.fromUrl(movie.info.bannerUrl),
                                            relatedContentTitle = TvApplication.getInstance().resources.getString(R.string.recommended),
                                            relatedContent = movies
                                    ),
                                    playablePart = PlayerContentItem.PlayableContentPart.Streamable(movie.playableInfo)
                            )
                        }
            }

    /**
     * combineLatest emits only after all four sources have emitted once, then again whenever any
     * changes. The title is "<start time> <event name>" once the EPG event is loaded and null
     * while loading or otherwise. The subtitle falls back to the plain channel name.
     */
    private fun observeChannelContent(id: String, player: RxPlayer) = ChannelsDetailsCache
            .get(id)
            .toObservable()
            .let { channelContentFlow ->
                Observable.combineLatest(
                        channelContentFlow,
                        observeRelatedChannels(),
                        observeCurrentEvent(player, id),
                        observeEventsInTimeshiftWindow(id, player), { item, channels, epg, events ->
                    val channelInfo = when (epg) {
                        is EpgInfo.Loaded -> "${dateFormat.format(epg.event.startAt)} ${epg.event.name}"
                        else -> null
                    }
                    // The DVB position prefixes the name only when the channel has one and DVB is
                    // available, e.g. position 5 and name "News" give "5. News"; otherwise this is
                    // null.
                    val channelName = item.playableInfo
                            .content
                            .dvbPosition
                            ?.takeIf {
                                DvbManager.getInstance().isAvailable
                            }
                            ?.let {
                                "$it. ${item.info.name}"
                            }

                    // detailsContentIdentity points back to the channel so the screen can open its
                    // details.
                    PlayerContentItem(
                            info = PlayerContentInfoItem(
                                    id = item.id,
                                    title = channelInfo,
                                    subtitle = channelName ?: item.info.name,
                                    preview = Image.fromUrl(item.info.previewUrl),
                                    logo = Image.fromUrl(item.info.logoUrl),
                                    relatedContent = channels,
                                    timeshiftEvents = events,
                                    detailsContentIdentity = ContentIdentity.channel(item.id)
                            ),
                            playablePart = item.playableInfo.let {
                                PlayerContentItem.PlayableContentPart.Streamable(it)
                            }
                    )
                })
            }

    /**
     * Finds the EPG event at the moment being watched. The timeshift offset is sampled once a
     * second, and a one-minute ticker moves the target time forward even when the offset does not
     * change. The offset is subtracted from NTP milliseconds, so an offset of 60000 targets the
     * event airing one minute ago. onBackpressureLatest keeps only the newest date if the lookup
     * falls behind. switchMap drops a lookup when the date changes. startWith(Loading) lets the
     * channel combineLatest emit before the EPG answers.
     */
    private fun observeCurrentEvent(player: RxPlayer, channelId: String) =
            Observable.combineLatest(
                    player.observeProgress().map { (it as? PlayerProgress.Timeshift)?.offset ?: 0 }.sample(1, TimeUnit.SECONDS).distinctUntilChanged(),
                    Observable.interval(0, 1, TimeUnit.MINUTES),
                    Func2<Int, Long, Date> { offset, _ -> Date(ntp.currentTimeMillis - offset) }
            )
                    .onBackpressureLatest()
                    .distinctUntilChanged()
                    .switchMap { targetDate ->
                        EventsManager
                                .observeAndFetchEventsByTime(
                                        channelsIds = listOf(channelId),
                                        time = targetDate
                                )
                                .map { it[channelId] }
                    }
                    .startWith(EpgInfo.Loading)
                    .distinctUntilChanged()

    /**
     * Lists the events a viewer can seek to within the timeshift window. With no timeshift
     * progress the max offset is 0 and the list is empty. Otherwise, events are kept whose end is
     * not before now minus maxOffset; e.g. maxOffset 3600000 keeps events ending in the last hour
     * or later. The minute ticker re-runs the filter as the window slides.
     */
    private fun observeEventsInTimeshiftWindow(id: String, player: RxPlayer) = Observable
            .combineLatest(
                    player.observeProgress()
                            .map { (it as? PlayerProgress.Timeshift)?.maxOffset ?: 0 }
                            .distinctUntilChanged(),
                    Observable.interval(0, 1, TimeUnit.MINUTES),
                    Func2<Int, Long, Int> { maxOffset, _ -> maxOffset }
            )
            .flatMap { maxOffset ->
                if (maxOffset > 0) {
                    val windowStart = System.currentTimeMillis() - maxOffset
                    observeCurrentAndPastEventsForChannel(id)
                            .toObservable()
                            .map { it.filter { !(it.endAt.time < windowStart) } }
                } else {
                    Observable.just(emptyList<ProgramEventItem>())
                }
            }
            .distinctUntilChanged()

    /**
     * Unlike the event screen's list, this also keeps PAST events, because the timeshift window
     * can reach back into them.
     */
    private fun observeCurrentAndPastEventsForChannel(channelId: String) = observeRelatedEvents(channelId)
            .map { events ->
                events.filter {
                    it.type == EventType.CATCHUP || it.type == EventType.CURRENT || it.type == EventType.PAST
                }
            }

    /**
     * Keeps only events the player can stream, CATCHUP or CURRENT, for the related row on the
     * event screen.
     */
    private fun observeRelatedCurrentAndCatchups(channelId: String) = observeRelatedEvents(channelId)
            .map { events ->
                events.filter { it.type == EventType.CATCHUP || it.type == EventType.CURRENT }
            }

    /**
     * Each cached event goes through copyWithValidType with the NTP time at mapping, so the type
     * filters above compare against the current moment rather than the moment the cache was
     * filled.
     */
    private fun observeRelatedEvents(channelId: String) = LastLoadedRelatedEventsCache
            .get(channelId)
            .map { events ->
                val now = Date(ntp.currentTimeMillis)
                events.map { event ->
                    event.copyWithValidType(now)
                }
            }

    /**
     * Related channels are the favourites. A change in favourite ids cancels the previous channel
     * load through switchMap, and the loaded list then goes through itemsUpdater, which also gets
     * the stream-url pairs from the constructor.
     */
    private fun observeRelatedChannels() = ChannelsFavoritesManager
            .observeFavoriteIds()
            .switchMap { LastLoadedAllChannelsCache.get(it).toObservable() }
            .switchMap(itemsUpdater::updateItems)

    /**
     * Creates a new GetMoviesInteractor on every call and requests one page filtered by the given
     * genre ids, then removes the current movie by id.
     */
    private fun observeRelatedMovies(movieId: String, movieGenres: Set<String>) = GetMoviesInteractor()
            .interact(PaginationWithFiltersParams(filter = ContentFilters(
                    genresIds = movieGenres
            )))
            .toObservable()
            .map { it.items.filter { item -> item.id != movieId } }
            .switchMap(itemsUpdater::updateItems)

    /**
     * Always switches to content looked up by identity; interact's switchMap stops the stream for
     * the previous content.
     */
    fun setContent(identity: ContentIdentity) {
        contentSubject.onNext(PlayerScreen.InitialContent.ById(identity))
    }
}
