/*
 * Immutable value describing the player overlay, where only the minimizable state is required:
 * content defaults to null, related-content context to Empty, and every flag to false.
 */
package by.a1.smartphone.screens.player

import by.a1.common.player.RelatedContentContext
import by.a1.common.player.states.PlayerContentStatus

data class PlayerOverlayState(
    val minimizableState: MinimizableState,
    val playerContent: PlayerContentStatus? = null,
    val relatedContentContext: RelatedContentContext = RelatedContentContext.Empty,
    val isFullOverlay: Boolean = false,
    val isPlayerEmbedded: Boolean = false,
    val isPaused: Boolean = false,
)
