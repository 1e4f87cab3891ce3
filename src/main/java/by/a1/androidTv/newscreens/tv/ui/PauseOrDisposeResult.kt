/*
 * Provides a lifecycle pause-or-dispose result whose pause and dispose callback does nothing, so
 * no work runs when the effect pauses or is disposed.
 */
package by.a1.androidTv.newscreens.tv.ui

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

private class PauseOrDisposeResult(
    private val scope: LifecycleResumePauseEffectScope,
) : LifecyclePauseOrDisposeEffectResult {
    override fun runPauseOrOnDisposeEffect() {
        // Nothing to do on pause or dispose.
    }
}
