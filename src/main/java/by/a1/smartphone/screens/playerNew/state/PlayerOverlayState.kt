/*
 * Holds one immutable snapshot of the player overlay: its minimizable state, current content,
 * related-content context, and flags for full overlay, embedding, pause and casting.
 */
package by.a1.smartphone.screens.playerNew.state

import by.a1.common.player.RelatedContentContext
import by.a1.common.player.states.PlayerContentStatus

/**
 * Only minimizableState lacks a default, so a new state needs just that value; being a data class,
 * changes are made through copy.
 */
data class PlayerOverlayState(
    val minimizableState: MinimizableState,
    val playerContent: PlayerContentStatus? = null,
    val relatedContentContext: RelatedContentContext = RelatedContentContext.Empty,
    val isFullOverlay: Boolean = false,
    val isPlayerEmbedded: Boolean = false,
    val isPaused: Boolean = false,
    val isCastingActive: Boolean = false,
    val dismissToken: Int = 0,
)
