/*
 * Supplies a stream of related content for the item currently set on this object, picking the
 * source by content type or, for collection contexts, from collection details. setCurrentContent
 * writes the identity and context pair into a state flow, and observeRelated switches to a new
 * pipeline whenever that pair changes, cancelling the previous one. Repositories and use cases
 * come from the Toothpick scope and are resolved on first use through the private getters.
 * Scroll-near-end events are routed to the cached collection state or to recommended movies
 * paging.
 */
package com.talnemex.common.player.related

import com.talnemex.common.R
import com.talnemex.common.TvApplication
import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.audioshow.AudioshowRepository
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.content.cards.CardsUpdater
import com.talnemex.common.content.cards.DisplayedListState
import com.talnemex.common.content.cards.ObservePreviewItem
import com.talnemex.common.content.channels.ChannelsRepository
import com.talnemex.common.content.events.EventsRepository
import com.talnemex.common.content.events.usecases.GetEventsByDays
import com.talnemex.common.content.movies.GetRecommendedMovies
import com.talnemex.common.content.series.SeriesRepository
import com.talnemex.common.content.watchprogress.WatchProgressRepository
import com.talnemex.common.helpers.time.Ntp
import com.talnemex.common.player.RelatedContentContext
import com.talnemex.kotlin.extensions.coroutine.flowOfSuspend
import com.talnemex.smartphone.screens.collectionDetails.ObserveCollectionDetailsState
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart
import qe.ScrollNearEndListener
import toothpick.Scope
import toothpick.ktp.extension.getInstance
import java.util.Date

@OptIn(ExperimentalCoroutinesApi::class, FlowPreview::class)
class ObserveRelatedContent(private val scope: Scope) : ScrollNearEndListener {
    /**
     * Holds null whenever setCurrentContent received a null identity or context, which makes
     * observeRelated emit Empty.
     */
    private val currentIdentityFlow =
        MutableStateFlow<Pair<ContentIdentity, RelatedContentContext>?>(null)
    /**
     * Resolved from the scope only on first access, so a content type that is never shown never
     * instantiates its repository, and later calls reuse the same instance.
     */
    private val seriesRepositoryLazy = lazy {
        scope.getInstance<SeriesRepository>()
    }
    private val audioshowRepositoryLazy = lazy {
        scope.getInstance<AudioshowRepository>()
    }
    private val recommendedMoviesLazy = lazy {
        scope.getInstance<GetRecommendedMovies>()
    }
    private val observeAllChannelsLazy = lazy {
        scope.getInstance<ObserveAllChannels>()
    }
    private val watchProgressRepositoryLazy = lazy {
        scope.getInstance<WatchProgressRepository>()
    }
    private val eventsRepositoryLazy = lazy {
        scope.getInstance<EventsRepository>()
    }
    private val ntpLazy = lazy {
        scope.getInstance<Ntp>()
    }
    private val channelsRepositoryLazy = lazy {
        scope.getInstance<ChannelsRepository>()
    }
    private val getEventsByDaysLazy = lazy {
        scope.getInstance<GetEventsByDays>()
    }
    /**
     * Passed as isVisible into every getRelatedContent call from observeRelated.
     */
    private var isActive = true
    private val resources = TvApplication.instance.resources
    /**
     * Cached so a repeated collection id reuses the same state; its presence also decides where
     * handleScrollNearToEnd goes.
     */
    private var collectionDetailsState: ObserveCollectionDetailsState? = null
    private val loadingStateFlow = MutableStateFlow(false)
    private val displayedListState = DisplayedListState()
    /**
     * Handed to every ObserveCollectionDetailsState created here as its visible-range source.
     */
    private val visibleRangeFlow = displayedListState.visibleIndexRangeFlow.flatMapLatest { range ->
        flowOf(range)
    }
    /**
     * Returns each card unchanged as a one-element flow; shared by the cards updater and the
     * collection states.
     */
    private val previewItemObserver = object : ObservePreviewItem {
        override fun invoke(item: CardItem): Flow<CardItem> = flowOf(item)
    }
    /**
     * Obtained eagerly at construction, unlike the lazy dependencies above.
     */
    private val cardsUpdater = scope.getInstance<CardsUpdater>().apply {
        setObservePreviewItem(previewItemObserver)
    }

