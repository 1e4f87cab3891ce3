/*
 * Supplies the web view screen's loading overlay as a reassignable composable lambda, so callers
 * can swap the overlay's look.
 */
package by.a1.androidTv.screens.webview

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import by.a1.androidTv.screens.base.loading
import by.a1.uikit.theme.paletteLowA0

/**
 * The lambda lives in a singleton, so reassigning it changes the overlay for every caller that
 * reads it afterwards.
 */
object InternalWebViewScreenComposables {

    // Full-size backdrop with the loading content, used as AnimatedVisibility content.
    var loadingOverlay: @Composable AnimatedVisibilityScope.() -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(paletteLowA0),
            contentAlignment = Alignment.Center,
            propagateMinConstraints = false
        ) {
            // With propagateMinConstraints false, the indicator keeps its own size instead of
            // being stretched to the full screen, and contentAlignment centres it.
            loading()
        }
    }

}
