/*
 * Supplies the result object for a lifecycle resume/pause effect; its pause-or-dispose callback
 * only casts the effect scope to LifecycleOwner into a local.
 */
package by.a1.androidTv.screens.vodDetails.base

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

class PauseOrDisposeResult(
    private val lifecycleResumePauseEffectScope: LifecycleResumePauseEffectScope,
): LifecyclePauseOrDisposeEffectResult {

    override fun runPauseOrOnDisposeEffect() {
        val owner = lifecycleResumePauseEffectScope as LifecycleOwner
    }
}
