package by.a1.common.player.related

import by.a1.common.R
import by.a1.common.TvApplication
import by.a1.common.content.CardsContext
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.audioshow.AudioshowRepository
import by.a1.common.content.cards.CardItem
import by.a1.common.content.cards.CardsRepository
import by.a1.common.content.cards.DisplayedListState
import by.a1.common.content.channels.ChannelsRepository
import by.a1.common.content.events.EventsRepository
import by.a1.common.content.events.usecases.GetEventsByDays
import by.a1.common.content.movies.GetRecommendedMovies
import by.a1.common.content.series.SeriesRepository
import by.a1.common.content.stream.ObservePreviewItemInterface
import by.a1.common.content.watchprogress.WatchProgressRepository
import by.a1.common.helpers.time.Ntp
import by.a1.common.player.RelatedContentContext
import by.a1.smartphone.screens.collectionDetails.ObserveCollectionDetailsState
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd
import com.talnemex.libapplication.ApplicationBase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import toothpick.Scope
import java.util.Date
import toothpick.ktp.extension.getInstance

/**
 * Keeps the related-content row for the currently played item, switching between collection,
 * channel, event, movie, series and audioshow sources. Repositories come from the toothpick scope;
 * all but CardsRepository are resolved on first use.
 */
class ObserveRelatedContent(
    private val scope: Scope,
    private val isSeriesStateEnabled: Boolean = false,
) :
    CanHandleScrollNearToEnd {
    private var observeCollectionDetails: ObserveCollectionDetailsState? = null

    private val contentToRelatedContext = MutableStateFlow<Triple<ContentIdentity, RelatedContentContext, ContentIdentity?>?>(null)
    private val content: ContentIdentity?
        get() = contentToRelatedContext.value?.first

    val context: RelatedContentContext?
        get() = contentToRelatedContext.value?.second

    private val seriesRepository by lazy {
        scope.getInstance<SeriesRepository>()
    }

    internal val audioshowRepository by lazy {
        scope.getInstance<AudioshowRepository>()
    }

    private val getRecommendedMovies by lazy {
        scope.getInstance<GetRecommendedMovies>()
    }

    private val watchProgressRepository by lazy {
        scope.getInstance<WatchProgressRepository>()
    }

    internal val eventsRepository by lazy {
        scope.getInstance<EventsRepository>()
    }

    private val ntp by lazy {
        scope.getInstance<Ntp>()
    }

    private val channelsRepository by lazy {
        scope.getInstance<ChannelsRepository>()
    }

    private val getEventsByDays by lazy {
        scope.getInstance<GetEventsByDays>()
    }

    private var needShowPlaceHolders = true

    private val resources = TvApplication.instance.resources

    internal val cardsRepository = scope.getInstance<CardsRepository>()

    val isVisible = MutableStateFlow(false)

    val displayedListState = DisplayedListState()

    // Visible indexes are only passed on while the related content is shown
    private val visibleIndexRangeFlow = displayedListState.visibleIndexRangeFlow
        .flatMapLatest { currentIndexRange ->
            isVisible.filter { it }.map { currentIndexRange }
        }

    /**
     * Adapter that routes card preview requests to CardsRepository for the collection state.
     */
    private val observePreviewItem = object : ObservePreviewItemInterface {
        override fun invoke(item: CardItem) = cardsRepository.observePreviewItem(item)
    }

    private suspend fun getRelatedContentFlow(
        content: ContentIdentity,
        context: RelatedContentContext,
        isVisible: Boolean = false,
        parentContentIdentity: ContentIdentity?,
    ): Flow<RelatedContentState> {

        // An empty Content is turned into None, so an empty row is never shown with only a header.
        val relatedContentFlow = loadRelatedItemsByContent(content, isVisible, parentContentIdentity)
            .map { result: RelatedContentState ->
                if (result is RelatedContentState.Content && result.cards.isEmpty()) {
                    RelatedContentState.None
                } else {
                    result
                }
            }

        // Episodes, series and channels keep their own related lists even when opened from a
        // collection. Other types show the collection items instead.
        return if (context is RelatedContentContext.Collection &&
            content.type != ContentType.EPISODES &&
            content.type != ContentType.SERIES &&
            content.type != ContentType.CHANNELS
        ) {
            // If the collection flow fails, the per-type flow takes over. A failure after that, in
            // either branch, ends with None through the outer catch.
            createObserveCollectionDetailsStateIfNeeded(context.id)
                .invoke()
                .mapLatest { items ->
                    if (items.isEmpty()) {
                        RelatedContentState.None
                    } else {
                        // The header comes from the first card's collectionTitle, falling back to
                        // the generic "in collection" string.
                        val collectionTitle = items.getOrNull(0)?.collectionTitle
                        RelatedContentState.Content(
                            cards = items.map { card ->
                                card.copyWithValidType(content)
                            },
                            header = collectionTitle ?: resources.getString(R.string.in_collection),
                        )
                    }
                }
                .filterNotNull()
                .catch { emitAll(relatedContentFlow) }
        } else {
            relatedContentFlow
        }.catch { emit(RelatedContentState.None) }
    }

    private fun createObserveCollectionDetailsStateIfNeeded(collectionId: String): ObserveCollectionDetailsState {
        // A cached collection state is reused only while its cardsContext value equals the
        // requested collection id. Otherwise it is dropped and rebuilt, so paging and
        // visible-index tracking never carry over between collections.
        val needCreate = observeCollectionDetails?.cardsContext?.value != collectionId
        if (needCreate) {
            observeCollectionDetails = null
        }
        if (observeCollectionDetails == null) {
            observeCollectionDetails = ObserveCollectionDetailsState(
                scope = scope,
                mainContext = CardsContext.CollectionId(collectionId),
                visibleIndexes = visibleIndexRangeFlow,
                observePreviewItem = observePreviewItem,
            )
        }
        return observeCollectionDetails!!
    }

    operator fun invoke(): Flow<RelatedContentState> {
        // flatMapLatest cancels the previous related flow whenever setRelatedData changes the
        // triple.
        return contentToRelatedContext.flatMapLatest { contentToContext ->
            if (contentToContext == null) {
                flowOf(RelatedContentState.None)
            } else {
                val (content, context, parentContentIdentity) = contentToContext
                // isVisible is read once, when the triple changes. A later visibility change alone
                // does not rebuild this flow.
                getRelatedContentFlow(
                    content = content,
                    context = context,
                    isVisible = isVisible.value,
                    parentContentIdentity = parentContentIdentity,
                )
            }
        }.catch {
            emit(RelatedContentState.None)
        }
    }

    /**
     * If a collection state has been created, it receives the scroll request. Otherwise only
     * movies page their recommendations.
     */
    override fun handleScrollNearToEnd() {
        observeCollectionDetails?.handleScrollNearToEnd()
            ?: if (content?.type == ContentType.MOVIES) {
                getRecommendedMovies.handleScrollNearToEnd()
            } else Unit
    }

    private suspend fun loadRelatedItemsByContent(
        content: ContentIdentity?,
        isVisible: Boolean,
        parentContentIdentity: ContentIdentity?,
    ): Flow<RelatedContentState> {
        // A null content yields None.
        if (content == null) return flowOf(RelatedContentState.None)
        return when (content.type) {
            ContentType.CHANNELS -> {
                relatedChannelsFlow()
            }

            ContentType.PROGRAM_EVENTS -> {
                relatedEventsFlow(content.id)
            }

            ContentType.MOVIES -> {
                relatedMoviesFlow(content.id)
            }

            ContentType.EPISODES, ContentType.SERIES -> {
                relatedSeriesFlow(content = content, isVisible = isVisible, parentContentIdentity = parentContentIdentity)
            }

            ContentType.AUDIOSHOW_PARTS, ContentType.AUDIOSHOWS -> {
                relatedAudioshowFlow(content)
            }

            else -> flowOf(RelatedContentState.None)
        }
    }

    /**
     * Loads the event once, then follows its channel. Every channel emission rebuilds the list of
     * that channel's events.
     */
    private fun relatedEventsFlow(parentEventId: String): Flow<RelatedContentState> {
        return suspend {
            eventsRepository.getEvent(parentEventId)
        }
            .asFlow()
            .flatMapConcat { event ->
                channelsRepository.getFlow(event.info.channelId)
            }
            .mapLatest { programContent ->
                eventsRepository.getEvent(parentEventId)
                val eventsByDays = getEventsByDays(programContent)
                // Dates use NTP-corrected time rather than the device clock.
                val date = Date(ntp.currentTimeMillis)
                // distinct drops events that appear under more than one day.
                val events = eventsByDays.flatMap { day -> day.events.orEmpty() }.distinct()
                RelatedContentState.Content(
                    cards = events.map { event ->
                        event.copyWithValidType(date).info.toCardItem(programContent.playableInfo)
                    },
                    header = resources.getString(R.string.other_programs),
                )
            }
    }

    private fun relatedSeriesFlow(content: ContentIdentity, isVisible: Boolean, parentContentIdentity: ContentIdentity?): Flow<RelatedContentState> {
        val isLeanback = ApplicationBase.instance.resources.getBoolean(R.bool.is_leanback)

        return suspend {
            val episode = if (content.type == ContentType.EPISODES) seriesRepository.getEpisode(content.id) else null
            // A SERIES parent identity wins. Otherwise the id comes from the episode's seriesId,
            // or from the content itself when it is a series.
            val seriesId = if (parentContentIdentity != null && parentContentIdentity.type == ContentType.SERIES) {
                parentContentIdentity.id
            } else {
                episode?.seriesId ?: content.id.takeIf { content.type == ContentType.SERIES }
            }
            val series = seriesId?.let { seriesRepository.getSeries(it) }
            if (series == null) {
                RelatedContentState.None
            } else if (isLeanback || isSeriesStateEnabled) {
                RelatedContentState.Series(
                    header = "",
                    series = series,
                    episodesBySeason = seriesRepository.getEpisodesCachedFirst(series.info.id),
                    selectedSeasonId = episode?.seasonId ?: series.info.seasonsIds.firstOrNull(),
                )
            } else {
                RelatedContentState.Content(
                    cards = series.episodes.map { it.toCardItem() },
                    header = resources.getString(
                        R.string.related_episodes,
                        series.info.seriesMetaInfo?.numberOfSeasons.toString(),
                    ),
                )
            }
        }
            .asFlow()
            .combine(
                if (isLeanback) {
                    // Recommended movies are fetched only on leanback. Elsewhere a single empty
                    // list stands in, so combine still emits once the series state is ready.
                    getRecommendedMovies.invoke(content.id)
                } else {
                    flowOf(ItemsListState(emptyList(), isComplete = false))
                },
            ) { recommendedContent, recommendedMovies ->
                val movies: List<CardItem> = if (!isVisible || !isLeanback || recommendedMovies.list.isEmpty()) {
                    emptyList()
                } else {
                    listOf(
                        CardItem.Header(
                            title = resources.getString(R.string.in_collection),
                            collectionId = null,
                            items = recommendedMovies.list,
                            isTransparent = false,
                        ),
                    )
                }
                // Movie cards are appended to Content or attached to Series. None passes through
                // unchanged.
                when (recommendedContent) {
                    is RelatedContentState.Content -> RelatedContentState.Content(
                        cards = recommendedContent.cards + movies,
                        header = recommendedContent.header,
                    )

                    is RelatedContentState.Series -> recommendedContent.copy(
                        moviesCards = movies,
                    )

                    else -> recommendedContent
                }
            }
    }

    /**
     * scrollToCenter is set only for movie recommendations.
     */
    private fun relatedMoviesFlow(id: String): Flow<RelatedContentState.Content> {
        return getRecommendedMovies.invoke(id)
            .map { recommendedContent ->
                RelatedContentState.Content(
                    cards = recommendedContent.list,
                    header = resources.getString(R.string.recommended_movies),
                    scrollToCenter = true,
                )
            }
    }

    private suspend fun relatedChannelsFlow(): Flow<RelatedContentState.Content> {
        return suspend {
            channelsRepository.getCachedFirstList()
        }.asFlow()
            .flatMapLatest { channels -> cardsRepository.getChannelsListImmediate(channels) }
            .flatMapLatest { relatedChannels ->
                val channels = relatedChannels.map { (channel, nowAndNext) ->
                    fun nowNextWidthDp(): Int {
                        // The value is in pixels, since getDimensionPixelSize returns pixels. It
                        // is the card width plus space3 on both sides, e.g. 300 + 16 + 16 = 332.
                        val width = resources.getDimensionPixelSize(R.dimen.card_tv_epg_width)
                        val margin = resources.getDimensionPixelSize(R.dimen.space3)
                        return width + margin + margin
                    }

                    channel.toCardItem(
                        withGrid = true,
                        no = channel.info.channelNumber.toString(),
                        watchProgress = null,
                        nowNextWidthDp = nowNextWidthDp(),
                        isFavorite = false,
                        allowSetFavorites = false,
                        nowEventInfo = nowAndNext?.nowEventInfo,
                        nextEventInfo = nowAndNext?.nextEventInfo,
                        showLockedLabel = !channel.available,
                        isScheduledForRemoval = channel.isScheduledForRemoval,
                    )
                }
                // With no channels, nothing is emitted for that list, not even None.
                if (channels.isNotEmpty()) {
                    val header = resources.getString(R.string.other_channels)
                    flowOf(RelatedContentState.Content(cards = channels, header = header))
                } else {
                    emptyFlow()
                }
            }
    }

    fun setRelatedData(
        content: ContentIdentity?,
        context: RelatedContentContext?,
        parentContentIdentity: ContentIdentity? = null,
    ) {
        // Both content and context are required. Otherwise the state is cleared to null and invoke
        // emits None.
        contentToRelatedContext.value = if (content != null && context != null) Triple(content, context, parentContentIdentity) else null
    }

    /**
     * Emits nothing when the series has no id or the season lookup returns null.
     */
    fun loadEpisodesForSeason(relatedContent: RelatedContentState.Series, seasonId: String): Flow<RelatedContentState.Series> {
        return suspend {
            relatedContent.series?.id?.let {
                seriesRepository.getEpisodes(
                    id = it,
                    seasonId = seasonId,
                )
            }
        }.asFlow()
            .flatMapLatest { episodesResource ->
                if (episodesResource == null) {
                    emptyFlow()
                } else {
                    // Ids with no cached episode are dropped. A null id list gives an empty
                    // season.
                    val episodes = episodesResource.nextEpisodesIds.orEmpty().mapNotNull { episodeId ->
                        seriesRepository.getEpisodeCachedFirst(episodeId)
                    }
                    // The loaded season replaces any earlier entry for the same season id and
                    // becomes the selected one.
                    flowOf(
                        relatedContent.copy(
                            selectedSeasonId = episodesResource.seasonId,
                            watchNext = episodesResource.watchingInfo?.watchNext,
                            episodesBySeason = relatedContent.episodesBySeason + (episodesResource.seasonId to episodes),
                        ),
                    )
                }
            }
    }

    private fun relatedAudioshowFlow(content: ContentIdentity): Flow<RelatedContentState> {
        return suspend {
            // The id is passed only for AUDIOSHOWS content. For an audioshow part it is null.
            val audioshow = audioshowRepository.getAudioshowCachedFirst(content.id.takeIf { content.type == ContentType.AUDIOSHOWS })
            val audioshowWithEpisodes = audioshow?.let {
                // Takes the first emission of the watch-progress flow and the single audioshow in
                // it.
                audioshowRepository.combineWithWatchProgress(listOf(it)).first().first()
            }
            // An audioshow without episodes yields None rather than an empty header card.
            if (audioshowWithEpisodes == null || audioshowWithEpisodes.episodes.isEmpty()) {
                RelatedContentState.None
            } else {
                RelatedContentState.Content(
                    cards = listOf(
                        CardItem.Header(
                            title = audioshowWithEpisodes.audioshow.info.title,
                            collectionId = audioshowWithEpisodes.audioshow.info.id,
                            items = audioshowWithEpisodes.episodes,
                        ),
                    ),
                    header = audioshowWithEpisodes.audioshow.info.title,
                )
            }
        }.asFlow()
    }
}
