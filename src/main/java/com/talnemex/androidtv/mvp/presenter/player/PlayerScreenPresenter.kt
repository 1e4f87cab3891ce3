/*
 * Drives a TV player screen by collecting the content to show, its watch availability, the player
 * state, the controls mode, ad state and rewind progress, and merging them into one state that is
 * rendered after each change. Content arrives from observePlayerContent and is accepted only when
 * it matches the requested id or its parent id. Availability is then observed, and once it is
 * ready without a PIN a stream is loaded and handed to RxPlayer. Ad state gates playback: a loaded
 * stream plays only while ads allow content playback, and changes of that permission pause or
 * resume the player. All observers start in onViewAttached and run only while the view stays
 * attached; a launcher broadcast can move playback into a minimized hud through HudHelper.
 */
package com.talnemex.androidtv.mvp.presenter.player

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.SystemClock
import android.widget.FrameLayout

import by.a1.common.features.advertisement.AdPlayerState
import com.talnemex.ad.ObserveAdEnabledInteractor
import com.talnemex.ad.ObserveAdPlayerStateInteractor
import com.talnemex.analytics.AnalyticsManager
import com.talnemex.androidtv.holders.contentToPurchase
import com.talnemex.androidtv.items.PlayerContentItem
import com.talnemex.androidtv.mvp.contracts.PlayerScreen
import com.talnemex.androidtv.mvp.interactors.ObservePlayerContentInteractor
import com.talnemex.androidtv.mvp.interactors.ObservePlayerScreenControlsModeInteractor
import com.talnemex.androidtv.volume.RcuVolumeController
import by.a1.common.api.errors.ApiError
import com.talnemex.eventbasedplayer.state.PlayerBandwidth
import com.talnemex.eventbasedplayer.state.PlayerLanguage
import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.eventbasedplayer.state.PlayerState
import com.talnemex.eventbasedplayer.state.RewindDirection
import com.talnemex.eventbasedplayer.state.SeekInfo
import com.talnemex.eventbasedplayer.state.Size
import com.talnemex.features.player.related.ContentSwitchHelper
import com.talnemex.leanback.R
import com.talnemex.leanback.items.MediaFileItem
import com.talnemex.leanback.utils.WatchNextHelper
import com.talnemex.libcommonutils.ThreadUtils
import com.talnemex.libmediaplayercommon.MediaPlayerCreationHelper
import com.talnemex.libmediaplayercommon.base.player.IviStreamSource
import by.a1.common.player.legacy.StreamSource
import by.a1.common.player.legacy.SurfaceAdapterAbstract
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerPreferencesHelper
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils
import com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.rxplayer.PlayerRewindController
import com.talnemex.rxplayer.PlayerScaleController
import com.talnemex.rxplayer.RxMediaSessionWrapper
import com.talnemex.rxplayer.RxPlayer
import com.talnemex.rxplayer.interactors.ObservePlayerStateInteractor
import com.talnemex.utils.HudHelper
import com.talnemex.utils.Log
import com.talnemex.utils.PlayerListenersCreator
import com.talnemex.utils.TvLocalBroadcastManager
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import com.talnemex.v3.entities.stream.PreviewStreamLoader
import com.talnemex.v3.entities.stream.StreamLoader
import com.talnemex.v3.entities.utils.WatchCompletedEvent
import com.talnemex.v3.interactors.accessability.ObserveWatchAvailabilityStateInteractor
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import com.talnemex.v3.items.PaymentPlan
import by.a1.common.content.PlayableContentInfo
import by.a1.common.content.stream.StreamItem
import by.a1.common.content.stream.StreamPlayerItem
import com.talnemex.v3.items.WatchAvailabilityState
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.presenter.PinCodeValidatorPresenter
import com.talnemex.widgets.PlayerHolder

/**
 * onStreamLoaded is called after each playStream with true when the stream has DRM or is played
 * through an IviStreamSource; restoreIntent is only handed on to HudHelper.showHud.
 */
