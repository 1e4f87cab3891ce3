/*
 * Routes each player navigation event either to an in-place switch to fullscreen or to a router
 * launch of the player, choosing a mini or full-size launch and whether compact info is pinned at
 * startup. The autoSwitched and reload flags are shared with the caller through MutableState and
 * are set when startup fullscreen is suppressed or when a mini request is promoted to a full-size
 * launch. Once autoSwitched is true, later mini events launch as mini. Every launch passes
 * callbacks that report the loaded identity to TvScreenViewModel, or on error hide compact info,
 * drop the matching pending request and mark playback failed.
 */
package by.a1.androidTv.newscreens.tv.ui

import androidx.compose.runtime.MutableState
import by.a1.androidTv.main.Router
import by.a1.androidTv.newscreens.player.NewPlayerViewModel
import by.a1.androidTv.newscreens.tv.viewmodel.PlayerNavigationEvent
import by.a1.androidTv.newscreens.tv.viewmodel.TvScreenViewModel
import by.a1.common.player.data.PlayerContentData
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector responsible for handling player navigation events.
 */
internal class PlayerNavigationCollector(
    private val newPlayerViewModel: NewPlayerViewModel,
    private val router: Router,
    private val miniPlayerEnabled: Boolean,
    private val autoSwitched: MutableState<Boolean>,
    private val reload: MutableState<Boolean>,
    private val tvScreenViewModel: TvScreenViewModel,
) : FlowCollector<PlayerNavigationEvent> {

    /**
     * Collecting a flow with this object sends every event through handleEvent in emission order.
     */
    override suspend fun emit(value: PlayerNavigationEvent) {
        handleEvent(value)
    }

    private suspend fun handleEvent(event: PlayerNavigationEvent) {
        // Compact info is pinned only for compact-info-only events while it is not already shown.
        // For example, isCompactInfoOnly true with compactInfoShown false gives true, and with
        // compactInfoShown true gives false.
        val shouldApplyStartupFullscreenPin = event.isCompactInfoOnly && !newPlayerViewModel.compactInfoShown().value

        // Setting autoSwitched here also blocks the mini-to-full-size promotion below, for this
        // event and for every later one.
        if (event.isSuppressStartupFullscreen) {
            autoSwitched.value = true
            reload.value = true
        }

        if (event.isSwitchToFullscreen) {
            // The running player is reused only when it is playing and holds the same content id;
            // a paused player or different content goes through a new launch.
            val isAlreadyPlaying = newPlayerViewModel.isPlaying().value &&
                newPlayerViewModel.currentContentId() == event.contentIdentity.id
            if (isAlreadyPlaying) {
                // No compact-info update and no callbacks on this path, because nothing is
                // launched.
                newPlayerViewModel.switchToFullscreen()
            } else {
                // Set before the launch, so the value is already in place when playback starts.
                newPlayerViewModel.setShowCompactInfo(shouldApplyStartupFullscreenPin)
                router.launchPlayer(
                    contentIdentity = event.contentIdentity,
                    useMiniPlayer = false,
                    onContentLoaded = { onContentLoaded(tvScreenViewModel, it) },
                    onPlaybackError = { onPlaybackError(newPlayerViewModel, tvScreenViewModel, event, it) },
                )
            }
        } else {
            // A mini request is promoted to a full-size launch at most once. The feature must be
            // enabled, startup fullscreen must not be suppressed, and no earlier switch may have
            // happened. For example, with miniPlayerEnabled true the first mini event launches
            // full size and sets autoSwitched, and the second launches as mini.
            if (miniPlayerEnabled && event.isMiniPlayer && !event.isSuppressStartupFullscreen && !autoSwitched.value) {
                autoSwitched.value = true
                reload.value = true
                newPlayerViewModel.setShowCompactInfo(shouldApplyStartupFullscreenPin)
                router.launchPlayer(
                    contentIdentity = event.contentIdentity,
                    useMiniPlayer = false,
                    onContentLoaded = { onContentLoadedFallback(tvScreenViewModel, it) },
                    onPlaybackError = { onPlaybackErrorFallback(newPlayerViewModel, tvScreenViewModel, event, it) },
                )
            } else {
                // Mini launches never pin compact info. For example, a pin value of true with
                // isMiniPlayer true gives false.
                newPlayerViewModel.setShowCompactInfo(
                    shouldApplyStartupFullscreenPin && !event.isMiniPlayer,
                )
                router.launchPlayer(
                    contentIdentity = event.contentIdentity,
                    useMiniPlayer = event.isMiniPlayer,
                    onContentLoaded = { onContentLoadedWithoutPin(tvScreenViewModel, it) },
                    onPlaybackError = { onPlaybackErrorWithoutPin(newPlayerViewModel, tvScreenViewModel, event, it) },
                )
            }
        }
    }

    /**
     * Passes the identity from the loaded content data rather than the identity the event
     * requested.
     */
    private fun onContentLoaded(tvScreenViewModel: TvScreenViewModel, contentData: PlayerContentData) {
        tvScreenViewModel.onContentIdentityChanged(contentData.identity)
    }

    /**
     * Hides compact info, drops the pending request matching the requested identity, then marks
     * playback failed.
     */
    private fun onPlaybackError(
        newPlayerViewModel: NewPlayerViewModel,
        tvScreenViewModel: TvScreenViewModel,
        event: PlayerNavigationEvent,
        error: String,
    ) {
        newPlayerViewModel.setShowCompactInfo(false)
        tvScreenViewModel.clearMatchingPendingRequest(event.contentIdentity)
        tvScreenViewModel.setPlaybackFailed(true)
    }

    /**
     * Load callback for the promoted mini launch; it does the same as onContentLoaded.
     */
    private fun onContentLoadedFallback(tvScreenViewModel: TvScreenViewModel, contentData: PlayerContentData) {
        tvScreenViewModel.onContentIdentityChanged(contentData.identity)
    }

    /**
     * Error callback for the promoted mini launch, with the same three steps as onPlaybackError.
     */
    private fun onPlaybackErrorFallback(
        newPlayerViewModel: NewPlayerViewModel,
        tvScreenViewModel: TvScreenViewModel,
        event: PlayerNavigationEvent,
        error: String,
    ) {
        newPlayerViewModel.setShowCompactInfo(false)
        tvScreenViewModel.clearMatchingPendingRequest(event.contentIdentity)
        tvScreenViewModel.setPlaybackFailed(true)
    }

    /**
     * Load callback for plain mini or full-size launches; it does the same as onContentLoaded.
     */
    private fun onContentLoadedWithoutPin(tvScreenViewModel: TvScreenViewModel, contentData: PlayerContentData) {
        tvScreenViewModel.onContentIdentityChanged(contentData.identity)
    }

    /**
     * Error callback for plain launches, with the same three steps as onPlaybackError.
     */
    private fun onPlaybackErrorWithoutPin(
        newPlayerViewModel: NewPlayerViewModel,
        tvScreenViewModel: TvScreenViewModel,
        event: PlayerNavigationEvent,
        error: String,
    ) {
        newPlayerViewModel.setShowCompactInfo(false)
        tvScreenViewModel.clearMatchingPendingRequest(event.contentIdentity)
        tvScreenViewModel.setPlaybackFailed(true)
    }
}
