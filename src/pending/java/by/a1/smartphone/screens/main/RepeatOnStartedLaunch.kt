/*
 * Reruns screen-sharing graph collection each time the owner enters the given state, cancelling it
 * whenever the owner falls below that state.
 */
package by.a1.smartphone.screens.main

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun MainActivity.repeatOnStartedLaunch(owner: LifecycleOwner, state: Lifecycle.State) =
    owner.repeatOnLifecycle(state) {
        collectScreenSharingGraph()
    }
