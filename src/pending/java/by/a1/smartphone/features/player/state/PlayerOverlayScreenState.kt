/*
 * Snapshot of everything the player overlay renders: screen status, navigation button, controller
 * and controls mode, related content and optional scale state.
 */
package by.a1.smartphone.features.player.state

import by.a1.common.player.related.RelatedContentState
import by.a1.common.player.states.ContentWithAvailabilityState
import by.a1.common.player.states.PlayerControllerState

import com.talnemex.coroutineplayer.scale.PlayerScaleState

data class PlayerOverlayScreenState(
    val screenStatus: PlayerScreenStatus,
    val navigationButtonMode: NavigationButtonMode,
    val controllerState: PlayerControllerState,
    val controlsState: ControlsUiModeState,
    val relatedContentState: RelatedContentState,
    val scaleState: PlayerScaleState?
) {
    /**
     * Read from controllerState on every access, so it always matches the controller state.
     */
    val contentWithAvailabilityState: ContentWithAvailabilityState
        get() = controllerState.contentWithAvailability
}