    /**
     * flatMapLatest cancels the running pipeline on each new pair; an exception escaping it
     * produces one Empty, after which this flow completes and later pairs reach only a new
     * collector.
     */
    fun observeRelated(): Flow<RelatedContent> = currentIdentityFlow.flatMapLatest { current ->
        if (current == null) {
            flowOf(RelatedContent.Empty)
        } else {
            getRelatedContent(current.first, current.second, isActive)
        }
    }.catch { emit(RelatedContent.Empty) }

    /**
     * Both arguments must be non-null; otherwise the stored pair is cleared.
     */
    fun setCurrentContent(identity: ContentIdentity?, context: RelatedContentContext?) {
        currentIdentityFlow.value = if (identity != null && context != null) {
            identity to context
        } else {
            null
        }
    }

    /**
     * The when branch runs only if the collection call yields null, which includes having no
     * collection state; then movies page their recommendations and other types do nothing.
     */
    override fun handleScrollNearToEnd() {
        collectionDetailsState?.handleScrollNearToEnd()
            ?: when (getCurrentIdentity()?.type) {
                ContentType.MOVIES -> getRecommendedMovies().handleScrollNearToEnd()
                else -> Unit
            }
    }

    fun getCurrentContext() = currentIdentityFlow.value?.second

    private fun getRelatedContent(
        identity: ContentIdentity,
        context: RelatedContentContext,
        isVisible: Boolean
    ): Flow<RelatedContent> {
        // An empty Section is turned into Empty, so an empty card list never reaches collectors as
        // a titled section.
        val content = relatedFlowByType(identity, isVisible).map {
            if (it is RelatedContent.Section && it.cards.isEmpty()) RelatedContent.Empty else it
        }
        // Example: a movie opened from a collection shows collection details, while an episode
        // opened from the same collection falls through to the series flow.
        return if (context is RelatedContentContext.Collection &&
            identity.type != ContentType.EPISODES &&
            identity.type != ContentType.SERIES &&
            identity.type != ContentType.CHANNELS
        ) {
            // Each collection state is wrapped with the identity, and a value equal to the
            // previous one is dropped.
            val collectionContent: Flow<RelatedContent> = getOrCreateCollectionDetails(context.id)
                .stateFlow
                .mapLatest { state -> RelatedContent.Collection(identity, state) }
                .distinctUntilChanged()
            // Falls back to the type-based related content if the collection fails
            collectionContent.catch { emitAll(content) }
        } else {
            // This outer catch also covers errors thrown by the type-based fallback, ending the
            // flow with Empty.
            content
        }.catch { emit(RelatedContent.Empty) }
    }

    /**
     * A null identity or any type not listed yields a single Empty.
     */
    private fun relatedFlowByType(
        identity: ContentIdentity?,
        isVisible: Boolean
    ): Flow<RelatedContent> = when (identity?.type) {
        ContentType.MOVIES -> relatedMoviesFlow(identity.id)
        ContentType.EPISODES, ContentType.SERIES -> relatedSeriesFlow(identity, isVisible)
        ContentType.AUDIOSHOWS, ContentType.AUDIOSHOW_PARTS -> relatedAudioshowFlow(identity)
        ContentType.PROGRAM_EVENTS -> relatedEventsFlow(identity.id)
        ContentType.CHANNELS -> relatedChannelsFlow(isVisible)
        else -> flowOf(RelatedContent.Empty)
    }

    fun getDisplayedListState() = displayedListState

    /**
     * Emits one section of the audioshow's parts, titled with its content name.
     */
    private fun relatedAudioshowFlow(identity: ContentIdentity): Flow<RelatedContent> = flowOfSuspend {
        val audioshow = getAudioshowRepository().getAudioshowDetails(identity)
        RelatedContent.Section(
            audioshow.parts.map { it.cardItem },
            audioshow.contentName
        )
    }

