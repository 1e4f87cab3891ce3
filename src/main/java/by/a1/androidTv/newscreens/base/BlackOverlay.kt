package by.a1.androidTv.newscreens.base

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.zIndex

import by.a1.uikit.theme.paletteLowJ

/**
 * BlackOverlay displays a semi-transparent overlay on top of the content and takes focus when first shown.
 * It takes the full available space and applies a configurable alpha value to the background color.
 * It takes an optional `alpha` parameter that defines the transparency of the overlay.
 * The default value is 0.3f.
 */
@Composable
fun BlackOverlay(alpha: Float = 0.3f) {
    val requester = remember { FocusRequester() }
    // Keyed on Unit, so focus is requested once when the overlay enters composition, not on
    // recomposition or an alpha change.
    LaunchedEffect(Unit) { requester.requestFocus() }

    // zIndex(1f) draws the overlay above siblings left at the default 0. focusRequester comes
    // before focusTarget so the request lands on this box.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .zIndex(1f)
            .background(paletteLowJ.copy(alpha))
            .focusRequester(requester)
            .focusTarget()
    )
}