class PlayerScreenPresenter(
    private val rcuVolumeController: RcuVolumeController,
    initialContent: PlayerScreen.InitialContent,
    private val restoreIntent: Intent,
    private val onStreamLoaded: (itentCanBeRestored: Boolean) -> Unit
) : MvpPresenter<PlayerScreen.View>(), PlayerScreen.Presenter {

    /**
     * The child presenter renders into the view's pinValidatorView; requestPinAndPlay starts
     * validation with an empty callback, so playback does not restart from here.
     */
    private val pinCodeValidator = bindChildTo(
        PinCodeValidatorPresenter(),
        { pinValidatorView })

    /**
     * The factory reuses the player HudHelper holds for the current content id and only creates a
     * new media player when none is returned. The second callback clears StreamLoader's cache and
     * reloads the stream without the availability check. The third moves to the next related item,
     * or closes the view when there is none.
     */
    private val player: RxPlayer = RxPlayer(
        {
            HudHelper.createPlayer(content?.info?.id) ?: MediaPlayerCreationHelper.createMediaPlayer()
        },
        {
            StreamLoader.clearCache()
            startPlayback(checkAvailability = false)
        },
        { switchToNextContentOrClose() }
    )

    /**
     * The callbacks map next, previous, play, pause and close onto this presenter; the last
     * predicate is true only while the player is active with VOD progress.
     */
    private val mediaSession = RxMediaSessionWrapper(
        player,
        { switchToNextContent() },
        { switchToPreviousContent() },
        { playIfAllowed() },
        { pauseIfAllowed() },
        { close() },
        { (playerState as? PlayerState.Active)?.playbackState?.progress is PlayerProgress.Vod }
    )

    private val previewLoader = PreviewStreamLoader()
    private val observeScaleType = PlayerScaleController()
    private val observePlayerState = ObservePlayerStateInteractor(observeScaleType)
    private val observeWatchAvailability = ObserveWatchAvailabilityStateInteractor()
    private val observeControlsMode = ObservePlayerScreenControlsModeInteractor()
    private val observePlayerContent = ObservePlayerContentInteractor(initialContent, previewLoader.observe())
    private val streamLoader = StreamLoader()
    private val rewindController = PlayerRewindController()
    /**
     * The predicate lets the ad interactor ask whether content with a given id was playing within
     * the last AD_INTERVAL_AFTER_CONTENT_PLAYBACK_MS.
     */
    private val observeAdState = ObserveAdPlayerStateInteractor(ObserveAdEnabledInteractor()) {
        isHeartbeatTimestampRecent(it)
    }
    /**
     * A related item picked by the helper becomes the new content through setContent, which resets
     * the player.
     */
    private val switchContentHelper = ContentSwitchHelper { setContent(it.identity) }

    private var playerState: PlayerState = PlayerState.Idle()
    private var watchAvailability: WatchAvailabilityState = WatchAvailabilityState.Loading
    private var adState: AdPlayerState = AdPlayerState.Idle(false)
    private var controlsMode: PlayerScreen.ControlsMode = PlayerScreen.ControlsMode.HIDDEN
    /**
     * Set only by playStream and read by playMinimized, which will not show the hud while it is
     * null.
     */
    private var streamSource: StreamSource? = null
    private var streamInfo: StreamItem? = null
    /**
     * Holds a string resource id for the error message, or null once a stream loads successfully.
     */
    private var streamError: Int? = null
    private var playerHolder: PlayerHolder? = null
    /**
     * Starts as the initial content id and is replaced in setContent. onContentChanged accepts
     * only content whose id or parent id equals it, so late emissions for earlier content are
     * dropped.
     */
    private var contentId: String? = initialContent.id
    /**
     * Set by the launch receiver when the hud took over, so the next detach skips destroying the
     * player's surface once.
     */
    private var closingOnHudStart = false

    private var content: PlayerContentItem? = null
    private var rewindProgress: PlayerProgress? = null

    val isPlaying: Boolean
        get() = playerState is PlayerState.Active

    /**
     * Content is cleared first, so the next emission counts as a change; the pending stream load
     * is cancelled and the player released before the interactor is asked for the new content.
     */
    override fun setContent(identity: ContentIdentity) {
        content = null
        contentId = identity.id
        cancelTask(streamLoader)
        player.release()
        observePlayerContent.setContent(identity)
    }

    /**
     * The first back press closes open controls; only when nothing was hidden does it close the
     * screen.
     */
    fun handleBack() {
        if (!hideControls()) {
            close()
        }
    }

    private fun switchToNextContentOrClose() {
        if (!switchToNextContent()) {
            view?.close()
        }
    }

    /**
     * Compares elapsedRealtime with the last stored playback timestamp. Example: stored 10000, now
     * 11500, delta 1500 is below 2000, so true. With no stored timestamp the result is false.
     */
    private fun isHeartbeatTimestampRecent(contentId: String): Boolean {
        val lastTimestamp = HeartbeatTimestampManager.getLastPlaybackTimestamp(contentId)
        val timeDeltaMs = if (lastTimestamp != null) SystemClock.elapsedRealtime() - lastTimestamp else null
        if (timeDeltaMs != null) {
            Log.d(this, "isHeartbeatTimestampRecent() time diff = $timeDeltaMs ms")
        }
        return timeDeltaMs != null && timeDeltaMs < AD_INTERVAL_AFTER_CONTENT_PLAYBACK_MS
    }

    override fun close() {
        player.release()
        view?.close()
    }

    /**
     * Returns true only when the player is active and a controls mode other than HIDDEN or
     * CONTENT_LABEL_ONLY was shown; that mode is then switched to HIDDEN, and the result tells
     * handleBack whether the press was used.
     */
    private fun hideControls(): Boolean {
        if (playerState !is PlayerState.Active) {
            return false
        }
        return when (controlsMode) {
            PlayerScreen.ControlsMode.HIDDEN,
            PlayerScreen.ControlsMode.CONTENT_LABEL_ONLY -> false
            PlayerScreen.ControlsMode.PLAYBACK -> {
                observeControlsMode.changeControlsMode(PlayerScreen.ControlsMode.HIDDEN)
                true
            }
            PlayerScreen.ControlsMode.BANDWIDTH_SELECTION,
            PlayerScreen.ControlsMode.AUDIO_LANGUAGE_SELECTION,
            PlayerScreen.ControlsMode.SUBTITLES_LANGUAGE_SELECTION -> {
                observeControlsMode.changeControlsMode(PlayerScreen.ControlsMode.HIDDEN)
                true
            }
        }
    }

    override fun onSurfaceCreated(holder: PlayerHolder, surface: SurfaceAdapterAbstract?) {
        // The holder is kept even when the surface is not a SurfaceView and the early return skips
        // the player.
        playerHolder = holder
        // The holder's surface view, handed to the player's own surface adapter
        player.onSurfaceCreated(com.talnemex.libmediaplayercommon.base.player.SurfaceAdapter.init(surface?.getSurface() as? android.view.SurfaceView ?: return, holder))
    }

    override fun onSurfaceDestroyed() {
        playerHolder = null
        // While the hud is active the player keeps its surface, because playback continues there.
        if (!HudHelper.isHudActive) {
            player.onSurfaceDestroyed()
        }
    }

    override fun onSurfaceSizeChanged(size: Size?) {
        player.onSurfaceSizeChanged(size ?: return)
    }

    override fun onDestroyed() {
        super.onDestroyed()
        mediaSession.release()
    }

    override fun onViewDetached() {
        super.onViewDetached()
        unregisterReceiver()

        // When the hud has just taken over, the flag is reset and surface destruction is skipped
        // this one time; otherwise the surface is released unless a hud is active.
        if (closingOnHudStart) {
            closingOnHudStart = false
        } else if (!HudHelper.isHudActive) {
            player.onSurfaceDestroyed()
        }

        // Cleared so the ad-state handler, which plays streamInfo when permission returns, has
        // nothing stale to replay until a new stream loads.
        streamInfo = null
        rcuVolumeController.onUiVisibilityChanged(false)
        rcuVolumeController.onViewDetached()
    }

    /**
     * Goes minimized only in launcher builds, while playing and with no hud already active; the
     * result tells the launch receiver whether the hud was started.
     */
    private fun startHud(resumeMain: Boolean): Boolean {
        if (!HudHelper.isHudActive && resources.getBoolean(R.bool.is_launcher) && isPlaying) {
            playMinimized(resumeMain)
            return true
        }
        return false
    }

    override fun playMinimized(resumeMain: Boolean) {
        val isLauncher = resources.getBoolean(R.bool.is_launcher)
        if (isLauncher && isPlaying) {
            // Only streamable content has an identity here, and an empty or missing stream url
            // stops the handover.
            val identity = content?.playablePart.let { it as? PlayerContentItem.PlayableContentPart.Streamable }?.info?.content?.identity
            val streamUrl = streamInfo?.url
            if (identity != null && !streamUrl.isNullOrEmpty()) {
                val currentMediaPlayer = player.player
                // Capturing works only for a prepared player; otherwise the surface is released
                val mediaPlayer =
                    if (PlayerUtils.getPlayerType() > 1 && currentMediaPlayer != null && currentMediaPlayer.isPrepared) {
                        player.capturePlayer()
                    } else {
                        player.onSurfaceDestroyed()
                        null
                    }

                val pauseState = playerState as? PlayerState.Active
                val playbackProgress = pauseState?.playbackState?.progress
                val imageLogoUrl = content?.info?.logo?.imageUrl
                // The preview image is used when playback is paused or no logo exists; otherwise
                // the logo. Example: playing with a logo gives the logo url, paused gives the
                // preview url.
                val imagePreviewUrl = if (pauseState?.playbackState?.paused == true || imageLogoUrl == null) {
                    content?.info?.preview?.imageUrl
                } else {
                    imageLogoUrl
                }
                val source = streamSource
                if (source != null) {
                    // The last boolean argument is passed as false; the captured media player, or
                    // null, goes along with the current progress.
                    HudHelper.showHud(identity, source, playbackProgress, mediaPlayer, restoreIntent, imagePreviewUrl, false)
                    if (resumeMain) {
                        LastStartedActivityLink.getActivity()?.let { HudHelper.resumeMain(it) }
                    }
                }
            }
        }
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // The receiver lives only while the view is attached and is removed in onViewDetached.
        registerReceiver()

        // Covers content already known before attaching; each task below is cancelled when the
        // view detaches.
        observeWatchAvailabilityIfNeededLoaded()

        observePlayerState
            .toTask(player) {
                onPlayerStateChanged(it)
            }
            .also { runWhileViewAttached(it) }

        observeControlsMode
            .toTask(player) {
                controlsMode = it
                updateState()
            }
            .also { runWhileViewAttached(it) }

        observePlayerContent
            .toTask(player) {
                onContentChanged(it)
                updateState()
            }
            .also { runWhileViewAttached(it) }

        observeAdState
            .interact()
            .toTask(onNext = {
                if (adState != it) {
                    Log.d(this, "adState=$it")
                    val contentPlaybackAllowedWas = adState.contentPlaybackAllowed
                    adState = it
                    updateState()
                    if (contentPlaybackAllowedWas != it.contentPlaybackAllowed) {
                        if (!it.contentPlaybackAllowed) {
                            player.pause()
                        } else if (playerState is PlayerState.Active) {
                            player.play()
                        } else {
                            streamInfo?.let(::playStream)
                        }
                    }
                }
            })
            .also { runWhileViewAttached(it) }

        rewindController
            .observeRewindProgress(player)
            .toTask(onNext = {
                rewindProgress = it
                updateState()
            })
            .also { runWhileViewAttached(it) }

        rcuVolumeController.onViewAttached()

        // Content survives a detach, so playback restarts on re-attach if availability allows it.
        if (content != null) {
            startPlaybackIfAvailable()
        }
    }

    /**
     * Each distinct state is rendered and reported to the ad interactor as playing (active and not
     * paused) and as a VOD position, which is null for any other state. Leaving Active for any
     * other state counts as the end of playback.
     */
    private fun onPlayerStateChanged(newState: PlayerState) {
        if (playerState != newState) {
            val previousState = playerState
            playerState = newState
            updateState()
            val newIsPlayingState = newState is PlayerState.Active
            val activeState = newState as? PlayerState.Active
            observeAdState.onPlaybackStatusChanged(activeState?.playbackState?.paused == false)
            observeAdState.onPlaybackPositionChanged((activeState?.playbackState?.progress as? PlayerProgress.Vod)?.positionMs)
            if (previousState is PlayerState.Active && !newIsPlayingState) {
                onPlaybackReleased(content, previousState)
            }
        }
    }

    /**
     * The watch-completed event is sent on every release; watch-next is updated only for
     * streamable content whose last progress was VOD.
     */
    private fun onPlaybackReleased(content: PlayerContentItem?, lastActiveState: PlayerState.Active) {
        WatchCompletedEvent.sendEvent()
        content
            ?.playablePart?.let { it as? PlayerContentItem.PlayableContentPart.Streamable }
            ?.info
            ?.content
            ?.let { contentItem ->
                lastActiveState.playbackState?.progress
                    ?.let { it as? PlayerProgress.Vod }
                    ?.let { WatchNextHelper.addToWatchNextIfNeeded(contentItem, it) }
            }
    }

    override fun onTouchwheelPressed() {
        rewindController.onTouchwheelPressed()
    }

    override fun onTouchwheelReleased() {
        rewindController.onTouchwheelReleased()
    }

    override fun onUpPressed() {
        handleUpDownKeys(true)
    }

    override fun onDownPressed() {
        handleUpDownKeys(false)
    }

    /**
     * Up and down change the volume only in launcher builds with the volume-on-up-down flag and
     * hidden controls; in every other case they show the controls.
     */
    private fun handleUpDownKeys(isUp: Boolean) {
        val isLauncher = resources.getBoolean(R.bool.is_launcher)
        if (isLauncher && resources.getBoolean(R.bool.change_volume_on_up_down_buttons) && controlsMode == PlayerScreen.ControlsMode.HIDDEN) {
            changeVolume(isUp)
        } else {
            showOrTickleControls()
        }
    }

    override fun onRewindPressed(seekInfo: SeekInfo?) {
        // Rewinding needs an active player with progress that allows rewind and pause; a null
        // seekInfo returns before the controls are shown.
        val playbackState = (playerState as? PlayerState.Active)?.playbackState ?: return
        val progress = playbackState.progress ?: return
        if (progress.rewindAndPauseAllowed) {
            rewindController.onRewindPressed(seekInfo ?: return)
            showOrTickleControls()
        }
    }

    override fun onRewindReleased() {
        rewindController.onRewindReleased()
    }

    /**
     * Used for one-shot jumps, so the controller sees a complete press and release.
     */
    private fun pressAndReleaseRewind(seekInfo: SeekInfo) {
        onRewindPressed(seekInfo)
        onRewindReleased()
    }

    override fun onRelatedItemSelected(selectedContent: ContentIdentity) {
        showOrTickleControls()
        val activeContent = content
        // Selecting the item already playing loads no preview.
        if (activeContent != null && selectedContent.id != activeContent.info.id) {
            previewLoader.loadByChannelId(selectedContent.id).toTask(key = previewLoader).also { runWhileViewAttached(it) }
        }
    }

    /**
     * Anything not known to be paused, including a non-active player, goes to pauseIfAllowed,
     * which then does nothing without an active state.
     */
    override fun togglePlayPausePlayback() {
        if ((playerState as? PlayerState.Active)?.playbackState?.paused == true) {
            playIfAllowed()
        } else {
            pauseIfAllowed()
        }
        showOrTickleControls()
    }

    /**
     * Pause is sent only when rewind and pause are allowed and the player is actually playing.
     */
    private fun pauseIfAllowed() {
        val playerState = playerState as? PlayerState.Active
        if (isRewindAndPauseAllowed(playerState)) {
            if (playerState?.playbackState?.paused == false) {
                player.pause()
            }
        }
    }

    private fun playIfAllowed() {
        val playerState = playerState as? PlayerState.Active
        if (isRewindAndPauseAllowed(playerState)) {
            if (playerState?.playbackState?.paused == true) {
                player.play()
                // The controls are hidden in a later UI-thread pass after resuming.
                ThreadUtils.postOnUiThread { hideControls() }
            }
        }
    }

    /**
     * False for a null or inactive state or missing progress.
     */
    private fun isRewindAndPauseAllowed(playerState: PlayerState.Active?) =
        playerState?.playbackState?.progress?.rewindAndPauseAllowed == true

    /**
     * Switches to PLAYBACK from HIDDEN or CONTENT_LABEL_ONLY and sends PLAYBACK again when already
     * there; the selection modes are left open.
     */
    override fun showOrTickleControls() {
        if (controlsMode == PlayerScreen.ControlsMode.PLAYBACK
            || controlsMode == PlayerScreen.ControlsMode.HIDDEN
            || controlsMode == PlayerScreen.ControlsMode.CONTENT_LABEL_ONLY
        ) {
            observeControlsMode.changeControlsMode(PlayerScreen.ControlsMode.PLAYBACK)
        }
    }

    override fun retryAfterError() {
        startPlayback(checkAvailability = false)
    }

    override fun requestPinAndPlay() {
        pinCodeValidator.validatePin { }
    }

    /**
     * Needs streamable content with something to purchase and a PurchaseRequired state with
     * options. The order picks the route: several options, then by seasons, then subscriptions,
     * then rent (TVOD), then purchase (EST); with none of them nothing happens.
     */
    override fun goToProductsByContent(router: Router) {
        val content = content
            ?.playablePart
            ?.let { it as? PlayerContentItem.PlayableContentPart.Streamable }
            ?.info
            ?.contentToPurchase ?: return
        val watchAvailability = watchAvailability as? WatchAvailabilityState.WithPurchases.PurchaseRequired ?: return
        val options = watchAvailability.options ?: return
        val bySeasons = options.bySeasonsMinPrice
        if (options.hasMoreThanOneOption) {
            router.showPurchaseOptions(content, options)
        } else if (bySeasons != null) {
            router.showPurchaseOptionsBySeasons(content, options.seasons)
        } else if (options.subscriptionOptions != null) {
            router.showProductsByContent(content)
        } else if (options.rentMinPrice != null) {
            router.showRentsByContent(content, PaymentPlan.RentPlan.Type.TVOD)
        } else if (options.purchaseMinPrice != null) {
            router.showRentsByContent(content, PaymentPlan.RentPlan.Type.EST)
        }
    }

    override fun toggleScaleType() {
        (playerState as? PlayerState.Active)?.playbackState?.canSwitchScaleTo?.let {
            observeScaleType.setScaleType(it)
        }
    }

    override fun goToContentInfo(router: Router) {
        val identity = content?.info?.detailsContentIdentity ?: return
        // Only program events and channels have a details screen here; other types are ignored.
        when (identity.type) {
            ContentType.PROGRAM_EVENTS -> router.showEventDetails(identity.id)
            ContentType.CHANNELS -> router.showChannelDetailsStub(identity.id)
            else -> Unit
        }
    }

    override fun startBandwidthSelection() {
        observeControlsMode.changeControlsMode(PlayerScreen.ControlsMode.BANDWIDTH_SELECTION)
    }

    override fun startAudioSelection() {
        observeControlsMode.changeControlsMode(PlayerScreen.ControlsMode.AUDIO_LANGUAGE_SELECTION)
    }

    override fun startSubtitlesSelection() {
        observeControlsMode.changeControlsMode(PlayerScreen.ControlsMode.SUBTITLES_LANGUAGE_SELECTION)
    }

    override fun seekToPreviousEvent() {
        showOrTickleControls()
        pressAndReleaseRewind(SeekInfo.ToEvent(RewindDirection.BACKWARD))
    }

    override fun seekToNextEvent() {
        showOrTickleControls()
        pressAndReleaseRewind(SeekInfo.ToEvent(RewindDirection.FORWARD))
    }

    override fun seekToOnAir() {
        showOrTickleControls()
        pressAndReleaseRewind(SeekInfo.ToAir)
    }

    /**
     * The new setting goes to the player first, then the selection panel closes.
     */
    override fun setBandwidth(bandwidth: PlayerBandwidth) {
        player.setBandwidth(bandwidth)
        observeControlsMode.changeControlsMode(PlayerScreen.ControlsMode.HIDDEN)
    }

    override fun setLanguage(language: PlayerLanguage) {
        player.setLanguage(language)
        observeControlsMode.changeControlsMode(PlayerScreen.ControlsMode.HIDDEN)
    }

    override fun changeVolume(up: Boolean) {
        rcuVolumeController.changeVolume(up)
    }

    override fun switchToNextContent() = switchToContent(1)

    override fun switchToPreviousContent() = switchToContent(-1)

    /**
     * Moves through the current content's relatedContent by the offset, +1 for next and -1 for
     * previous; returns false when there is no content, and otherwise returns the helper's result.
     */
    private fun switchToContent(indexOffset: Int) = content?.let { content ->
        switchContentHelper.switchContentWithIndexOffset(
            content.info.id,
            content.info.relatedContent,
            indexOffset
        )
    } ?: false

    private fun onContentChanged(newContent: PlayerContentItem?) {
        val currentContentId = content?.info?.id
        val newContentId = newContent?.info?.id
        val newContentParentId = newContent?.playablePart?.let { it as? PlayerContentItem.PlayableContentPart.Streamable }?.info?.content?.parentId
        // Example: with contentId "A", content with id "B" and parent id "A" is accepted, while
        // content with id "C" and another parent is ignored. An equal content item is also
        // ignored.
        if (content != newContent && (contentId == newContentId || contentId == newContentParentId)) {
            content = newContent
            // The hud's player is given to HudHelper to release when the content id differs from
            // what it plays.
            HudHelper.releasePlayerIfContentChanged(newContent?.info?.id)

            // Ads, controls and availability are reset only when the id really changes, not when
            // the same content is updated.
            if (currentContentId != newContentId) {
                observeAdState.onContentChanged()
                observeControlsMode.changeControlsMode(PlayerScreen.ControlsMode.HIDDEN)
                val hudId = HudHelper.hudId
                // Content already playing in the hud is treated as ready without waiting for an
                // availability check.
                if (hudId != null && hudId == newContentId) {
                    onWatchAvailabilityChanged(WatchAvailabilityState.ReadyToWatch())
                } else {
                    onWatchAvailabilityChanged(WatchAvailabilityState.Loading)
                    observeWatchAvailabilityIfNeededLoaded()
                }
            }
            updateState()

            // Media files need no availability check and start at once.
            if (newContent?.playablePart is PlayerContentItem.PlayableContentPart.MediaFile) {
                startPlayback(checkAvailability = false)
            }
        }
    }

    /**
     * Availability is observed only for streamable content; for any other content a running
     * observation is cancelled.
     */
    private fun observeWatchAvailabilityIfNeededLoaded() {
        val content = content
            ?.playablePart
            ?.let { it as? PlayerContentItem.PlayableContentPart.Streamable }
            ?.info
        if (content != null) {
            observeWatchAvailability
                .toTask(content) { onWatchAvailabilityChanged(it) }
                .also { runWhileViewAttached(it) }
        } else {
            cancelTask(observeWatchAvailability)
        }
    }

    private fun onWatchAvailabilityChanged(watchAvailability: WatchAvailabilityState) {
        // Repeated states are ignored; a new state first tries to start playback, then renders.
        if (this.watchAvailability != watchAvailability) {
            this.watchAvailability = watchAvailability
            startPlaybackIfAvailable()
            updateState()
        }
    }

    private fun startPlaybackIfAvailable() = startPlayback(checkAvailability = true)

    /**
     * With checkAvailability the stream loads only when the state is ReadyToWatch without
     * pinRequired; retries and the player's restart callback skip this check. Media files always
     * start, and null content does nothing.
     */
    private fun startPlayback(checkAvailability: Boolean) {
        when (val streamablePart = content?.playablePart) {
            is PlayerContentItem.PlayableContentPart.Streamable -> {
                if (!checkAvailability || watchAvailability.let { it is WatchAvailabilityState.ReadyToWatch && !it.pinRequired }) {
                    loadStreamAndPlayInternal(streamablePart.info)
                }
            }
            is PlayerContentItem.PlayableContentPart.MediaFile -> startMediaFilePlayback(streamablePart.item)
            null -> Unit
        }
    }

    private fun startMediaFilePlayback(content: MediaFileItem) {
        // Media files play from their uri with no DVB position and no extra event listeners.
        player.load(
            StreamSource(content.uri, id = content.id.toString()),
            null, autoplay = true, useLocalPosition = false, eventsListeners = emptyList()
        )
    }

    private fun loadStreamAndPlayInternal(content: PlayableContentInfo) {
        Log.d(this, "loading stream for $content")
        // The load skips the cache and is keyed by streamLoader, so a new load replaces a pending
        // one.
        streamLoader
            .loadByContentNoCache(content.content)
            .toTask(
                onSuccess = { stream ->
                    Log.d(this, "stream loaded")
                    streamError = null
                    val keepAdState = observeAdState.lastHandledContentId == content.content.id
                    streamInfo = stream
                    if (!keepAdState) {
                        observeAdState.onStreamLoaded(content.content.id, null)
                    } else if (adState.contentPlaybackAllowed) {
                        playStream(stream)
                    }
                },
                onError = { error ->
                    streamError = if (ApiError.hasError(error, "concurrent_views_limit_reached")) {
                        R.string.concurrent_views_limit_reached
                    } else {
                        R.string.failed_to_play_media
                    }
                    updateState()
                },
                key = streamLoader
            )
            .also { runWhileViewAttached(it) }
    }

    private fun createStreamSourceForPlayer(streamSource: StreamSource, streamPlayer: StreamPlayerItem?): StreamSource {
        // Only the IVI player type gets a special source; every other type, including a null
        // streamPlayer, keeps the plain one.
        if (streamPlayer?.type != StreamPlayerItem.PlayerType.IVI_PLAYER) {
            return streamSource
        }
        val url = streamSource.uri
        val seekPositionMs = streamSource.seekPositionMs
        val languageCode = streamSource.language
        val contentID = streamSource.id
        // A missing appVersion, key, k1, k2, session or vodType returns the plain source instead;
        // a missing or non-numeric contentId or trailerId becomes 0.
        return IviStreamSource(
            url,
            seekPositionMs,
            languageCode,
            contentID,
            streamPlayer.appVersion ?: return streamSource,
            streamPlayer.key ?: return streamSource,
            streamPlayer.k1 ?: return streamSource,
            streamPlayer.k2 ?: return streamSource,
            streamPlayer.session ?: return streamSource,
            streamPlayer.contentId?.toIntOrNull() ?: 0,
            streamPlayer.trailerId?.toIntOrNull() ?: 0,
            streamPlayer.vodType ?: return streamSource
        ).also {
            // The source gets the last started activity and the player holder as a FrameLayout,
            // which is null when the holder is not one.
            it.setActivityAndLayout(LastStartedActivityLink.getActivity(), playerHolder as? FrameLayout)
        }
    }

    private fun playStream(stream: StreamItem) {
        // Streams play only for streamable content; otherwise the call does nothing.
        val contentInfo = content?.playablePart.let { it as? PlayerContentItem.PlayableContentPart.Streamable }?.info
        val content = contentInfo?.content
        if (content != null) {
            Log.d(this) { "play stream with offset ${stream.lastVideoOffsetMs}" }
            val source = createStreamSourceForPlayer(
                StreamSource(
                    stream.url,
                    stream.lastVideoOffsetMs,
                    PlayerPreferencesHelper.getAudioTrackDefaultLanguage(),
                    content.id
                ),
                stream.streamPlayer
            )
            // DRM type and license server are set on whichever source was built, plain or IVI.
            source.drmType = stream.playerDrmType
            source.licenseServer = stream.licenseServer

            player.load(
                source,
                content.dvbPosition,
                autoplay = true, useLocalPosition = false,
                eventsListeners = listOfNotNull<IMediaPlayerEventsListener>(
                    contentId?.let { HeartbeatTimestampUpdater(it) },
                    *PlayerListenersCreator.createListeners(stream, content).toTypedArray()
                )
            )
            AnalyticsManager.eventPlay(content)
            // Kept so playMinimized can pass the source to the hud.
            streamSource = source
            onStreamLoaded(stream.hasDrm || streamSource is IviStreamSource)
        }
    }

    /**
     * Called after every change of an input. The volume controller sees the UI as visible when the
     * player is not active or controls beyond the content label are shown.
     */
    private fun updateState() {
        rcuVolumeController.onUiVisibilityChanged(
            playerState !is PlayerState.Active ||
                (controlsMode != PlayerScreen.ControlsMode.HIDDEN && controlsMode != PlayerScreen.ControlsMode.CONTENT_LABEL_ONLY)
        )
        // Timeshift event start times reach the rewind controller on each update, so seeking by
        // event uses the current list.
        content?.info?.timeshiftEvents?.map { it.startAt.time }?.let { rewindController.setTimeshiftEventStartTimes(it) }
        setSessionMetadataFromContent()
        view?.renderState(
            PlayerScreenStateMerger.merge(
                playerState,
                adState,
                watchAvailability,
                content,
                controlsMode,
                rewindProgress,
                streamError
            )
        )
    }

    private fun setSessionMetadataFromContent() {
        content
            ?.info
            ?.let {
                // An empty or missing title falls back to the subtitle, then to an empty string.
                val title = it.title?.takeIf { it.isNotEmpty() } ?: it.subtitle ?: ""
                mediaSession.setMetadata(it.id, title)
            }
    }

    private val launchReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // On the launcher start action the hud is tried and the main activity resumed; the
            // flag is set only if the hud actually started.
            if (startHud(resumeMain = true)) {
                closingOnHudStart = true
            }
        }
    }

    private fun registerReceiver() {
        val intentFilter = IntentFilter("launcher_start_action")
        TvLocalBroadcastManager.getInstance().registerReceiver(launchReceiver, intentFilter, 20)
    }

    private fun unregisterReceiver() {
        TvLocalBroadcastManager.getInstance().unregisterReceiver(launchReceiver)
    }

    companion object {

        // Maximum age of the last playback heartbeat for it to count as recent
        @Suppress("MemberVisibilityCanBePrivate")
        const val AD_INTERVAL_AFTER_CONTENT_PLAYBACK_MS = 2000

    }
}
