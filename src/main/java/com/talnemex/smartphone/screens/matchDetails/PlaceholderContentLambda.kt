package com.talnemex.smartphone.screens.matchDetails

import androidx.compose.runtime.Composable

/**
 * Lambda wrapper for empty placeholder content
 */
internal object PlaceholderContentLambda {
    /**
     * Gives callers a non-null slot that draws nothing.
     */
    @Composable
    fun renderPlaceholder() {
        // Renders nothing
    }
}
