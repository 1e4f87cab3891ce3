/*
 * Runs the TV player screen by merging three inputs into one PlayerOverlayScreenState: the player
 * controller's state flow, related content from ObserveRelatedContent, and the scale controller.
 * These inputs live in mutable fields, and updateUiState republishes them together.
 * setInitialContent stores the content, calls onViewAttached to start the collectors, and then
 * calls showContent to start playback. onViewDetached and releasePlayer cancel those collectors.
 * The class also pages series episodes and restarts a five-second auto-hide timer for the controls
 * on each interaction. Channel and EPG navigation is handled by emitting identities to
 * ChannelHelper.contentIdentityToSwitch.
 */
package by.a1.androidTv.screens.player

import android.view.SurfaceHolder
import androidx.lifecycle.viewModelScope
import by.a1.androidTv.screens.base.helper.ChannelHelper
import by.a1.common.TvApplication
import by.a1.common.api.auth.config.license.EulaAcceptedPreference
import by.a1.common.api.network.NetworkInfoCache
import by.a1.common.belta.BeltaConfig
import by.a1.common.configs.ConfigRepository
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.events.EventType
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.content.favorites.FavoritesManager
import by.a1.common.content.payments.base.ISubscribeHandler
import by.a1.common.content.recommendations.SearchWordRecommendationContentRepository
import by.a1.common.content.series.SeriesRepository
import by.a1.common.content.series.items.SeasonItem
import by.a1.common.features.analytics.AnalyticsManager
import by.a1.common.features.main.BaseViewModel
import by.a1.common.features.player.PlayerOverlayScreenState
import by.a1.common.features.player.PlayerUiEvent
import by.a1.common.helpers.payment.SubscribeHandler
import by.a1.common.player.PlayerController
import by.a1.common.player.PlayerOverlayArguments
import by.a1.common.player.RelatedContentContext
import by.a1.common.player.related.ObserveRelatedContent
import by.a1.common.player.related.RelatedContentState
import by.a1.common.player.states.PlayerContentStatus
import by.a1.common.player.states.PlayerControllerState
import by.a1.common.player.states.PlayerInitialContent
import by.a1.common.ui.pagestate.PageStateHandler
import by.a1.common.users.AgeRestrictionManager
import com.talnemex.coroutineplayer.scale.PlayerScaleController
import com.talnemex.coroutineplayer.scale.PlayerScaleState
import com.talnemex.eventbasedplayer.state.PlayerBandwidth
import com.talnemex.eventbasedplayer.state.PlayerLanguage
import com.talnemex.eventbasedplayer.state.RewindDirection
import com.talnemex.eventbasedplayer.state.Size
import com.talnemex.kotlin.extensions.coroutine.cancelAndClear
import com.talnemex.kotlin.extensions.coroutine.eventFlow
import com.talnemex.kotlin.extensions.coroutine.launchIO
import com.talnemex.kotlin.extensions.coroutine.stateFlow
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler
import com.talnemex.libapplication.ApplicationBase
import by.a1.common.player.legacy.SurfaceAdapterAbstract
import com.talnemex.libmediaplayercommon.speed.PlaybackSpeed
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import toothpick.Scope
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

/**
 * The default scope is a Toothpick subscope of the root scope keyed by this class, and all
 * injected dependencies below are resolved from it. ISubscribeHandler calls are delegated to
 * subscribeHandler.
 */
