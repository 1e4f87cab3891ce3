/*
 * Turns a click callback into a clickable modifier that shows no indication.
 */
package by.a1.androidTv.screens.epg

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

private class NoRippleClickableModifier(private val onClick: () -> Unit) {
    @Composable
    fun Modifier.modify() =
        run {
            // Remembered so the same interaction source survives recomposition.
            val source = remember { MutableInteractionSource() }

            // Passing null as the indication disables the ripple; the callback is wrapped in
            // NoRippleOnClick, which just forwards it.
            clickable(
                interactionSource = source,
                indication = null,
                onClick = NoRippleOnClick(onClick)
            )
        }
}
