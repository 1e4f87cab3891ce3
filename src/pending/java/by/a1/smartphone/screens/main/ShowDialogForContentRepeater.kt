/*
 * Collects show-dialog requests only while lifecycleOwner is at least minState and restarts when
 * it returns; suspends until the owner is destroyed.
 */
package by.a1.smartphone.screens.main

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun MainActivity.repeatShowDialogForContent(
    lifecycleOwner: LifecycleOwner,
    minState: Lifecycle.State,
) {
    lifecycleOwner.repeatOnLifecycle(minState) {
        collectShowDialogForContent()
    }
}
