/*
 * Holds an optional composable lambda and renders it, drawing nothing when it is null.
 */
package by.a1.common.utils.dialog

import androidx.compose.runtime.Composable

class FullscreenDialogContent(private val content: @Composable (() -> Unit)?) {

    @Composable
    fun Content() {
        content?.invoke()
    }
}
