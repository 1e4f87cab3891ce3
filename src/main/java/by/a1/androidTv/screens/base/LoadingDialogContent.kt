package by.a1.androidTv.screens.base

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

// Full-screen dialog content showing the loading indicator
internal object LoadingDialogContent {
    /**
     * Kept as a single lambda so callers can pass it straight in as dialog content.
     */
    val content: @Composable BoxScope.() -> Unit = {
        loading()
    }
}
