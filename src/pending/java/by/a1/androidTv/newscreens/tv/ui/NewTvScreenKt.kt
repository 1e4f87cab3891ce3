/*
 * Holds suspend helpers for the TV screen. One waits for the player to report playback readiness.
 * One maps screen events to dialog flags, router navigation to account pages, or a player mode
 * change. One compares focus sections. The event handler writes into MutableState values owned by
 * the caller, which reads them to decide what to show.
 */
package by.a1.androidTv.newscreens.tv.ui

import androidx.compose.runtime.MutableState
import by.a1.androidTv.main.Router
import by.a1.androidTv.newscreens.player.NewPlayerViewModel
import by.a1.androidTv.newscreens.player.state.PlayerMode
import by.a1.androidTv.newscreens.tv.data.TvFocusSection
import by.a1.androidTv.newscreens.tv.ui.channel.data.TvScreenEvents
import by.a1.common.content.purchasableContent.Purchasable
import by.a1.mediaplayer.state.MediaPlayerState
import kotlinx.coroutines.flow.first

/**
 * Waits for the player state to indicate playback readiness.
 * Returns the ready state when isReady, videoWidth > 0, or error is present.
 */
private suspend fun awaitPlaybackReady(newPlayerViewModel: NewPlayerViewModel): MediaPlayerState {
    // first suspends until the first emitted state that meets any one of the three conditions,
    // then stops collecting; an error state also ends the wait, so the caller must check error on
    // the result.
    return newPlayerViewModel.playerState()
        .first { it.isReady || it.videoWidth > 0 || it.error != null }
}

/**
 * Handles TvScreenEvents and updates the matching screen state.
 */
private suspend fun handleTvScreenEvent(
    events: TvScreenEvents,
    router: Router,
    newPlayerViewModel: NewPlayerViewModel,
    showPin: MutableState<Boolean>,
    showAuth: MutableState<Boolean>,
    showSelectSubscription: MutableState<Pair<Boolean, List<Purchasable.Product>>>
) {
    when (events) {
        TvScreenEvents.ShowPin -> {
            showPin.value = true
        }
        TvScreenEvents.ShowAuthenticate -> {
            showAuth.value = true
        }
        TvScreenEvents.OpenYourSubscription -> {
            router.navigateToAccount("subscriptions", null, false)
        }
        is TvScreenEvents.OpenSelectSubscription -> {
            // The flag and the product list are written together as one Pair, so a reader never
            // sees the flag set alongside an older product list.
            showSelectSubscription.value = Pair(true, events.products)
        }
        TvScreenEvents.PinSetupRequired -> {
            router.navigateToAccount("security", null, true)
        }
        TvScreenEvents.CollapsePlayerToMini -> {
            // Only fullscreen collapses to mini; in any other mode the event changes nothing, so a
            // repeated event has no effect.
            val isFullscreen = newPlayerViewModel.playerMode().value == PlayerMode.Fullscreen
            if (isFullscreen) {
                newPlayerViewModel.setPlayerMode(PlayerMode.Mini)
            }
        }
    }
}

/**
 * Checks whether two focus sections are the same.
 */
private suspend fun isSameFocusSection(
    section: TvFocusSection,
    targetFocus: TvFocusSection
): Boolean {
    // Compares with ==, which calls equals on section.
    return section == targetFocus
}
