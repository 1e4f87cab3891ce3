/*
 * Bundles the initial content for a player overlay; related content defaults to Empty and autoplay
 * to off.
 */
package by.a1.common.player

import by.a1.common.player.states.PlayerInitialContent

data class PlayerOverlayArguments(
    val initialContent: PlayerInitialContent,
    val relatedContentContext: RelatedContentContext = RelatedContentContext.Empty,
    val autoplay: Boolean = false,
)
