/*
 * Shows a full-height volume overlay inside an animated visibility scope whenever a volume value
 * is given, and draws nothing when it is null.
 */
package by.a1.smartphone.screens.playerNew.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import by.a1.smartphone.screens.playerNew.components.overlay.VolumeOverlay

/**
 * Animated content that shows [volumeOverlay] as a full-height overlay
 * while it is set.
 */
class ResponsivePlayerVolumeOverlayContent(
    private val volumeOverlay: Float?,
) {
    @Composable
    fun AnimatedVisibilityScope.Content() {
        // When the value is null, no overlay is emitted. The value is passed to VolumeOverlay
        // unchanged, without clamping.
        volumeOverlay?.let { volume ->
            VolumeOverlay(
                volume = volume,
                modifier = Modifier.fillMaxHeight(),
            )
        }
    }
}
