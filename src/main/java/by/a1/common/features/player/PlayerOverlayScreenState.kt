/*
 * Bundles the player controller, related content and optional scale state into one immutable
 * snapshot for the player overlay.
 */
package by.a1.common.features.player

import by.a1.common.player.related.RelatedContentState
import by.a1.common.player.states.ContentWithAvailabilityState
import by.a1.common.player.states.PlayerControllerState
import com.talnemex.coroutineplayer.scale.PlayerScaleState

data class PlayerOverlayScreenState(
    val controllerState: PlayerControllerState,
    val relatedContentState: RelatedContentState,
    val scaleState: PlayerScaleState?,
) {
    /**
     * Read from controllerState on each access, so it always matches the controller and stays out
     * of the generated equals, hashCode and copy.
     */
    val contentWithAvailabilityState: ContentWithAvailabilityState
        get() = controllerState.contentWithAvailability
}
