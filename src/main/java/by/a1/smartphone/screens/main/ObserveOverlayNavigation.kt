/*
 * Collects overlay navigation only while the lifecycle is at least minActiveState;
 * repeatOnLifecycle cancels it below that state and restarts it from scratch on return.
 */
package by.a1.smartphone.screens.main

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun MainActivity.observeOverlayNavigation(
    lifecycleOwner: LifecycleOwner,
    minActiveState: Lifecycle.State,
) {
    lifecycleOwner.repeatOnLifecycle(minActiveState) {
        collectOverlayNavigation(this@observeOverlayNavigation)
    }
}
