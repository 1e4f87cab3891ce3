/*
 * Inverts the caller-owned collapsed flag on each call, so two calls restore it; Compose readers
 * of that state then recompose.
 */
package com.talnemex.smartphone.screens.contentDetails.audioshows

import androidx.compose.runtime.MutableState

internal class ToggleDescriptionOnExpand(private val descriptionCollapsed: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        descriptionCollapsed.value = descriptionCollapsed.value.not()
    }
}