    /**
     * Emits the details first, then, when visible, one snapshot of watch progress merged in;
     * firstOrNull stops listening after that first value, so later progress changes are not
     * followed.
     */
    private fun relatedSeriesFlow(
        identity: ContentIdentity,
        isVisible: Boolean
    ): Flow<RelatedContent> = flow {
        val series = getSeriesRepository().getSeriesDetails(identity)
        emit(series)
        if (isVisible) {
            getWatchProgressRepository().observeProgresses(series.episodes.map { it.id }).firstOrNull()?.let {
                emit(series.copyWithEpisodesProgresses(it))
            }
        }
    }.mapLatest { series ->
        RelatedContent.Series(series)
    }

    /**
     * When visible, each list from observeChannels(false) is emitted at once and then replaced by
     * the observeChannels(true) stream, which restarts on every new list from the first call.
     */
    private fun relatedChannelsFlow(isVisible: Boolean): Flow<RelatedContent.Section> {
        val channels = if (isVisible) {
            getObserveAllChannels().observeChannels(false)
                .flatMapLatest { firstChannels ->
                    getObserveAllChannels().observeChannels(true).onStart { emit(firstChannels) }
                }
        } else {
            getObserveAllChannels().observeChannels(true)
        }
        return channels.map { RelatedContent.Section(it, resources.getString(R.string.channels_title)) }
    }

    /**
     * The event is loaded once to find its channel; every channel update then rebuilds the section
     * from that channel's events grouped by day.
     */
    private fun relatedEventsFlow(eventId: String): Flow<RelatedContent> {
        return flowOfSuspend {
            getEventsRepository().getEvent(eventId)
        }.flatMapConcat { eventDetails ->
            getChannelsRepository().getFlow(eventDetails.info.channelId)
        }.mapLatest { channelDetails ->
            getEventsRepository().getEvent(eventId)
            val events = getEventsByDays().invoke(channelDetails)
            // Validity of each event is judged against NTP time rather than the device clock.
            val now = Date(getNtp().currentTimeMillis())
            RelatedContent.Section(
                events.flatMap { it.events.orEmpty() }.distinct().map {
                    it.copyWithValidType(now).info.toCardItem(channelDetails.playableInfo)
                },
                resources.getString(R.string.events_title),
            )
        }
    }

    /**
     * Every page emitted by the use case becomes a new section; paging is driven by
     * handleScrollNearToEnd on the same lazily cached instance.
     */
    private fun relatedMoviesFlow(identity: String): Flow<RelatedContent.Section> {
        return getRecommendedMovies().invoke(identity).map { page ->
            RelatedContent.Section(page.items, resources.getString(R.string.recommended_movies_title))
        }
    }

    /**
     * Returns the mutable flow itself, so callers can both read and set the loading flag.
     */
    fun getLoadingState(): MutableStateFlow<Boolean> {
        return loadingStateFlow
    }

    /**
     * A different collection id creates a new state and replaces the cached one; the same id
     * returns the existing state.
     */
    private fun getOrCreateCollectionDetails(collectionId: String) =
        collectionDetailsState?.takeIf { it.collectionId?.value == collectionId }
            ?: ObserveCollectionDetailsState(
                scope,
                CardsContext.CollectionId(collectionId),
                visibleRangeFlow,
                previewItemObserver,
            ).also {
                collectionDetailsState = it
            }

    private fun getSeriesRepository() = seriesRepositoryLazy.value

    private fun getAudioshowRepository() = audioshowRepositoryLazy.value

    private fun getChannelsRepository() = channelsRepositoryLazy.value

    /**
     * Null when no content pair is set.
     */
    private fun getCurrentIdentity() = currentIdentityFlow.value?.first

    private fun getEventsRepository() = eventsRepositoryLazy.value

    private fun getEventsByDays() = getEventsByDaysLazy.value

    private fun getRecommendedMovies() = recommendedMoviesLazy.value

    private fun getNtp() = ntpLazy.value

    private fun getObserveAllChannels() = observeAllChannelsLazy.value

    private fun getWatchProgressRepository() = watchProgressRepositoryLazy.value

}
