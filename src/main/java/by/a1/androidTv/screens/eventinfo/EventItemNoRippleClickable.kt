/*
 * Builds a click modifier that shows no ripple or other indication, and keeps one interaction
 * source per composition through composed and remember.
 */
package by.a1.androidTv.screens.eventinfo

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

fun Modifier.eventItemNoRippleClickable(
    onClick: () -> Unit
) = composed {
    val interaction = remember {
        MutableInteractionSource()
    }

    clickable(
        interactionSource = interaction,
        indication = null
    ) {
        onClick.invoke()
    }
}
