/*
 * Clears the player's preview target and preview size when a disposable effect ends, and releases
 * the player in only one case.
 */
package by.a1.androidTv.newscreens.tv.ui

import androidx.compose.runtime.DisposableEffectResult
import by.a1.androidTv.newscreens.player.NewPlayerViewModel
import by.a1.androidTv.newscreens.player.state.PreviewSizeBucket

private class DisposeResult(
    private val playerViewModel: NewPlayerViewModel,
) : DisposableEffectResult {
    override fun dispose() {
        // Attachment is read before the preview is cleared, so the release check below sees the
        // state from before disposal began.
        val hadPlayer = playerViewModel.isPlayerAttached()
        playerViewModel.setPreviewTarget(null)
        playerViewModel.setPreviewSizeBucket(PreviewSizeBucket.None)
        if (!hadPlayer) {
            playerViewModel.releasePlayer()
        }
    }
}
