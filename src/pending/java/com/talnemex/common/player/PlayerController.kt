/*
 * Coordinates playback of the selected content across a local coroutine-based player and an
 * optional cast player, with the ad interactor deciding when content may play. Selection goes
 * through setInitialContent into ObservePlayerContentWithAvailabilityState, whose emissions reach
 * onContentChanged; that resets per-content state and, when a pending identity matches, calls
 * startPlaybackIfAllowed, which loads a stream in loadStreamAndPlayInternal. A loaded stream is
 * played at once or kept in streamItem until handleAdState sees that ads allow content. Player,
 * cast, ad and connectivity changes are written into shared fields, and each handler calls
 * updateState, which folds them into one PlayerControllerState published through playerController.
 * init must run first to start these collectors, and release cancels them.
 */
package com.talnemex.common.player

import android.widget.FrameLayout

import activities.CurrentActivityHolder

import cast.CastPlayer
import cast.CastPlayerFactory
import cast.CastState

import com.talnemex.analytics.Analytics
import com.talnemex.analytics.AnalyticsEvents
import com.talnemex.common.R
import com.talnemex.common.TvApplication
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.PlayableContent
import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.content.accessability.isReadyToWatch
import com.talnemex.common.content.stream.StreamItem
import com.talnemex.common.content.stream.StreamPlayerItem
import com.talnemex.common.content.stream.cases.GetStreamForPlayableContent
import com.talnemex.common.features.advertisement.AdPlayerState
import com.talnemex.common.features.advertisement.ObserveAdEnabledInteractor
import com.talnemex.common.features.advertisement.ObserveAdPlayerStateInteractor
import com.talnemex.common.player.session.PlayerSession
import com.talnemex.common.player.states.ContentWithAvailability
import com.talnemex.common.player.states.PlayerControllerState
import com.talnemex.common.player.states.PlayerInitialContent
import com.talnemex.common.player.states.RelatedContentPlaylist
import com.talnemex.common.player.usecases.ObservePlayerContentWithAvailabilityState
import com.talnemex.connectivity.ConnectionManager
import com.talnemex.coroutineplayer.core.CoroutinePlayer
import com.talnemex.coroutineplayer.rewind.RewindController
import com.talnemex.coroutineplayer.rewind.RewindStrategy
import com.talnemex.eventbasedplayer.EventBasedPlayer
import com.talnemex.eventbasedplayer.state.Bandwidth
import com.talnemex.eventbasedplayer.state.EventPlaybackState
import com.talnemex.eventbasedplayer.state.EventProgressState
import com.talnemex.eventbasedplayer.state.PlayerLanguage
import com.talnemex.eventbasedplayer.state.PlayerState
import com.talnemex.eventbasedplayer.state.SurfaceSize
import com.talnemex.kotlin.extensions.coroutine.exceptionHandler
import com.talnemex.libmediaplayercommon.base.player.IviPlaybackItem
import com.talnemex.libmediaplayercommon.base.player.MediaPlayerType
import com.talnemex.libmediaplayercommon.base.player.PlaybackItem
import com.talnemex.libmediaplayercommon.base.player.PlayerSurface
import com.talnemex.libmediaplayercommon.base.player.utils.MediaPlayerDefaults
import com.talnemex.libmediaplayercommon.base.player.utils.VolumeHelper
import com.talnemex.utils.DebugLog
import com.talnemex.utils.Log

import configuration.PlayerConfiguration

import controls.PlayerControls

import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import plugins.PlayerPlugin

import stats.ContentTypeNames
import stats.WatchedContentTracker

import threading.MainThread

import toothpick.Scope

import tracking.PlaybackTracker

/**
 * Owns all playback state for one player screen; isOfflineMode makes every playback state
 * controllable regardless of the loaded item.
 */
