/*
 * Runs collectOverlayState while the owner is at least at the given state, restarting it on each
 * re-entry.
 */
package by.a1.smartphone.screens.main

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

suspend inline fun MainActivity.repeatOnStartedOverlay(owner: LifecycleOwner, state: Lifecycle.State) {
    // Each restart waits on isGraphSet again before following the overlay state.
    owner.repeatOnLifecycle(state) { collectOverlayState() }
}
