package com.talnemex.smartphone.screens.contentDetails

import androidx.compose.runtime.Composable
import by.a1.smartphone.util.dialogs.CustomDialog

/**
 * Compose content set up in [VodContentDetailsFragment]: shows the dialog for the
 * fragment's current [VodContentDetailsFragment.subscribeState].
 */
private class VodContentDialogContent(
    private val fragment: VodContentDetailsFragment,
) {
    @Composable
    fun Content() {
        // The dialog gets whatever subscribeState holds when this composes.
        CustomDialog(
            state = fragment.subscribeState.value,
        ) {
        }
    }
}
