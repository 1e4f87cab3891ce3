/*
 * Acts as the pause-or-dispose result of a resume/pause lifecycle effect, telling the main view
 * model whether to dismiss the screen-sharing dialog.
 */
package by.a1.androidTv.screens.main

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

import by.a1.androidTv.newscreens.player.NewPlayerViewModel

class ScreenSharingDialogDismissResult(
    private val scope: LifecycleResumePauseEffectScope,
    private val activity: MainActivity,
    private val model: NewPlayerViewModel
) : LifecyclePauseOrDisposeEffectResult {
    override fun runPauseOrOnDisposeEffect() {
        // The player view model's answer is read when the pause or disposal happens, not when this
        // object is built.
        activity.mainViewModel.dismissScreenSharingDialog(model.shouldDismissScreenSharingDialog())
    }
}
