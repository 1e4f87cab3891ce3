/*
 * Re-runs PostCreateStartedBlock4 with the activity each time the owner reaches the given
 * lifecycle state; repeatOnLifecycle cancels that run when the owner falls below it.
 */
package by.a1.smartphone.screens.main

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

class PostCreateStartedObserver4(
    private val owner: LifecycleOwner,
    private val state: Lifecycle.State,
    private val activity: MainActivity
) {
    suspend fun run() {
        owner.repeatOnLifecycle(state) {
            PostCreateStartedBlock4(activity).run()
        }
    }
}
