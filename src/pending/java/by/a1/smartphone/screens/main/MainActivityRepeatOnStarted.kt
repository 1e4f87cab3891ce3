/*
 * Restarts graph-set collection each time the owner reaches the given state, cancelling it
 * whenever that state is left.
 */
package by.a1.smartphone.screens.main

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

suspend inline fun MainActivity.repeatOnStarted(owner: LifecycleOwner, state: Lifecycle.State) {
    owner.repeatOnLifecycle(state) { collectGraphSet() }
}
