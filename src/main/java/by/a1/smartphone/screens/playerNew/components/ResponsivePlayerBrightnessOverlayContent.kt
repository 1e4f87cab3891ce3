/*
 * Shows a full-height brightness overlay inside an animated visibility scope whenever a brightness
 * value is given, and draws nothing when it is null.
 */
package by.a1.smartphone.screens.playerNew.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import by.a1.smartphone.screens.playerNew.components.overlay.BrightnessOverlay

/**
 * Animated content that shows [brightnessOverlay] as a full-height overlay
 * while it is set.
 */
class ResponsivePlayerBrightnessOverlayContent(
    private val brightnessOverlay: Float?,
) {
    @Composable
    fun AnimatedVisibilityScope.Content() {
        // When the value is null, the let block is skipped and this content emits nothing.
        brightnessOverlay?.let { brightness ->
            BrightnessOverlay(
                brightness = brightness,
                modifier = Modifier.fillMaxHeight(),
            )
        }
    }
}
