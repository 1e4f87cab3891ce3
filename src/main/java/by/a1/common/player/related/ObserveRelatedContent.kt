/*
 * Produces a stream of related-content states for whatever the player is showing, chosen by
 * content type and by the related-content context. setRelatedData stores the content, the context
 * and an optional parent identity in one state flow. invoke switches to a freshly built flow each
 * time that value changes, and flatMapLatest cancels the previous flow. In a collection context,
 * content other than episodes, series and channels shows the collection's cards first, and the
 * per-type loading takes over only if the collection flow throws. Repositories come from the
 * Toothpick scope, and handleScrollNearToEnd passes paging to whichever source currently fills the
 * list.
 */
package by.a1.common.player.related

import by.a1.common.R
import by.a1.common.TvApplication
import by.a1.common.content.CardsContext
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.audioshow.AudioshowRepository
import by.a1.common.api.PaginationParams
import by.a1.common.content.PlayableContentInfo
import by.a1.common.content.audioshow.item.toImageDtos
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.cards.CardItem
import by.a1.common.content.cards.CardsParams
import by.a1.common.content.events.items.ProgramEventInfoItem
import by.a1.common.content.images.CardImages
import by.a1.common.content.cards.CardsRepository
import by.a1.common.content.cards.DisplayedListState
import by.a1.common.content.channels.ChannelsRepository
import by.a1.common.content.events.EventsRepository
import by.a1.common.content.events.usecases.GetEventsByDays
import by.a1.common.content.movies.GetRecommendedMovies
import by.a1.common.content.series.SeriesRepository
import by.a1.common.content.series.items.EpisodeInSeriesItem
import by.a1.common.content.stream.cases.ObserveFocusedOrRandomPreviewStream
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
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow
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
 * The Boolean flag makes episode and series content produce a Series state with seasons even
 * outside leanback; without it, only leanback builds do.
 */
