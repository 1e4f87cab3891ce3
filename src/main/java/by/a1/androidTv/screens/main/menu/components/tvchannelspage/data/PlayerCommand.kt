/*
 * Closed set of player instructions: play fullscreen, play in a mini view, or stop. Because the
 * interface is sealed, a when over it can cover all cases without an else branch.
 */
package by.a1.androidTv.screens.main.menu.components.tvchannelspage.data

import androidx.compose.ui.layout.LayoutCoordinates
import by.a1.common.content.ContentIdentity

sealed interface PlayerCommand {
    data class PlayFullscreen(val identity: ContentIdentity, val isTvX: Boolean) : PlayerCommand

    data class PlayMini(
        val identity: ContentIdentity,
        val layoutCoordinates: LayoutCoordinates?,
    ) : PlayerCommand

    /**
     * A single instance with no payload, equal only to itself.
     */
    data object Stop : PlayerCommand
}
