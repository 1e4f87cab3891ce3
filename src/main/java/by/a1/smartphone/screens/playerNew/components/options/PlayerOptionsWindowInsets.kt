package by.a1.smartphone.screens.playerNew.components.options

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.only
import androidx.compose.runtime.Composable

// Insets of the bottom sheet: only the horizontal part of the display cutout.
private object PlayerOptionsWindowInsets {
    /**
     * Top and bottom sides are dropped, so only left and right cutout areas count; vertical insets
     * are zero.
     */
    @Composable
    operator fun invoke(): WindowInsets = WindowInsets.displayCutout.only(
        WindowInsetsSides.Horizontal
    )
}
