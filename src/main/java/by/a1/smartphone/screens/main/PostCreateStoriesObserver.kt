/*
 * Runs PostCreateStoriesBlock anew each time the owner reaches the given lifecycle state;
 * repeatOnLifecycle cancels it when the owner falls below that state.
 */
package by.a1.smartphone.screens.main

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

class PostCreateStoriesObserver(
    private val owner: LifecycleOwner,
    private val state: Lifecycle.State,
    private val activity: MainActivity
) {
    suspend fun run() {
        owner.repeatOnLifecycle(state) {
            PostCreateStoriesBlock(activity).run()
        }
    }
}