class PlayerController(
    scope: Scope,
    private val isOfflineMode: Boolean
) {
    /**
     * Tracker of the current local playback; a new one is created on every local playStream, and
     * the coroutine player reads this field through a lambda each time it needs it.
     */
    private var analyticsTracker: PlaybackTracker? = null

    // Content that has to start playing as soon as its availability is known
    private var contentIdentity: ContentIdentity? = null
    /**
     * Last loaded stream, kept so that playback can start later from handleAdState once ads allow
     * it; cleared on every new load and on content change.
     */
    private var streamItem: StreamItem? = null
    /**
     * Item handed to the local player; its contentId is compared with the current content in
     * handleAdState, and its type decides whether the playback state is controllable.
     */
    private var playerItem: PlaybackItem? = null
    /**
     * Latest known position in milliseconds from local or cast progress; null means playStream
     * falls back to the stream's own saved offset.
     */
    private var lastOffset: Int? = null
    /**
     * Reason reported in the idle state; set when a load fails and cleared by a successful load, a
     * content change or a stopped selection.
     */
    private var blockingType: PlayerControllerState.BlockingType? = null

    // Stream is loaded and waits for the player (or ads) to start
    private var isAwaitingPlayback = false
    /**
     * True while a stream request is in flight, which makes updateState report LoadingState unless
     * an ad is active.
     */
    private var isStreamLoading = false
    private var isWatchingFlag = false
    /**
     * At most one load runs at a time: a new load, a reload or a content change cancels the
     * previous job.
     */
    private var loadJob: Job? = null
    /**
     * Rewind tracking follows the active player and is restarted whenever that player changes.
     */
    private var rewindJob: Job? = null

    private val getStreamForPlayableContent: GetStreamForPlayableContent =
        scope.getInstance(GetStreamForPlayableContent::class.java, null)
    /**
     * Must be initialized before chromecastPlayer below, because that initializer reads
     * settings.castOptions().
     */
    private val settings: PlayerConfiguration =
        scope.getInstance(PlayerConfiguration::class.java, null)
    private val observePlayerContent: ObservePlayerContentWithAvailabilityState =
        scope.getInstance(ObservePlayerContentWithAvailabilityState::class.java, null)
    /**
     * Replaced in init, so the controller can be started again after release has cancelled the
     * previous scope; with no dispatcher in its context, launches without an explicit one run on
     * Dispatchers.Default.
     */
    private var scopeJob: CoroutineScope = CoroutineScope(exceptionHandler(this))
    private val observeAdPlayerStateInteractor =
        ObserveAdPlayerStateInteractor(ObserveAdEnabledInteractor())
    /**
     * The callback references coroutinePlayer declared further down; it only runs when the helper
     * applies a level, after construction has finished.
     */
    val volumeHelper = VolumeHelper(TvApplication.instance) { level ->
        coroutinePlayer.setVolume(level)
    }

    /**
     * The lambdas give the player the application context, completion and URL-refresh callbacks,
     * the current tracker and a readiness check; the last one reads contentWithAvailability on
     * every call, so it always sees the latest availability.
     */
    private val coroutinePlayer = CoroutinePlayer(
        { TvApplication.instance },
        { onPlaybackCompleted() },
        { reloadStreamAndUpdateUrl() },
        { analyticsTracker }
    ) {
        contentWithAvailability.availabilityState.isReadyToWatch
    }

    /**
     * Null when the factory creates no cast player; its progress callback stores the cast position
     * in lastOffset so that a later local start resumes from it.
     */
    private val chromecastPlayer: CastPlayer? =
        scope.getInstance(CastPlayerFactory::class.java, null).create(
            { progress: EventProgressState? ->
                progressOffset(progress)?.let { lastOffset = it }
            },
            settings.castOptions()
        )

    private var relatedContentPlaylist: RelatedContentPlaylist =
        RelatedContentPlaylist(RelatedContentContext.Empty, emptyList())
    private val playerControllerStateFlow =
        MutableStateFlow<PlayerControllerState>(PlayerControllerState.initial())
    /**
     * Starts as the local player; switchActivePlayer swaps it with the cast player, and pause,
     * resume, seek, bandwidth and language commands go to whichever one is here.
     */
    private var activePlayer: PlayerControls = coroutinePlayer
    private var adState: AdPlayerState = AdPlayerState.IdleState(false)
    private val playerStateFlow = MutableStateFlow<PlayerState>(PlayerState.Idle())
    private var castState: CastState = CastState.Disconnected
    /**
     * Mirrors whether the current content is ready to watch; updated only when the content
     * changes.
     */
    private val readyToWatchFlow = MutableStateFlow(false)
    private var contentWithAvailability: ContentWithAvailability = ContentWithAvailability.empty()

    val rewindController = RewindController(RewindStrategy.Fixed.Step(10_000))

    val isPlayerActive
        get() = playerControllerStateFlow.value is PlayerControllerState.PlaybackState

    val playerController: StateFlow<PlayerControllerState>
        get() = playerControllerStateFlow.asStateFlow()

    val hasReadyToWatch
        get() = contentWithAvailability.availabilityState is WatchAvailabilityState.ReadyToWatch

    /**
     * Local active playback takes precedence; the cast state is used only when the local player is
     * not active, and the result is null when neither is playing.
     */
    private val currentEventState: EventPlaybackState?
        get() = (playerStateFlow.value as? PlayerState.Active)?.playbackState
            ?: (castState as? CastState.Connected.Active)?.playbackState

    val isPlayerActiveFlow: Flow<Boolean>
        get() = playerStateFlow
            .map { it is PlayerState.Active }
            .distinctUntilChanged()

    /**
     * Setting the volume republishes the controller state so observers see the new level.
     */
    var volume: Float
        get() = volumeHelper.currentVolume()
        set(value) {
            volumeHelper.setVolume(value)
            updateState()
        }

    /**
     * Moves the volume by one step: up passes 1, down passes -1.
     */
    fun changeVolume(up: Boolean) {
        volumeHelper.changeVolume(if (up) 1 else -1)
        updateState()
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    fun init() {
        // A fresh scope is built here because release cancels the old one and a cancelled scope
        // cannot launch again.
        scopeJob = CoroutineScope(exceptionHandler(this))
        chromecastPlayer?.init()
        // Every content emission, including availability changes for the same content, is routed
        // to onContentChanged.
        scopeJob.launch(Dispatchers.IO) {
            observePlayerContent.observe()
                .collect {
                    onContentChanged(it)
                }
        }
        // Each distinct cast state restarts observation of the ad state through flatMapLatest, so
        // ad handling follows the current cast connection; without a cast player a single
        // Disconnected value starts it once.
        scopeJob.launch(Dispatchers.IO) {
            (chromecastPlayer?.castState()?.distinctUntilChanged() ?: flowOf(CastState.Disconnected))
                .flatMapLatest {
                    observeAdPlayerStateInteractor()
                }
                .collect { state ->
                    handleAdState(state)
                }
        }
        // Logs each published controller state; collectLatest drops a log call still running when
        // a newer state arrives.
        scopeJob.launch(Dispatchers.Default) {
            playerControllerStateFlow
                .collectLatest { state ->
                    Log.debug(this@PlayerController, "[np] state $state")
                }
        }
        scopeJob.launch {
            // A cast state change can move playback between players, so the active player is
            // re-chosen before the state is republished.
            chromecastPlayer?.castState()?.collect { state ->
                castState = state
                switchActivePlayer()
                updateState()
            }
        }
        // Starts rewind tracking for the initial active player, which is the local player until
        // the cast state says otherwise.
        restartRewindTracking()
        scopeJob.launch {
            coroutinePlayer.playerState()
                .collect { state ->
                    handlePlayback(state)
                }
        }
        scopeJob.launch {
            ConnectionManager.observeState()
                .collect {
                    updateState()
                }
        }
        // Publishes an initial state so observers do not wait for the first player or content
        // event.
        updateState()
    }

    /**
     * Offline content is never cast even while a cast device is connected; it always plays on the
     * local player.
     */
    fun isCastPlayback(): Boolean =
        chromecastPlayer?.isConnected == true &&
            contentWithAvailability.info?.content?.isOffline != true

    /**
     * Does nothing when no playable content is selected.
     */
    fun loadStreamAndPlay() {
        val content = contentWithAvailability.info?.content ?: return
        loadStreamAndPlayInternal(content)
    }

    fun onSurfaceChanged(surface: PlayerSurface) {
        coroutinePlayer.setSurface(surface)
    }

    /**
     * Outside an active player session the button stops playback entirely instead of toggling
     * pause on the local player.
     */
    fun onPlayPause() {
        if (!PlayerSession.isActive.value) {
            stopPlayback()
        } else {
            coroutinePlayer.onPause()
        }
    }

    fun onSizeChanged(size: SurfaceSize) {
        coroutinePlayer.setSurfaceSize(size)
    }

    /**
     * Fields are copied into locals first so that every branch works from one consistent snapshot
     * of the state.
     */
    private fun updateState() {
        val adState = adState
        val playerState = playerStateFlow.value
        var blockingType = blockingType
        val castState = castState
        val contentWithAvailability = contentWithAvailability
        val playbackState = (playerState as? PlayerState.Active)?.playbackState
            ?: (castState as? CastState.Connected.Active)?.playbackState
        // Branch order sets priority: an active ad wins, then loading or waiting for playback,
        // then idle, then active playback, and anything else is shown as loading.
        playerControllerStateFlow.value = when {
            adState is AdPlayerState.ActiveState -> PlayerControllerState.AdvertisingState(
                contentWithAvailability,
                relatedContentPlaylist,
                adState
            )

            isStreamLoading || isAwaitingPlayback -> PlayerControllerState.LoadingState(
                contentWithAvailability,
                relatedContentPlaylist
            )

            // Idle only when the local player, the ads and the cast side are all idle or
            // disconnected; an active cast session falls through to the playback branch.
            playerState is PlayerState.Idle && adState is AdPlayerState.IdleState &&
                (castState is CastState.Disconnected || castState is CastState.Connected.Idle) -> {
                // A stored blocking reason wins; otherwise an idle error becomes PlaybackError for
                // this state only, without being stored in the field.
                if (blockingType == null) {
                    blockingType = if (playerState.isError) {
                        PlayerControllerState.BlockingType.PlaybackError
                    } else null
                }
                PlayerControllerState.IdleState(
                    contentWithAvailability,
                    relatedContentPlaylist,
                    blockingType
                )
            }

            playbackState != null -> {
                // Playback is uncontrollable only in online mode, for online content, when the
                // player item is of type IVI but playerItemFor returned a plain PlaybackItem
                // instead of an IviPlaybackItem.
                val isControllable = if (!isOfflineMode) {
                    if (contentWithAvailability.info?.content?.isOffline != true) {
                        val item = playerItem
                        !(item != null && item.mediaPlayerType == MediaPlayerType.IVI &&
                            playerItem !is IviPlaybackItem)
                    } else {
                        true
                    }
                } else {
                    true
                }
                // An active cast session decides the player type first; otherwise the local
                // player's media type id selects between the two local types.
                val playerType = if (castState is CastState.Connected.Active) {
                    PlayerControllerState.PlayerType.Chromecast
                } else if (coroutinePlayer.currentMediaPlayerType()?.playerType == 10) {
                    // 10 is the media player type id of the IVI player
                    PlayerControllerState.PlayerType.Ivi
                } else {
                    PlayerControllerState.PlayerType.TalneMex
                }
                PlayerControllerState.PlaybackState(
                    contentWithAvailability,
                    relatedContentPlaylist,
                    playbackState,
                    isControllable,
                    playerType
                )
            }

            else -> PlayerControllerState.LoadingState(
                contentWithAvailability,
                relatedContentPlaylist
            )
        }
    }

    /**
     * Sends the play analytics event on every load, including reloads triggered by switching
     * between local and cast playback.
     */
    private fun loadStreamAndPlayInternal(content: PlayableContent) {
        trackContentPlay()
        loadJob?.cancel()
        loadJob = scopeJob.launch(Dispatchers.IO) {
            // Clearing the previous stream and item first keeps handleAdState from starting stale
            // media while the new request runs.
            streamItem = null
            playerItem = null
            isStreamLoading = true
            updateState()
            try {
                // The target is chosen once at load time; if the cast connection changes later,
                // switchActivePlayer loads again for the new target.
                val viaChromecast = isCastPlayback()
                val loadedItem = getStreamForPlayableContent(content, viaChromecast)
                // For cast playback the URL is replaced by its redirect target when one is found;
                // any failure keeps the URL as loaded.
                val item = if (viaChromecast) resolveRedirect(loadedItem) ?: loadedItem else loadedItem
                if (DebugLog.isEnabled()) {
                    DebugLog.debug(Log.defaultTag(), "[np] Stream loaded")
                }
                // Ads are prepared at most once per content id; the first load only prepares them
                // and leaves isAwaitingPlayback set, so playback starts from handleAdState when
                // the ad state allows content.
                val adsPrepared = observeAdPlayerStateInteractor.currentContentId() == content.id
                streamItem = item
                isAwaitingPlayback = true
                if (!adsPrepared) {
                    Log.debug(this@PlayerController, "[np] Handle ads before playing")
                    observeAdPlayerStateInteractor.prepareAds(content.id, item.ads)
                } else if (adState.canPlayContent) {
                    Log.debug(this@PlayerController, "[np] Play stream")
                    withContext(Dispatchers.Main) {
                        playStream(item, viaChromecast)
                    }
                }
                blockingType = null
                isStreamLoading = false
            } catch (e: Throwable) {
                // Cancellation is rethrown so that a superseded or stopped load sets no blocking
                // reason and skips the final state update.
                if (e is CancellationException) throw e
                Log.error(e) { "[np] stream loading failed" }
                isStreamLoading = false
                // When the content is ready to watch the failure is shown as a blocking reason,
                // with the concurrent_views_limit_reached API error mapped to TooManyStreams;
                // otherwise the selection is cleared.
                if (hasReadyToWatch) {
                    blockingType = when {
                        ApiError.hasError(e, "concurrent_views_limit_reached") ->
                            PlayerControllerState.BlockingType.TooManyStreams

                        e !is CancellationException -> PlayerControllerState.BlockingType.PlaybackError
                        else -> null
                    }
                } else {
                    blockingType = null
                    setInitialContent(null)
                }
            }
            updateState()
        }
    }

    /**
     * Equal states are ignored, and the state is republished before any player command.
     */
    private fun handleAdState(adState: AdPlayerState) {
        if (this.adState == adState) return
        val couldPlayContent = this.adState.canPlayContent
        this.adState = adState
        updateState()
        // Player commands are issued only when canPlayContent flips; other ad state changes just
        // refresh the published state.
        if (couldPlayContent == adState.canPlayContent) return
        if (!adState.canPlayContent) {
            activePlayer.pause()
        } else if (playerStateFlow.value is PlayerState.Active) {
            activePlayer.resume()
        } else if (playerStateFlow.value is PlayerState.Idle) {
            val contentId = contentWithAvailability.info?.content?.id
            if (contentId != playerItem?.contentId) {
                streamItem?.let { item ->
                    MainThread.post {
                        playStream(item, isCastPlayback())
                    }
                }
            }
        }
    }

    /**
     * The new value is stored before the equality check, so the field always holds the latest
     * emission even when nothing else changes.
     */
    private fun onContentChanged(newContent: ContentWithAvailability) {
        val oldContent = contentWithAvailability
        contentWithAvailability = newContent
        if (oldContent == newContent) return
        // Updated only for a new emission; an identical repeat returns above without touching it.
        readyToWatchFlow.value = newContent.availabilityState.isReadyToWatch
        val oldPlayableContent = oldContent.info?.content
        val newPlayableContent = newContent.info?.content
        // A different content id tears down everything tied to the old content: stream, position,
        // tracker, both players, the pending load, blocking reason and prepared ads.
        if (oldPlayableContent?.id != newPlayableContent?.id) {
            isAwaitingPlayback = false
            streamItem = null
            playerItem = null
            lastOffset = null
            analyticsTracker?.finish()
            coroutinePlayer.release()
            chromecastPlayer?.stop()
            loadJob?.cancel()
            isStreamLoading = false
            blockingType = null
            chromecastPlayer?.setContent(newPlayableContent)
            WatchedContentTracker.setCurrent(newPlayableContent)
            observeAdPlayerStateInteractor.reset()
            // Re-chooses the active player, because whether the new content is offline affects
            // isCastPlayback.
            switchActivePlayer()
        }
        updateState()
        // A pending identity from setInitialContent starts playback when the new content matches
        // it directly, has it as parent id, or came from an origin with that identity;
        // startPlaybackIfAllowed then clears it, so this fires once.
        if (oldContent.availabilityState != newContent.availabilityState ||
            oldContent.info != newContent.info
        ) {
            val pendingIdentity = contentIdentity
            if (pendingIdentity != null) {
                val content = newContent.info?.content
                when {
                    pendingIdentity == content?.identity -> startPlaybackIfAllowed()
                    pendingIdentity.id == content?.parentId -> startPlaybackIfAllowed()
                    pendingIdentity == newContent.origin?.identity -> startPlaybackIfAllowed()
                }
            }
        }
        // Tells the local player only on the transition into a ready-to-watch availability, not on
        // every emission while it stays ready.
        if (oldContent.availabilityState != newContent.availabilityState &&
            newContent.availabilityState.isReadyToWatch
        ) {
            coroutinePlayer.onContentAvailable()
        }
        WatchedContentTracker.setCurrent(newContent.info?.content)
    }

    /**
     * Position 0 is not null, so a following playStream starts from the beginning instead of the
     * stream's saved offset, unless a content change clears it first.
     */
    private fun onPlaybackCompleted() {
        lastOffset = 0
        // Moves to the next related item; when there is none the selection is cleared.
        if (!switchContent(1)) {
            setInitialContent(null)
        }
    }

    private fun handlePlayback(state: PlayerState) {
        // Repeated identical states are ignored.
        if (playerStateFlow.value == state) return
        // A playback error on content that is not ready to watch clears the selection instead of
        // showing an error for it.
        if (state is PlayerState.Idle && state.isError && !hasReadyToWatch) {
            setInitialContent(null)
        }
        playerStateFlow.value = state
        val playbackState = (state as? PlayerState.Active)?.playbackState
        val offset = progressOffset(playbackState?.progress)
        // Reports a bitrate of 0 when there is no active state or no quality data.
        analyticsTracker?.updateBitrate(playbackState?.qos?.bitrate ?: 0)
        // An idle state or one without a VOD or catchup position keeps the previous offset rather
        // than erasing it.
        if (offset != null) {
            lastOffset = offset
        }
        val activeState = state as? PlayerState.Active
        val isPlaying = activeState != null && !activeState.playbackState.isPaused
        val interactor = observeAdPlayerStateInteractor
        interactor.setContentPlaying(isPlaying)
        // Only VOD positions are passed to the ad interactor; catchup and other progress types
        // report null.
        interactor.setContentPosition(
            (activeState?.playbackState?.progress as? EventProgressState.Vod)?.positionMs
        )
        // The wait for playback ends once the player leaves Idle or reports an error; a plain Idle
        // keeps the loading state shown.
        if (state !is PlayerState.Idle || state.isError) {
            isAwaitingPlayback = false
        }
        updateState()
    }

    /**
     * Live and other progress types have no resumable position and yield null.
     */
    private fun progressOffset(progress: EventProgressState?): Int? = when (progress) {
        is EventProgressState.Vod -> progress.positionMs
        is EventProgressState.Catchup -> progress.positionMs
        else -> null
    }

    /**
     * Does nothing when no content is selected, for example after a content change raced with a
     * pending start.
     */
    private fun playStream(streamItem: StreamItem, viaChromecast: Boolean) {
        val content = contentWithAvailability.info?.content ?: return
        // A known position wins over the server offset; for example, 42000 from progress is used
        // even if the stream says 0.
        val offset = lastOffset ?: streamItem.lastVideoOffsetMs
        if (DebugLog.isEnabled()) {
            DebugLog.debug(
                PlayerController::class.java.name,
                "[np] play stream with offset $offset, "
            )
        }
        if (viaChromecast) {
            chromecastPlayer?.play(streamItem, offset)
        } else {
            // Builds the local item from the stream URL, chosen offset, default user agent and
            // content id, possibly upgraded to an IviPlaybackItem.
            val item = playerItemFor(
                PlaybackItem(
                    streamItem.url,
                    offset,
                    MediaPlayerDefaults.userAgent(),
                    content.id
                ),
                streamItem.streamPlayer
            )
            item.drmType = streamItem.playerDrmType
            item.licenseServer = streamItem.licenseServer
            val eventPlayer: EventBasedPlayer = coroutinePlayer
            // A new tracker is created for each local playback and is passed as the first plugin,
            // ahead of the plugins created by settings.
            val tracker = PlaybackTracker()
            analyticsTracker = tracker
            eventPlayer.play(
                item,
                content.dvbPosition,
                true,
                false,
                listOf<PlayerPlugin>(
                    tracker,
                    *settings.createPlugins(streamItem, content, contentWithAvailability.origin)
                        .toTypedArray()
                )
            )
            WatchedContentTracker.onPlay(content)
            // Stored after play so that updateState and handleAdState see which content the local
            // player holds.
            playerItem = item
        }
    }

    private fun playerItemFor(
        item: PlaybackItem,
        streamPlayer: StreamPlayerItem?
    ): PlaybackItem {
        // Any stream player type other than IVI_PLAYER, including a null stream player, keeps the
        // plain item.
        if (streamPlayer?.type != StreamPlayerItem.PlayerType.IVI_PLAYER) {
            return item
        }
        val url = item.url
        val offsetMs = item.offsetMs
        val userAgent = item.userAgent
        val contentId = item.contentId
        // If any of app version, key, k1, k2, session or vod type is missing the plain item is
        // returned, which updateState then reports as not controllable.
        val appVersion = streamPlayer.appVersion ?: return item
        val key = streamPlayer.key ?: return item
        val k1 = streamPlayer.k1 ?: return item
        val k2 = streamPlayer.k2 ?: return item
        val session = streamPlayer.session ?: return item
        // Ids that are missing or not numeric become 0; for example, "abc" or null yields 0 while
        // "123" yields 123.
        val iviContentId = streamPlayer.contentId?.toIntOrNull() ?: 0
        val trailerId = streamPlayer.trailerId?.toIntOrNull() ?: 0
        val vodType = streamPlayer.vodType ?: return item
        val iviItem = IviPlaybackItem(
            url,
            offsetMs,
            userAgent,
            contentId,
            appVersion,
            key,
            k1,
            k2,
            session,
            iviContentId,
            trailerId,
            vodType
        )
        // The item gets a view container only when an activity is current; otherwise it is
        // returned without one.
        CurrentActivityHolder.current()?.let { activity ->
            iviItem.attachContainer(
                activity,
                activity.findViewById<FrameLayout>(R.id.ivi_player_container)
            )
        }
        return iviItem
    }

    /**
     * Requests a fresh stream for the same content and only swaps the URL on the local player,
     * without restarting playback or showing a loading state.
     */
    private fun reloadStreamAndUpdateUrl() {
        val content = contentWithAvailability.info?.content ?: return
        loadJob?.cancel()
        loadJob = scopeJob.launch(exceptionHandler(this) + Dispatchers.IO) {
            // Failures are swallowed here, so a failed refresh leaves the old URL in place.
            runCatching {
                val item = getStreamForPlayableContent(content, false, true)
                Log.debug(this@PlayerController, "stream loaded")
                streamItem = item
                coroutinePlayer.updateUrl(item.url)
                item
            }
        }
    }

    // Follows HTTP redirects so that the cast receiver gets the final stream url
    private fun resolveRedirect(item: StreamItem): StreamItem? = runCatching {
        // Any exception, including a URL that cannot be parsed, makes the whole function return
        // null through runCatching.
        val connection = URL(item.url).openConnection() as? HttpURLConnection
        if (connection != null) {
            // Connect and read timeouts are 5000 milliseconds each, so a slow host delays the cast
            // start by at most about that long per phase.
            connection.connectTimeout = 5000
            connection.readTimeout = 5000
            connection.setRequestProperty("User-Agent", "MediaClient")
            connection.instanceFollowRedirects = true
            connection.requestMethod = "GET"
            try {
                connection.connect()
                // Only a response below 300 after following redirects counts; the result is a copy
                // with the final URL, or null when the URL did not change, and the caller then
                // keeps the original.
                if (connection.responseCode < 300) {
                    val redirectedUrl = connection.url.toString()
                    if (redirectedUrl != item.url) {
                        if (DebugLog.isEnabled()) {
                            DebugLog.debug(Log.defaultTag(), "[np] redirected url $redirectedUrl")
                        }
                        item.copy(url = redirectedUrl)
                    } else null
                } else null
            } finally {
                // Disconnect runs even when connect or reading the response code throws, and its
                // own failure is ignored.
                runCatching { connection.disconnect() }
            }
        } else null
    }.getOrNull()

    private fun trackContentPlay() {
        // Nothing is sent when no playable content is selected.
        val content = contentWithAvailability.info?.content ?: return
        Analytics.send(
            AnalyticsEvents.contentPlay(
                ContentTypeNames.analyticsName(content.identity.type),
                content.slug
            )
        )
    }

    @Suppress("UNCHECKED_CAST")
    private fun startRewindTracking(player: PlayerControls) {
        // Only one tracking job exists; the previous one is cancelled before tracking the new
        // player.
        rewindJob?.cancel()
        rewindJob = scopeJob.launch(exceptionHandler(this)) {
            // Sources that are not flows are replaced by empty flows, so tracking runs without
            // state or progress input instead of failing.
            val stateFlow = (player.stateSource() as? Flow<Nothing>) ?: emptyFlow()
            val progressFlow = (player.progressSource() as? Flow<Nothing>) ?: emptyFlow()
            rewindController.track(
                { player.pause() },
                { position: Int -> player.seekTo(position) },
                { player.resume() },
                progressFlow,
                stateFlow
            )
        }
    }

    /**
     * Moving to cast while the local player is active releases it and loads the stream again for
     * cast; leaving an active cast session stops it and loads again locally.
     */
    private fun switchActivePlayer() {
        val player: PlayerControls
        if (isCastPlayback()) {
            if (playerStateFlow.value is PlayerState.Active) {
                coroutinePlayer.release()
                loadStreamAndPlay()
            }
            // Not null here, because isCastPlayback is true only when the cast player exists and
            // is connected.
            player = chromecastPlayer!!
        } else {
            if (castState is CastState.Connected.Active) {
                chromecastPlayer?.stop()
                loadStreamAndPlay()
            }
            player = coroutinePlayer
        }
        // Rewind tracking and the wait for playback are reset only when the active player actually
        // changes.
        if (player !== activePlayer) {
            isAwaitingPlayback = false
            activePlayer = player
            restartRewindTracking()
        }
    }

    /**
     * Moves through the related playlist by offset; for three items with the current one at index
     * 1, offset 1 selects index 2, offset 1 from index 2 returns false, and offset -1 from index 0
     * wraps to index 2.
     */
    private fun switchContent(offset: Int): Boolean {
        val relatedContent = relatedContentPlaylist.items
        val currentId = contentWithAvailability.info?.content?.identity?.id
        val currentIndex = relatedContent.indexOfFirst { it.id == currentId }
        // Returns false when the current content is not in the playlist.
        if (currentIndex < 0) return false

        val nextIndex = currentIndex + offset
        val index = when {
            nextIndex < 0 -> relatedContent.size - 1
            nextIndex >= relatedContent.size -> return false
            else -> nextIndex
        }
        setInitialContent(relatedContent[index])
        return true
    }

    private fun restartRewindTracking() {
        startRewindTracking(activePlayer)
    }

    fun markWatching() {
        isWatchingFlag = true
    }

    fun clearWatching() {
        isWatchingFlag = false
    }

    /**
     * No-op when neither the local nor the cast player reports active playback.
     */
    fun pauseIfPlaying() {
        currentEventState?.apply {
            if (!isPaused) {
                activePlayer.pause()
            }
        }
    }

    fun restoreVolume() {
        volumeHelper.restoreVolume()
    }

    fun resumeIfPaused() {
        currentEventState?.apply {
            if (isPaused) {
                activePlayer.resume()
            }
        }
    }

    fun startPlaybackIfAllowed() {
        val content = contentWithAvailability.info?.content ?: return
        // Channels may start without being ready to watch, but only on the local player.
        if (contentWithAvailability.availabilityState.isReadyToWatch ||
            content.isChannel && !isCastPlayback()
        ) {
            // The pending identity is cleared before loading so later content emissions do not
            // start playback again.
            contentIdentity = null
            loadStreamAndPlay()
        }
    }

    fun release() {
        // Cancels every collector and pending job; init must be called again before the controller
        // is used.
        scopeJob.cancel()
        analyticsTracker?.finish()
        coroutinePlayer.release()
        WatchedContentTracker.setCurrent(null)
        isStreamLoading = false
        chromecastPlayer?.release()
    }

    fun reset() {
        // The current state is emptied first so that the origin comparison in setInitialContent
        // runs against the emptied state rather than the content being reselected.
        val initialContent = observePlayerContent.currentInitialContent()
        contentWithAvailability = ContentWithAvailability.empty()
        setInitialContent(initialContent)
    }

    fun setRewindPosition(position: Int) {
        rewindController.rewind(position)
    }

    fun setBandwidth(bandwidth: Bandwidth) {
        activePlayer.setBandwidth(bandwidth)
    }

    fun setInitialContent(
        initialContent: PlayerInitialContent?,
        autoPlay: Boolean = true
    ) {
        val contentIdentity = initialContent?.identity
        // Selecting the identity already shown as origin is a no-op; it also returns when both are
        // null.
        if (contentWithAvailability.origin?.identity == contentIdentity) return
        stopPlayback()
        volumeHelper.restoreVolume()
        // The identity is kept for autostart when autoPlay is true or the content is a channel, so
        // channels start on their own even with autoPlay false.
        this.contentIdentity =
            if (autoPlay || contentIdentity?.type == ContentType.CHANNELS) {
                contentIdentity
            } else null
        // The selection reaches onContentChanged through the observed content flow, which then
        // resolves the pending identity.
        observePlayerContent.select(initialContent)
    }

    fun setLanguage(language: PlayerLanguage) {
        activePlayer.setLanguage(language)
    }

    fun setRelatedContent(relatedContent: RelatedContentPlaylist) {
        relatedContentPlaylist = relatedContent
        updateState()
    }

    /**
     * Stops both players and any pending load but keeps the selected content, the stored stream
     * and the last offset.
     */
    fun stopPlayback() {
        isAwaitingPlayback = false
        analyticsTracker?.finish()
        chromecastPlayer?.stop()
        isStreamLoading = false
        coroutinePlayer.release()
        loadJob?.cancel()
    }

    fun switchToNext() = switchContent(1)

    fun switchToPrevious() = switchContent(-1)
}
