/*
 * Composes the player title. It picks a title and subtitle from the content or its matching card,
 * and shows them only during playback outside mini mode.
 */
package by.a1.androidTv.screens.player

import android.content.Context

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import by.a1.androidTv.R
import by.a1.common.content.PlayableContent
import by.a1.common.content.cards.CardItem
import by.a1.common.features.player.PlayerOverlayScreenState
import by.a1.common.player.states.PlayerControllerState

@Composable
fun AnimatedVisibilityScope.titleContent(
    context: Context,
    content: PlayableContent?,
    isMiniPlayer: Boolean,
    cardItems: State<List<CardItem>?>,
    overlayState: State<PlayerOverlayScreenState>
) {
    // Null when the card list is null or no card's id matches the content's id.
    val currentCard = cardItems.value
        ?.firstOrNull { it.id == content?.id }
        ?.cardInfo

    // When this resource flag is set, the matching card's title takes the subtitle slot.
    val (title, subtitle) = if (context.resources.getBoolean(R.bool.change_seasons_name)) {
        content?.title to currentCard?.title
    } else {
        // A non-blank subtitle becomes the title. For example, title "Show" and subtitle "Episode
        // 3" give title "Episode 3" and subtitle "Show".
        if (content?.subtitle?.isNotBlank() == true) {
            content.subtitle to content.title
        } else {
            content?.title to content?.subtitle
        }
    }
    // Other controller states and mini mode show no title.
    if (overlayState.value.controllerState is PlayerControllerState.Playback && !isMiniPlayer) {
        Title(title, subtitle, content?.logo)
    }
}
