/*
 * Supplies an empty pause-or-dispose callback for a lifecycle resume/pause effect, so pausing or
 * disposing the statistics screen runs no cleanup.
 */
package by.a1.androidTv.screens.aboutSystem.statistics

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

class StatisticsScreenPauseOrDisposeResult(private val scope: LifecycleResumePauseEffectScope) : LifecyclePauseOrDisposeEffectResult {
    override fun runPauseOrOnDisposeEffect() {
        // Nothing to release when paused or disposed.
    }
}
