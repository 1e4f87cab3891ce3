/*
 * Holds what the player overlay opens with. Related content defaults to empty and autoplay
 * defaults to off.
 */
package by.a1.smartphone.screens.main

import by.a1.common.player.RelatedContentContext
import by.a1.common.player.states.PlayerInitialContent

data class PlayerOverlayArguments(
    val initialContent: PlayerInitialContent,
    val relatedContentContext: RelatedContentContext = RelatedContentContext.Empty,
    val autoplay: Boolean = false,
)