class ObserveRelatedContent(
    private val scope: Scope,
    private val isSeriesStateEnabled: Boolean = false,
) :
    CanHandleScrollNearToEnd {
    /**
     * The cached collection observer, kept while the collection id stays the same and replaced
     * when a different id is requested.
     */
    private var observeCollectionDetails: ObserveCollectionDetailsState? = null

    /**
     * Holds content, context and parent identity together, so one assignment changes all three at
     * once for invoke; null means there is nothing to relate, which invoke turns into None.
     */
    private val contentToRelatedContext = MutableStateFlow<Triple<ContentIdentity, RelatedContentContext, ContentIdentity?>?>(null)
    private val content: ContentIdentity?
        get() = contentToRelatedContext.value?.first

    val context: RelatedContentContext?
        get() = contentToRelatedContext.value?.second

    /**
     * This and the following repositories are resolved from the scope on first use, so a content
     * type resolves only the ones its branch touches.
     */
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

    /**
     * Resolved at construction, unlike the lazy repositories above, and exposed internally
     * together with two of them.
     */
    internal val cardsRepository = scope.getInstance<CardsRepository>()

    /**
     * invoke reads this value only when it builds a flow for new content, so toggling it later
     * does not rebuild the related state; it also gates visibleIndexRangeFlow.
     */
    val isVisible = MutableStateFlow(false)

    /**
     * Shared with the collection observer and the preview stream below, so both read the same list
     * position.
     */
    val displayedListState = DisplayedListState()

    // Visible indexes are only passed on while the related content is shown
    private val visibleIndexRangeFlow = displayedListState.visibleIndexRangeFlow
        .flatMapLatest { currentIndexRange ->
            isVisible.filter { it }.map { currentIndexRange }
        }

    /**
     * Previews of the focused (or a random) card of the collection state.
     */
    private val observePreviewItem = ObserveFocusedOrRandomPreviewStream(scope, displayedListState)

    /**
     * Builds the per-type flow first, so the collection branch can fall back to it if the
     * collection flow throws.
     */
    private suspend fun getRelatedContentFlow(
        content: ContentIdentity,
        context: RelatedContentContext,
        isVisible: Boolean = false,
        parentContentIdentity: ContentIdentity?,
    ): Flow<RelatedContentState> {

        // An empty Content list is turned into None, so the UI never gets a titled but empty row.
        val relatedContentFlow = loadRelatedItemsByContent(content, isVisible, parentContentIdentity)
            .map { result: RelatedContentState ->
                if (result is RelatedContentState.Content && result.items.isEmpty()) {
                    RelatedContentState.None
                } else {
                    result
                }
            }

        // Example: a movie in a Collection context shows the collection, while an episode in the
        // same context goes to relatedSeriesFlow. Any error that escapes either branch becomes a
        // single None.
        return if (context is RelatedContentContext.Collection &&
            content.type != ContentType.EPISODES &&
            content.type != ContentType.SERIES &&
            content.type != ContentType.CHANNELS
        ) {
            // Reuses the observer when the collection id matches, so paging and list state survive
            // a change of content inside the same collection.
            createObserveCollectionDetailsStateIfNeeded(context.id)
                .invoke()
                .mapLatest { state ->
                    val items = state.cardsListState.items
                    // An empty collection yields None rather than falling back to the per-type
                    // items.
                    if (items.isEmpty()) {
                        RelatedContentState.None
                    } else {
                        // The header is the collection's name, falling back to the generic "in
                        // collection" string.
                        val collectionTitle = state.collection.name.takeIf { it.isNotEmpty() }
                        RelatedContentState.Content(
                            items = items,
                            title = collectionTitle ?: resources.getString(R.string.in_collection),
                        )
                    }
                }
                .filterNotNull()
                .catch { emitAll(relatedContentFlow) }
        } else {
            relatedContentFlow
        }.catch { emit(RelatedContentState.None) }
    }

    /**
     * Compares the stored observer's cardsContext value with the requested id: asking for the same
     * id twice returns the same instance, and a new id discards the old observer and creates a
     * fresh one.
     */
    private fun createObserveCollectionDetailsStateIfNeeded(collectionId: String): ObserveCollectionDetailsState {
        val needCreate = observeCollectionDetails?.cardsContext?.value != collectionId
        if (needCreate) {
            observeCollectionDetails = null
        }
        if (observeCollectionDetails == null) {
            observeCollectionDetails = ObserveCollectionDetailsState(
                scope = scope,
                cardsContext = CardsContext.CollectionId(collectionId),
                visibleIndexRangeFlow = visibleIndexRangeFlow,
                observePreviewItem = observePreviewItem,
            )
        }
        // Not null here, because the branch above assigns it whenever it was null.
        return observeCollectionDetails!!
    }

    /**
     * Each new value of contentToRelatedContext cancels the flow built for the previous value and
     * starts a new one.
     */
    operator fun invoke(): Flow<RelatedContentState> {
        return contentToRelatedContext.flatMapLatest { contentToContext ->
            if (contentToContext == null) {
                flowOf(RelatedContentState.None)
            } else {
                val (content, context, parentContentIdentity) = contentToContext
                getRelatedContentFlow(
                    content = content,
                    context = context,
                    isVisible = isVisible.value,
                    parentContentIdentity = parentContentIdentity,
                )
            }
        }.catch {
            // Errors from the switching itself, outside the per-content catch, end in None.
            emit(RelatedContentState.None)
        }
    }

    /**
     * In a collection context with a created collection state, that state receives the scroll
     * request. Otherwise only movies page their recommendations.
     */
    override fun handleScrollNearToEnd() {
        observeCollectionDetails?.takeIf { context is RelatedContentContext.Collection }?.handleScrollNearToEnd()
            ?: if (content?.type == ContentType.MOVIES) {
                getRecommendedMovies.handleScrollNearToEnd()
            } else Unit
    }

    /**
     * Dispatches on content type; types not listed, and null content, produce a single None.
     */
    private suspend fun loadRelatedItemsByContent(
        content: ContentIdentity?,
        isVisible: Boolean,
        parentContentIdentity: ContentIdentity?,
    ): Flow<RelatedContentState> {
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
     * Loads the event once, follows its channel's flow, and rebuilds the schedule row on every
     * channel emission; mapLatest drops a rebuild still running when a newer channel value
     * arrives.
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
                // The channel's schedule comes back grouped by days and is flattened below.
                val eventsByDays = getEventsByDays(programContent)
                // Uses the clock from the scope's Ntp source, so each event's type is adjusted
                // against that time rather than the device clock.
                val date = Date(ntp.currentTimeMillis)
                // distinct drops events that are equal across day groups, so an event listed under
                // two days appears only once.
                val events = eventsByDays.flatMap { day -> day.events.orEmpty() }.distinct()
                RelatedContentState.Content(
                    items = events.map { event ->
                        event.copyWithValidType(date).info.toCardItem(programContent.playableInfo)
                    },
                    title = resources.getString(R.string.other_programs),
                )
            }
    }

    /**
     * Leanback is read from a boolean resource; on leanback the row can also carry recommended
     * movies.
     */
    private fun relatedSeriesFlow(content: ContentIdentity, isVisible: Boolean, parentContentIdentity: ContentIdentity?): Flow<RelatedContentState> {
        val isLeanback = ApplicationBase.instance.resources.getBoolean(R.bool.is_leanback)

        // The series lookup runs once per flow.
        return suspend {
            // A SERIES parent identity wins. Otherwise the series is found from the episode, or
            // is the content itself.
            val seriesIdentity = parentContentIdentity?.takeIf { it.type == ContentType.SERIES } ?: content
            // With no details found, the state is None and no movie recommendations are attached.
            val series = seriesRepository.getSeriesDetailsOrEpisodes(seriesIdentity)
            if (series == null) {
                RelatedContentState.None
            } else if (isLeanback || isSeriesStateEnabled) {
                RelatedContentState.Series(items = series.seasons)
            } else {
                // The title is formatted with the season count, e.g. three seasons pass "3" into
                // the related-episodes string.
                RelatedContentState.Content(
                    items = series.episodes.map { it.toCardItem() },
                    title = resources.getString(
                        R.string.related_episodes,
                        series.seasons.size.toString(),
                    ),
                )
            }
        }
            .asFlow()
            .combine(
                if (isLeanback) {
                    // Recommended movies are keyed by the episode or series id, not by the parent
                    // identity.
                    getRecommendedMovies.invoke(content.id)
                } else {
                    // A constant single-emission state, so combine still emits once on
                    // non-leanback builds.
                    flowOf(ItemsListState(emptyList(), isLoading = false))
                },
            ) { recommendedContent, recommendedMovies ->
                val movies: List<CardItem> = if (!isVisible || !isLeanback) {
                    emptyList()
                } else {
                    recommendedMovies.items
                }
                // Movie cards are attached to Content or Series. None passes through unchanged.
                when (recommendedContent) {
                    is RelatedContentState.Content -> recommendedContent.copy(
                        recommendationItems = movies,
                    )

                    is RelatedContentState.Series -> recommendedContent.copy(
                        recommendationItems = movies,
                    )

                    else -> recommendedContent
                }
            }
    }

    /**
     * Each emission of the paginated recommendations becomes a Content state, so pages loaded
     * through handleScrollNearToEnd update the row; an empty page list becomes None in
     * getRelatedContentFlow.
     */
    private fun relatedMoviesFlow(id: String): Flow<RelatedContentState.Content> {
        return getRecommendedMovies.invoke(id)
            .map { recommendedContent ->
                RelatedContentState.Content(
                    items = recommendedContent.items,
                    title = resources.getString(R.string.recommended_movies),
                )
            }
    }

    /**
     * One request for up to 200 channel cards, with no further paging.
     */
    private suspend fun relatedChannelsFlow(): Flow<RelatedContentState.Content> {
        val params = CardsParams.ParamsForType(
            types = listOf(ContentType.CHANNELS),
            pagination = PaginationParams(limit = 200),
        )
        // The request runs only when the flow is collected.
        return suspend {
            cardsRepository.requestCardsChunk(params)
        }.asFlow()
            .flatMapLatest { chunk ->
                val channels = chunk.items.map { CardItem.Horizontal.fromDto(it) }
                // An empty chunk emits nothing at all, so invoke emits no state for channels in
                // that case.
                if (channels.isNotEmpty()) {
                    val header = resources.getString(R.string.other_channels)
                    flowOf(RelatedContentState.Content(items = channels, title = header))
                } else {
                    emptyFlow()
                }
            }
    }

    /**
     * If either content or context is null, everything is cleared to null, which invoke maps to
     * None; a new triple, even one equal to the old, replaces the state flow value.
     */
    fun setRelatedData(
        content: ContentIdentity?,
        context: RelatedContentContext?,
        parentContentIdentity: ContentIdentity? = null,
    ) {
        contentToRelatedContext.value = if (content != null && context != null) Triple(content, context, parentContentIdentity) else null
    }

    /**
     * A failed lookup throws into the catch in getRelatedContentFlow and ends as None.
     */
    private fun relatedAudioshowFlow(content: ContentIdentity): Flow<RelatedContentState> = flow {
        val item = audioshowRepository.getAudioshowDetails(content)
        // Each part contributes its prepared card as it is.
        val list = item.parts.map { it.cardItem }
        // The row title is the audioshow's own name rather than a string resource.
        emit(RelatedContentState.Content(list, item.contentName))
    }

    /**
     * An event card of the channel's schedule; ratings come from the channel's playable info.
     */
    private fun ProgramEventInfoItem.toCardItem(playableInfo: PlayableContentInfo?): CardItem =
        CardItem.Horizontal.fromDto(
            CardInfo(
                id = id,
                title = name,
                subtitle = channelName,
                resourceId = id,
                deeplink = null,
                inappropriate = playableInfo?.ratingItem?.mayBeInappropriate ?: false,
                progress = null,
                contentType = ContentType.PROGRAM_EVENTS,
                contentImage = CardImages(images?.toImageDtos(), false),
            ),
        )
}

/**
 * An episode card labelled with its season; the series details keep no episode images.
 */
fun EpisodeInSeriesItem.toCardItem(): CardItem =
    CardItem.Horizontal.fromDto(
        CardInfo(
            id = id,
            title = episode.name,
            subtitle = seasonNumberString,
            resourceId = id,
            deeplink = null,
            inappropriate = playableInfo.ratingItem?.mayBeInappropriate ?: false,
            progress = progress,
            contentType = ContentType.EPISODES,
            contentImage = CardImages(),
        ),
    )