class PlayerViewModel(
    val scope: Scope = KTP.openRootScope().openSubScope(PlayerViewModel::class),
    subscribeHandler: SubscribeHandler = scope.getInstance<SubscribeHandler>(),
) : BaseViewModel(), ISubscribeHandler by subscribeHandler {

    private val favoritesManager = scope.getInstance<FavoritesManager>()
    /**
     * Set by the collector of contentIdentity, which writes only non-null values, and cleared
     * directly inside that flow when nothing is playable. While an episode plays, the collector
     * stores the parent identity that the flow emits instead of the episode's own identity.
     */
    var currentContentIdentity: ContentIdentity? = null
        private set
    private val ageRestrictionManager = scope.getInstance<AgeRestrictionManager>()
    private val networkInfoCache = scope.getInstance<NetworkInfoCache>()
    /**
     * Taken from an EpisodeWithSeriesInfo status in onPlayerControllerStateChanged and null for
     * every other status. It is passed to fetchSeason and preferred over currentContentIdentity
     * for channel navigation.
     */
    private var parentContentIdentity: ContentIdentity? = null
    /**
     * When true, onRelatedContentChanged ignores every update, so the overlay keeps whatever
     * related state it already had.
     */
    private var isTvX: Boolean = false

    val configRepository: ConfigRepository = scope.getInstance<ConfigRepository>()
    /**
     * Placeholder with an empty id and UNKNOWN type until setInitialContent runs; releasePlayer
     * puts the same placeholder back. reloadPlayerContent retries with whatever value is stored
     * here.
     */
    private var initialContent: PlayerInitialContent =
        PlayerInitialContent.ByContentIdentity(ContentIdentity("", ContentType.UNKNOWN))
    /**
     * The visible_seasons boolean resource is read once, at construction.
     */
    private val observeRelatedContent = ObserveRelatedContent(
        scope, visibleSeasons = ApplicationBase.getInstance().resources
            .getBoolean(by.a1.common.R.bool.visible_seasons)
    )
    private var relatedContentState: RelatedContentState = RelatedContentState.None

    private val relatedContentStateFlow = MutableStateFlow<RelatedContentState>(RelatedContentState.None)
    /**
     * Stub state until the first controller state arrives; also reset to a stub by releasePlayer.
     */
    private var playerControllerState: PlayerControllerState = PlayerControllerState.stub()
    private var scaleState: PlayerScaleState? = null
    private var surface: SurfaceAdapterAbstract? = null
    private val scaleController = PlayerScaleController()
    val player: PlayerController = scope.getInstance()

    /**
     * Holds the collectors launched by onViewAttached and getEpisodeInfo. cancelAndClear empties
     * the list on detach or release, so a later attach starts with a fresh set.
     */
    private val jobs = mutableListOf<Job>()
    private var relatedContentContext: RelatedContentContext = RelatedContentContext.Empty
    private val seriesRepository: SeriesRepository by lazy { scope.getInstance<SeriesRepository>() }
    private val searchKeyWordRecommendationContentRepository: SearchWordRecommendationContentRepository by lazy {
        scope.getInstance<SearchWordRecommendationContentRepository>()
    }
    var programEventItems: List<PlayerInitialContent> = emptyList()

    private var controlsHideTimerJob: Job? = null
    private var controlsCombineJob: Job? = null

    val stateHandler = PageStateHandler(player.stateFlow(), true)
    /**
     * Season shown in the related list. playableSeasonIndex is the season of the content that is
     * playing, and relatedContentVisibility copies it into this field when the list opens.
     */
    val selectedSeasonIndex = MutableStateFlow(0)
    val playableSeasonIndex = MutableStateFlow(0)
    val contentIsPlaying: MutableStateFlow<Boolean> = stateFlow(false)
    val isIptvSupported = stateFlow(false)
    private var isSwitchingContent = false

    /**
     * Runs on IO. A null isIptvSupported becomes false because of the comparison with true.
     */
    private fun checkIsIptvSupported(): Job = viewModelScope.launchIO {
        isIptvSupported.value = networkInfoCache.get().isIptvSupported == true
    }

    // Серии плеера
    private val episodesPageSize = 50
    private val currentPlayerEpisodesOffset = MutableStateFlow(0)
    private val isLoadingMorePlayerEpisodes = MutableStateFlow(false)
    val hasMorePlayerEpisodes = MutableStateFlow(false)
    val isLoadingEpisodes = MutableStateFlow(false)
    /**
     * Initial episode count from the config, read when the first chunk of a season arrives. It is
     * used as the number of leading episodes to skip when a larger chunk is merged into
     * accumulatedPlayerState.
     */
    private var totalEpisodesInPlayerSeason = 0
    private var isRelatedContentVisible = false
    /**
     * Series state that grows as pages arrive, holding one merged SeasonItem.
     * resetPlayerPagination sets it back to null.
     */
    private var accumulatedPlayerState: RelatedContentState.Series? = null

    /**
     * Forwards surface lifecycle events to this view model's surface methods.
     */
    val surfaceHolderCallback = object : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) = onSurfaceCreated()
        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            onSurfaceSizeChanged(Size(width, height))
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) = onSurfaceDestroyed()
    }

    /**
     * Replaced as a whole by updateUiState whenever any of its three source fields changes.
     */
    val playerOverlayScreenState = MutableStateFlow(
        PlayerOverlayScreenState(
            playerControllerState = playerControllerState,
            relatedContentState = relatedContentState,
            scaleState = scaleState
        )
    )

    private val _isPlayerControlsVisible = stateFlow(false)
    val isPlayerControlsVisible = _isPlayerControlsVisible.asStateFlow()

    /**
     * Each emission re-runs the auto-hide combine in onViewAttached, which restarts the hide timer
     * even when visibility is unchanged.
     */
    private val onPlayerControlsInteractionEvent = eventFlow<Unit>()

    /**
     * True while a rewind key is held, so the controls are not hidden during seeking.
     */
    private val stopPlayerOverlayTimer: MutableStateFlow<Boolean> = stateFlow(false)

    /**
     * Gate for the season loader, which filters on true. A StateFlow drops equal values, so
     * callers set false and then true to force a new load.
     */
    private val canLoadEpisodes = stateFlow(false)

    /**
     * Does nothing while a page is loading, when no page remains, or on Belta. Otherwise it marks
     * loading and moves the offset, for example from 0 to 50 and then to 100.
     */
    fun loadMorePlayerEpisodes() {
        if (isLoadingMorePlayerEpisodes.value || !hasMorePlayerEpisodes.value) return
        if (BeltaConfig.isBelta()) return
        isLoadingMorePlayerEpisodes.value = true
        currentPlayerEpisodesOffset.value = currentPlayerEpisodesOffset.value + episodesPageSize
    }

    /**
     * Returns every paging field to its first-page state so that the next season starts from
     * scratch.
     */
    private fun resetPlayerPagination() {
        currentPlayerEpisodesOffset.value = 0
        hasMorePlayerEpisodes.value = false
        isLoadingMorePlayerEpisodes.value = false
        totalEpisodesInPlayerSeason = 0
        accumulatedPlayerState = null
    }

    fun changePlayableSeasonIndex(newIndex: Int){
        playableSeasonIndex.value = newIndex
    }

    /**
     * Negative indexes are ignored, and pagination resets only when the index really changes. When
     * the new season has no episodes yet, the loader is re-triggered only on a change, so
     * repeating the same index cannot start a second load. The cast assumes that every item of a
     * Series state is a SeasonItem.
     */
    fun changeSelectedSeasonIndex(newIndex : Int) {
        if (newIndex < 0) return
        val hasChanged = selectedSeasonIndex.value != newIndex
        selectedSeasonIndex.value = newIndex
        if (hasChanged) {
            resetPlayerPagination()
        }
        val state = relatedContentState
        if (state is RelatedContentState.Series && newIndex < state.items.size) {
            val newItem = state.items[newIndex] as SeasonItem
            if (newItem.episodes.isEmpty()) {
                if (hasChanged) {
                    isLoadingEpisodes.value = true
                    // Re-emit so the filtered episodes loader is triggered again
                    canLoadEpisodes.value = false
                    canLoadEpisodes.value = true
                }
            } else {
                isLoadingEpisodes.value = false
            }
        }
    }

    /**
     * Collectors must be attached before showContent so that the first controller states and
     * related content for this content are observed.
     */
    fun setInitialContent(initialContent: PlayerInitialContent) {
        this.initialContent = initialContent
        onViewAttached()
        showContent(
            args = PlayerOverlayArguments(
                initialContent = initialContent,
                autoplay = true,
            )
        )
    }

    fun setTvX(isTvX: Boolean) {
        this.isTvX = isTvX
    }

    /**
     * Starts every collector. Before this runs, no controller state, related content or scale
     * change reaches the overlay.
     */
    fun onViewAttached() {
        checkIsIptvSupported()
        player.onViewAttached()

        // Each controller state first feeds the scale sizes and the related-data inputs through
        // onPlayerControllerStateChanged, and is then published.
        jobs.add(viewModelScope.launchIO {
            player.stateFlow().collect { newState ->
                onPlayerControllerStateChanged(newState)
                playerControllerState = newState
                updateUiState()
            }
        })
        // Handles every related-content state except Series, which the collector below handles.
        // Each emission may also drive a retry of a failed playback.
        jobs.add(viewModelScope.launchIO {
            observeRelatedContent()
                .onEach { relatedContent ->
                    var showErrorOnRetry = true
                    // While playback is in error and retries remain, a new related-content
                    // emission triggers player.retry and suppresses the related-content error.
                    if (playerControllerState.contentWithAvailability.contentStatus is PlayerContentStatus.Error) {
                        if (player.retriesAmount > 0) {
                            player.retry()
                            showErrorOnRetry = false
                        }
                    }
                    // A related-content error turns a Playback state into an Error state wrapping
                    // a SecurityException. Any other controller state is left unchanged.
                    if (relatedContent is RelatedContentState.Error && showErrorOnRetry) {
                        (playerControllerState as? PlayerControllerState.Playback)?.playback?.let { playback ->
                            playerControllerState = PlayerControllerState.Error(
                                contentInfo = playback.contentInfo,
                                episodesList = relatedContent,
                                throwable = SecurityException(relatedContent.throwable.localizedMessage),
                                retriesAmount = playerControllerState.retriesAmount,
                                initialContent = playerControllerState.initialContent,
                                contentWithAvailability = null
                            )
                            updateUiState()
                        }
                    }
                }
                .filter { relatedContent -> relatedContent !is RelatedContentState.Series }
                .flatMapLatest { relatedContent ->
                    val contentWithAvailability = playerControllerState.contentWithAvailability

                    val currentIdentity = relatedContentContext.excludeStateContentIdentity
                    // This is a value comparison, so an equal identity held in a different
                    // object counts as the same content.
                    val sameContent = currentIdentity == contentWithAvailability.playableContentInfo?.content?.identity

                    // do not show previous content related blocks on playback controller screen
                    val isShown = if (sameContent) {
                        // For the content that is already playing, recommendation, program-event
                        // and channel-by-name blocks are hidden. For other content, the
                        // program-list variants are hidden instead.
                        relatedContent !is RelatedContentState.Recommendations &&
                                relatedContent !is RelatedContentState.ProgramEvent &&
                                relatedContent !is RelatedContentState.ChannelFromListByName
                    } else {
                        relatedContent !is RelatedContentState.ProgramEventRecommendations &&
                                relatedContent !is RelatedContentState.ChannelFromProgramListByName
                    }
                    // An empty flow leaves the previously shown related state in place.
                    if (isShown) flowOf(relatedContent) else emptyFlow()
                }
                .collectLatest {
                    onRelatedContentChanged(it)
                }
        })

        // Pages series episodes: it merges each new chunk into accumulatedPlayerState and
        // publishes a state that depends on whether the related list is visible.
        jobs.add(viewModelScope.launchIO {
            observeRelatedContent().collectLatest {
                if (it is RelatedContentState.Series && it.relatedContentSeason != null) {
                    // Only the first chunk of a season that has more pages, outside Belta, reads
                    // the initial count. take(2) collects at most two config emissions, and the
                    // last one wins.
                    if (it.paginationChunk
                            ?.currentOffset == 0 && it.paginationChunk?.isLastItem == false && !BeltaConfig.isBelta()
                    ) {
                        configRepository.config.take(2).collect { config ->
                            totalEpisodesInPlayerSeason = config.episodesOptions.initialEpisodesCount
                        }
                    }
                    // A null chunk or a missing flag counts as no more pages.
                    hasMorePlayerEpisodes.value = it.paginationChunk?.isLastItem == false
                    isLoadingMorePlayerEpisodes.value = false
                    // The season chunk carries a single SeasonItem, which is taken as the new
                    // page.
                    var items = (it.relatedContentSeason as RelatedContentState).items.first() as SeasonItem

                    val accumulatedPlayerItems = (accumulatedPlayerState as? RelatedContentState.Series)?.items
                    val firstItem = accumulatedPlayerItems?.firstOrNull() as? SeasonItem
                    val accumulatedPlayerEpisodesCount = firstItem?.episodes?.size ?: 0
                    val newEpisodesCount = items.episodes.size

                    // Merges only when the chunk holds more episodes than were accumulated.
                    // Example: 30 accumulated, initial count 30, chunk of 80 episodes; the result
                    // is the 30 kept plus the last 50, which makes 80. With nothing accumulated,
                    // the chunk is used as it is.
                    if (newEpisodesCount > accumulatedPlayerEpisodesCount) {
                        val existingFirstItem = accumulatedPlayerState?.items?.firstOrNull() as? SeasonItem
                        val episodes = existingFirstItem?.episodes.orEmpty()
                        if (episodes.isNotEmpty()) {
                            items = items.copy(
                                episodes = episodes
                                        + items.episodes.takeLast(
                                    items.episodes.size - totalEpisodesInPlayerSeason
                                )
                            )
                        }

                        // The merged season replaces the items, and a missing selected index
                        // defaults to 0.
                        accumulatedPlayerState = (accumulatedPlayerState ?: it).copy(
                            items = listOf(items),
                            selectedItemIndex = it.selectedItemIndex ?: 0
                        )

                        if(isRelatedContentVisible) {
                            // Inside this branch the new count is larger than the accumulated one,
                            // so this sets loading to false.
                            isLoadingEpisodes.value = newEpisodesCount == accumulatedPlayerEpisodesCount
                        }
                    } else {
                        if(isRelatedContentVisible) {
                            isLoadingEpisodes.value = false
                        }
                    }

                    // Visible and loaded: the accumulated state, or else the chunk with its merged
                    // season. Visible and still loading: the chunk's fields with the merged
                    // season. Hidden: the chunk trimmed to its first item when pages were
                    // accumulated, else the chunk unchanged.
                    if (!isLoadingEpisodes.value && isRelatedContentVisible) {
                        onRelatedContentChanged(
                            accumulatedPlayerState ?: if (it.items.isNotEmpty()) {
                                it.copy(
                                    items = listOf(items), selectedItemIndex = it.selectedItemIndex
                                )
                            } else {
                                it
                            })
                    } else if (isRelatedContentVisible) {
                        onRelatedContentChanged(
                            (accumulatedPlayerState ?: it).copy(
                                items = listOf(items), selectedItemIndex = it.selectedItemIndex
                            ))
                    } else {
                        onRelatedContentChanged(
                            if (accumulatedPlayerState != null) {
                                it.copy(
                                    items = listOf(it.items.first())
                                )
                            } else {
                                it
                            })
                    }
                } else {
                    // Any non-series state clears the loading flag when the list is visible.
                    if(isRelatedContentVisible) {
                        isLoadingEpisodes.value = false
                    }
                }
            }
        })
        // Scale changes are stored and republished with the rest of the overlay state.
        jobs.add(viewModelScope.launchIO {
            scaleController.observeCurrentScale().collectLatest {
                scaleState = it
                updateUiState()
            }
        })

        // Объединяем все источники для автоскрытия контролов в один поток
        controlsCombineJob?.cancel()
        // The interaction flow starts with one Unit because combine waits until every source has
        // emitted before it produces any value.
        controlsCombineJob = viewModelScope.launchIO {
            combine(
                isPlayerControlsVisible,
                onPlayerControlsInteractionEvent.onStart { emit(Unit) },
                playerOverlayScreenState.map { screenState ->
                    // Не скрываем при ошибке воспроизведения
                    !screenState.playerControllerState.showPlaybackError
                }.distinctUntilChanged(),
                stopPlayerOverlayTimer
            ) { isVisible, _, canHideByError, stopTimer ->
                isVisible && canHideByError && !stopTimer
            }.collect { shouldHide ->
                controlsHideTimerJob?.cancel()
                controlsHideTimerJob = null

                if (shouldHide) {
                    // Launched without a dispatcher, so the delay and the hide run on
                    // viewModelScope's main dispatcher, not on IO.
                    controlsHideTimerJob = viewModelScope.launch {
                        delay(PLAYER_CONTROLS_HIDING_DELAY)
                        setPlayerControlsVisibility(false)
                    }
                }
            }
        }

        // Nulls are skipped here, so the last known identity survives until the flow itself clears
        // it.
        jobs.add(viewModelScope.launchIO {
            contentIdentity.collectLatest { contentIdentity ->
                contentIdentity?.let { identity ->
                    currentContentIdentity = identity
                }
            }
        })
        // Loads a season when loading is allowed and either the season index or the page offset
        // changes. collectLatest cancels a fetch still in progress when a newer trigger arrives.
        jobs.add(viewModelScope.launchIO {
            combine(
                canLoadEpisodes.filter { it },
                selectedSeasonIndex,
                currentPlayerEpisodesOffset
            ) { _, seasonIndex, _ -> seasonIndex }
                .flatMapLatest { seasonIndex ->
                    if (isRelatedContentVisible) flowOf(seasonIndex) else emptyFlow()
                }
                .collectLatest {
                    // Clears the shown related state before fetching, using the parent identity
                    // and the current selected season.
                    onRelatedContentChanged(RelatedContentState.None)
                    seriesRepository.fetchSeason(
                        scope.getInstance(), parentContentIdentity, selectedSeasonIndex.value
                    )
                }
        })
    }

    /**
     * Loads the episode details and passes their search keywords to the recommendations repository.
     */
    private fun getEpisodeInfo(contentIdentity: ContentIdentity) {
        jobs.add(viewModelScope.launchIO {
            val episodeDto = seriesRepository.episodeInfo(contentIdentity.id)
            // When searchKeywords is null, the tag names are used as keywords instead.
            episodeDto.run {
                searchKeyWordRecommendationContentRepository.setSearchKeyWords(searchKeywords
                    ?: this.searchTagsNames)
            }
        })
    }

    fun setPlayerControlsVisibility(isVisible: Boolean) {
        _isPlayerControlsVisible.value = isVisible
    }

    fun onPlayerControlsInteraction() {
        onPlayerControlsInteractionEvent.tryEmit(Unit)
    }

    /**
     * Collectors are cancelled first so they cannot write new state while the fields below are
     * reset.
     */
    fun releasePlayer() {
        cancelAndClear(jobs)
        initialContent = PlayerInitialContent.ByContentIdentity(
                ContentIdentity(
                    id = "",
                    type = ContentType.UNKNOWN
                )
            )
        canLoadEpisodes.value = false
        player.setContent(null)
        observeRelatedContent.setRelatedData(null, null)
        contentIsPlaying.value = false
        // Clears the related-content context and hands the player null content again, without
        // autoplay.
        showContent(null)
        setSurface(null)
        scaleState = null
        playerControllerState = PlayerControllerState.stub()
        relatedContentState = RelatedContentState.None
        // Published directly instead of through updateUiState, with fresh stubs.
        playerOverlayScreenState.value = PlayerOverlayScreenState(
            playerControllerState = PlayerControllerState.stub(),
            relatedContentState = RelatedContentState.None,
            scaleState = null
        )
        observeRelatedContent.clearData()
        player.clearStateFlow()
    }

    /**
     * Each new content starts at normal speed. A null args value gives an Empty context, null
     * content and no autoplay.
     */
    fun showContent(args: PlayerOverlayArguments?) {
        setSpeed(PlaybackSpeed.SPEED_1_0)

        val content = args?.initialContent
        relatedContentContext = args?.relatedContentContext
                ?: RelatedContentContext.Empty
        player.setContent(content, args?.autoplay == true)
        updateUiState()
    }

    fun setSurface(surfaceAdapter: SurfaceAdapterAbstract?) {
        surface = surfaceAdapter
    }

    /**
     * Does nothing until setSurface has supplied an adapter.
     */
    fun onSurfaceCreated() {
        if (LogTv.hasActiveLoggers()) {
            LogTv.i(Log.createTag(), "[np] onSurfaceCreated")
        }
        surface?.let { player.onSurfaceCreated(it) }
    }

    fun onSurfaceSizeChanged(size: Size) {
        if (LogTv.hasActiveLoggers()) {
            LogTv.i(Log.createTag(), "[np] onSurfaceSizeChanged $size")
        }
        player.onSurfaceSizeChanged(size)
    }

    fun onSurfaceDestroyed() {
        if (LogTv.hasActiveLoggers()) {
            LogTv.d(Log.createTag(), "[np] onSurfaceDestroyed")
        }
        player.onSurfaceDestroyed()
    }

    /**
     * Also cancels the auto-hide combine and clears the analytics index; jobs is emptied, so a
     * later attach relaunches everything.
     */
    fun onViewDetached() {
        player.onViewDetached()
        cancelAndClear(jobs)
        controlsCombineJob?.cancel()
        AnalyticsManager.sendIndex(null)
    }

    /**
     * Builds a fresh snapshot from the three fields; every writer of those fields calls this
     * afterwards.
     */
    private fun updateUiState() {
        playerOverlayScreenState.value = PlayerOverlayScreenState(
            playerControllerState = playerControllerState,
            relatedContentState = relatedContentState,
            scaleState = scaleState
        )
    }

    /**
     * Acts only when content is Ready; the identity is taken before the IO work starts.
     */
    fun addOrRemoveFavorites(add: Boolean) {
        val contentStatus =
            playerControllerState.contentWithAvailability.contentStatus
        if (contentStatus !is PlayerContentStatus.Ready) return

        viewModelScope.launch(
            stubExceptionHandler + Dispatchers.IO
        ) {
            if (add) {
                favoritesManager.addToFavorites(contentStatus.identity)
            } else {
                favoritesManager.removeFromFavorites(contentStatus.identity)
            }
        }
    }

    /**
     * In TvX mode the update is dropped, and neither the field nor the overlay changes.
     */
    private fun onRelatedContentChanged(relatedContent: RelatedContentState) {
        if (isTvX) {
            return
        }
        relatedContentState = relatedContent
        relatedContentStateFlow.value = relatedContent
        updateUiState()
    }

    fun onWatchAvailabilityEvent(event: PlayerUiEvent) {
        when (event) {
            is PlayerUiEvent.WatchAvailabilityEvent.AdultCheckResult -> {

                // For an episode with series info, the parent id is confirmed; otherwise the
                // content's own id is. The age comes from the content rating, or from the
                // adult_min_age resource when there is none.
                if (event.isAdult) {
                    val watchContentInfo =
                        playerControllerState.contentWithAvailability
                    val contentId: String? =
                        when (val contentStatus = watchContentInfo.contentStatus) {
                            is PlayerContentStatus.Ready.EpisodeWithSeriesInfo -> {
                                contentStatus.parentIdentity.id
                            }

                            else -> {
                                contentStatus?.contentIdentity?.id
                            }
                        }
                    val agePolicy =
                        watchContentInfo.playableContentInfo?.ratingItem?.minimumAge
                            ?: TvApplication.instance.resources
                                .getInteger(by.a1.common.R.integer.adult_min_age)
                    ageRestrictionManager.confirmAgeByUser(contentId, agePolicy)
                } else {
                    ageRestrictionManager.declineAgeConfirmationByUser()
                }
            }

            PlayerUiEvent.WatchAvailabilityEvent.EulaAccepted -> {
                EulaAcceptedPreference.setValue(true)
            }

            else -> {}
        }
    }

    /**
     * After releasePlayer, this retries with the empty placeholder.
     */
    fun reloadPlayerContent() {
        player.retryAfterError(initialContent)
    }

    fun seekToLiveOrToTheBeginning() {
        player.seekTo(0)
    }

    fun play() {
        // The flag is set before the controller call, so observers see the intended state at once.
        contentIsPlaying.value = true
        player.play()
    }

    fun pause() {
        contentIsPlaying.value = false
        player.pause()
    }

    fun switchToNextContent(): Boolean {
        return switchContentWithThrottle {
            player.switchToNextContent()
        }
    }

    fun switchToPreviousContent(): Boolean {
        return switchContentWithThrottle {
            player.switchToPreviousContent()
        }
    }

    /**
     * Throttles switching to one action per 500 ms window. Example: a press at 0 ms switches, a
     * press at 200 ms returns true without switching, and a press at 600 ms is accepted.
     * handleEpgNavigation uses the same flag.
     */
    private fun switchContentWithThrottle(switchAction: () -> Boolean): Boolean {
        if (isSwitchingContent) {
            return true
        }

        isSwitchingContent = true

        val wasSwitched = switchAction()
        if (wasSwitched) {
            resumeControlsAutoHide()
        }

        viewModelScope.launch {
            delay(500)
            isSwitchingContent = false
        }
        return wasSwitched
    }

    fun onRewindPressed(direction: RewindDirection) {
        // Stops the auto-hide timer so the controls stay visible while the key is held.
        stopPlayerOverlayTimer.value = true
        player.rewindController.onRewindPressed(direction)
    }

    fun onRewindReleased(
        programEvents: List<ProgramEventItem>,
        channelsList: List<CardInfo>,
        updateTvXState: (String?, Boolean) -> Unit,
    ) {
        player.rewindController.onRewindReleased()
        stopPlayerOverlayTimer.value = false
        // Without a binder, the defaults 0 and 1 mean no EPG move. Reaching the end, for example
        // target 3600 with max 3600, moves to the next event as if RIGHT were pressed.
        val targetPosition = player.rewindController.rewindEventsBinder?.targetPosition ?: 0
        val maxPosition = player.rewindController.rewindEventsBinder?.maxPosition ?: 1

        if (targetPosition >= maxPosition) {
            handleEpgNavigation(
                programEventItems = programEvents,
                updateTvXState = updateTvXState,
                action = PlayerAction.RIGHT,
                channelsList = channelsList
            )
        }
    }


    fun resumeControlsAutoHide() {
        stopPlayerOverlayTimer.value = false
    }

    /**
     * On hiding, only the flag changes. On showing, the selected season snaps to the playing
     * season, or the loader is re-triggered when that season has no episodes yet.
     */
    fun relatedContentVisibility(isVisible: Boolean) {
        isRelatedContentVisible = isVisible
        if (isRelatedContentVisible) {
            if (selectedSeasonIndex.value != playableSeasonIndex.value) {
                changeSelectedSeasonIndex(playableSeasonIndex.value)
            } else {
                val itemSeasonIndex = relatedContentState
                if (itemSeasonIndex is RelatedContentState.Series) {
                    if (selectedSeasonIndex.value < itemSeasonIndex.items.size) {
                        val newItem =
                            itemSeasonIndex.items[selectedSeasonIndex.value] as SeasonItem

                        if (newItem.episodes.isEmpty()) {
                            isLoadingEpisodes.value = true
                            canLoadEpisodes.value = false
                            canLoadEpisodes.value = true
                        } else {
                            isLoadingEpisodes.value = false
                        }
                    }
                }
            }
        }
    }

    fun relatedContentSelectedIndex(selectedIndex: Int) {
        observeRelatedContent.displayedListState.focusedIndexFlow.value = selectedIndex
    }

    fun switchToNextScale() {
        scaleController.switchToNextScale()
    }


    /**
     * Feeds video and surface sizes to the scale controller, then passes identities to the
     * related-content observer.
     */
    private fun onPlayerControllerStateChanged(state: PlayerControllerState) {
        // 1. Update scale sizes for Playback state
        (state as? PlayerControllerState.Playback)?.playback?.run {
            scaleController.updateSizes(
                contentSize = videoSize,
                displaySize = surfaceSize
            )
        }

        // 2. Handle related content observation

        val playableInfo = state.contentWithAvailability.playableContentInfo
        val contentId = playableInfo?.content?.identity
        parentContentIdentity =
            (state.contentWithAvailability.contentStatus as? PlayerContentStatus.Ready.EpisodeWithSeriesInfo)
                ?.parentIdentity

        // Case 1: Content is an Episode whose parentIdentity is already available
        val isEpisodeWithParent = contentId?.type == ContentType.EPISODES &&
                parentContentIdentity != null

        // Case 2: Any other content type
        val isStandardContent = contentId?.type != ContentType.EPISODES

        // An episode whose parent is not yet known is skipped until a state with series info
        // arrives. A null identity counts as standard content, so null is passed on.
        if (isEpisodeWithParent || isStandardContent) {
            observeRelatedContent.setRelatedData(
                currentContentIdentity = contentId,
                relatedContentContext = relatedContentContext,
                parentContentIdentity = parentContentIdentity
            )
        }

        // 3. Update state holders
        playerControllerState = state
        updateUiState()
    }

    fun selectBandwidth(bandwidth: PlayerBandwidth) {
        player.setBandwidth(bandwidth)
    }

    fun selectLanguage(language: PlayerLanguage) {
        player.setLanguage(language)
    }

    fun setSpeed(speed: PlaybackSpeed) {
        player.setSpeed(speed)
    }

    fun switchChannel(
        playerAction: PlayerAction,
        channelsList: List<CardInfo>,
        contentType: ContentType,
        isTvX: Boolean,
        programEvents: List<ProgramEventItem>,
        updateTvXState: (String?, Boolean) -> Unit,
    ) {
        resumeControlsAutoHide()

        // TvX mode is decided here by the content type, not by the parameter of the same name.
        val isTvX = contentType == ContentType.PROGRAM_EVENTS
        val isChannelAction = playerAction == PlayerAction.CHANNEL_UP || playerAction == PlayerAction.CHANNEL_DOWN

        // The parent identity is preferred, so while an episode plays the list is searched for its
        // parent. An id not found in the list gives null, and the channel branches then do
        // nothing.
        val currentId = parentOrContentIdentity?.id ?: this.currentContentIdentity?.id
        val idx = channelsList.indexOfFirst { it.contentIdentity?.id == currentId }.takeIf { it >= 0 }

        when {
            // Channel keys in TvX reset the TvX state and step through channels. Other keys in TvX
            // move through the EPG. Outside TvX, RIGHT and CHANNEL_UP step forward and every other
            // action steps back.
            isTvX && isChannelAction -> {
                idx?.let {
                    val isUp = playerAction == PlayerAction.CHANNEL_UP
                    updateTvXState(null, false)
                    emitChannelByIndex(channelsList, it, isUp)
                }
            }

            isTvX -> {
                handleEpgNavigation(
                    programEventItems = programEvents,
                    updateTvXState = updateTvXState,
                    action = playerAction,
                    channelsList = channelsList
                )
            }

            else -> {
                idx?.let {
                    val isUp = playerAction == PlayerAction.RIGHT || playerAction == PlayerAction.CHANNEL_UP
                    emitChannelByIndex(channelsList, it, isUp)
                }
            }
        }
    }

    /**
     * Wraps at both ends. With 5 channels, index 4 up gives 0 and index 0 down gives 4. An empty
     * list gives index -1, and nothing is emitted.
     */
    private fun emitChannelByIndex(channelsList: List<CardInfo>, idx: Int, isUp: Boolean) {
        val nextIdx = if (isUp) (idx + 1).takeIf { it < channelsList.size } ?: 0
        else (idx - 1).takeIf { it >= 0 } ?: channelsList.lastIndex

        channelsList.getOrNull(nextIdx)?.contentIdentity?.let {
            ChannelHelper.contentIdentityToSwitch.tryEmit(it)
        }
    }

    private fun handleEpgNavigation(
        programEventItems: List<ProgramEventItem>,
        updateTvXState: (String?, Boolean) -> Unit,
        action: PlayerAction,
        channelsList: List<CardInfo>,
    ) {
        var shouldRetainCurrentChannel = false
        // Returns without action when nothing is playing, the list is empty, or the playing id is
        // not in the list.
        val currentLiveId = currentContentIdentity?.id ?: return
        if (programEventItems.isEmpty()) return

        val currentIndex = programEventItems.indexOfFirst { it.id == currentLiveId }
        if (currentIndex == -1) return

        val direction = when (action) {
            PlayerAction.RIGHT -> 1
            PlayerAction.LEFT -> -1
            PlayerAction.CHANNEL_UP, PlayerAction.CHANNEL_DOWN -> 0
        }

        // Channel actions and presses inside the 500 ms throttle window are ignored.
        if (direction == 0 || isSwitchingContent) return
        isSwitchingContent = true

        viewModelScope.launch {
            delay(500)
            isSwitchingContent = false
        }
        // Try to find a catch-up event in the requested direction; moving forward stops at a live or future event
        var nextIndex: Int? = null
        // Example: types [CATCHUP, X, CURRENT, FUTURE] with the playing item at index 1. LEFT
        // finds the catch-up event at 0. RIGHT meets CURRENT at 2 and returns to live. Going back,
        // every type other than CATCHUP is skipped.
        var index = currentIndex
        while (true) {
            index += direction
            if (index !in programEventItems.indices) break
            val type = programEventItems[index].type
            if (type == EventType.CATCHUP) {
                nextIndex = index
                break
            }
            if (direction > 0 && (type == EventType.CURRENT || type == EventType.FUTURE || type == EventType.FUTURE_WITH_REMINDER)) {
                shouldRetainCurrentChannel = true
                break
            }
        }
        if (nextIndex != null) {
            val nextEpgEvent = programEventItems[nextIndex]

            // Marks TvX with the chosen event id before switching to it as program-event content.
            updateTvXState(nextEpgEvent.id, true)
            // Reset the timer
            resumeControlsAutoHide()

            ChannelHelper.contentIdentityToSwitch.tryEmit(
                ContentIdentity(id = nextEpgEvent.id, type = ContentType.PROGRAM_EVENTS)
            )
            return
        }

        // If there's no suitable event, act based on the direction
        when {
            direction > 0 || shouldRetainCurrentChannel -> emitLiveCurrentChannel(updateTvXState) // RIGHT: Turn to the live broadcast
            direction < 0 -> emitNeighborChannel(updateTvXState, channelsList, action)        // LEFT: Switch to the previous channel
            else -> emitNeighborChannel(updateTvXState, channelsList, action)
        }
    }

    /**
     * Emits the LIVE broadcast state when the EPG runs out of newer events (RIGHT).
     */
    private fun emitLiveCurrentChannel(updateTvXState: (String?, Boolean) -> Unit) {
        resumeControlsAutoHide()
        updateTvXState(null, false)
        val liveChannelId = parentContentIdentity?.takeIf { it.type == ContentType.CHANNELS }
            ?: parentOrContentIdentity?.takeIf { it.type == ContentType.CHANNELS }
            ?: return
        ChannelHelper.contentIdentityToSwitch.tryEmit(liveChannelId)
    }

    /**
     * Switches to the previous/next neighboring channel if there is no suitable EPG (LEFT).
     */
    private fun emitNeighborChannel(
        updateTvXState: (String?, Boolean) -> Unit,
        channelsList: List<CardInfo>,
        action: PlayerAction,
    ) {
        resumeControlsAutoHide()
        updateTvXState(null, false)

        val channelId =
            parentContentIdentity?.takeIf { it.type == ContentType.CHANNELS }?.id
                ?: parentOrContentIdentity?.takeIf { it.type == ContentType.CHANNELS }?.id
                ?: return

        val idx = channelsList.indexOfFirst { it.contentIdentity?.id == channelId }
        if (idx == -1) return

        val nextIdx = when (action) {
            PlayerAction.RIGHT, PlayerAction.CHANNEL_UP -> {
                (idx + 1).takeIf { it < channelsList.size } ?: 0
            }

            else -> {
                (idx - 1).takeIf { it >= 0 } ?: channelsList.lastIndex
            }
        }

        channelsList.getOrNull(nextIdx)?.contentIdentity?.let { nextIdentity ->
            ChannelHelper.contentIdentityToSwitch.tryEmit(nextIdentity)
        }
    }

    /**
     * A parent (series or channel) identity wins over the current content identity.
     */
    val parentOrContentIdentity: ContentIdentity?
        get() = parentContentIdentity ?: currentContentIdentity

    companion object {
        /**
         * Delay used by the auto-hide timer before hiding the controls.
         */
        private const val PLAYER_CONTROLS_HIDING_DELAY = 5_000L // 5 seconds
    }

    /**
     * Declared last, but read only from onViewAttached, which runs after construction. Each
     * overlay update is re-evaluated, and distinctUntilChanged drops repeats.
     */
    val contentIdentity = playerOverlayScreenState
        .flatMapLatest { screenUiState ->
            flow {
                val playableContentInfo =
                    screenUiState.playerControllerState.contentWithAvailability.playableContentInfo
                when {
                    playableContentInfo == null -> {
                        currentContentIdentity = null
                        emit(null)
                    }

                    // An episode emits its parent's identity, which is available only when the
                    // related state is Single; otherwise it emits null.
                    playableContentInfo.content.isEpisode -> {
                        val parentInfo = (screenUiState.relatedContentState as? RelatedContentState.Single)?.parentInfo
                        emit(parentInfo?.identity)
                    }

                    else -> {
                        val contentIdentity = playableContentInfo.content.identity
                        currentContentIdentity = contentIdentity
                        emit(contentIdentity)
                    }
                }
            }
        }
        .distinctUntilChanged()
    
}
