/*
 * Provides a reusable composable lambda that shows a description string as one subtitle2 text, cut
 * off with an ellipsis when it overflows.
 */
package by.a1.androidTv.screens.epg

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

object ChannelEpgKt
{
    // The AnimatedContentScope receiver matches the content lambda shape AnimatedContent expects
    // for String states.
    internal val descriptionText: @Composable AnimatedContentScope.(String) -> Unit = { description ->
        Text(
            description,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.subtitle2)
    }
}
