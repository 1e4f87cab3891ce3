/*
 * Draws a dimmed full-screen layer above sibling content while showOverlay is true, blocking both
 * touch input and the back button.
 */
package by.a1.common.composable

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.zIndex

@Composable
fun RestartBlockingOverlay(showOverlay: Boolean) {
    if (showOverlay) {
        // An empty handler consumes back presses, so the user cannot navigate away while the
        // overlay is shown.
        BackHandler(enabled = true) { }

        Box(
            modifier = Modifier
                .fillMaxSize()
                .zIndex(1f)
                .background(Color.Black.copy(alpha = 0.3f))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = { /* do nothing */ }
                )
        )
    }
}
