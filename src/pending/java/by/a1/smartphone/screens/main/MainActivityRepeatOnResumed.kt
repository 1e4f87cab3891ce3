/*
 * Reruns resumedBlock each time the owner reaches the given state, cancelling it when the owner
 * drops below that state.
 */
package by.a1.smartphone.screens.main

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

suspend inline fun MainActivity.repeatOnResumed(owner: LifecycleOwner, state: Lifecycle.State) {
    // repeatOnLifecycle suspends until the owner is destroyed.
    owner.repeatOnLifecycle(state) {
        resumedBlock(this@repeatOnResumed)
    }
}
