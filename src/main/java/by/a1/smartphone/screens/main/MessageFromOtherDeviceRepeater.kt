/*
 * Runs message collection while lifecycleOwner is at least minState, cancels it when the state
 * drops below, and restarts it on return; suspends until the owner is destroyed.
 */
package by.a1.smartphone.screens.main

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun MainActivity.repeatMessageFromOtherDevice(
    lifecycleOwner: LifecycleOwner,
    minState: Lifecycle.State,
) {
    lifecycleOwner.repeatOnLifecycle(minState) {
        collectMessageFromOtherDevice()
    }
}
