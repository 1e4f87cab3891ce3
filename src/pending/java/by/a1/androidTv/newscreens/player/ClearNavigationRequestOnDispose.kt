/*
 * On disposal, resets the view model's pending navigation request to null.
 */
package by.a1.androidTv.newscreens.player

import androidx.compose.runtime.DisposableEffectResult

private class ClearNavigationRequestOnDispose(
    private val viewModel: NewPlayerViewModel,
) : DisposableEffectResult {
    override fun dispose() {
        viewModel.setPendingNavigationRequest(null)
    }
}
