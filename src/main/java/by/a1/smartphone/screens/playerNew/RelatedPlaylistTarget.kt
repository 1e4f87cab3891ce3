/*
 * Models where the player goes after the current item: nowhere, to the adjacent season, or to
 * given content.
 */
package by.a1.smartphone.screens.playerNew

import by.a1.common.player.states.PlayerInitialContent

sealed interface RelatedPlaylistTarget {
    data object None : RelatedPlaylistTarget

    data object AdjacentSeason : RelatedPlaylistTarget

    data class Content(val initialContent: PlayerInitialContent) : RelatedPlaylistTarget
}
