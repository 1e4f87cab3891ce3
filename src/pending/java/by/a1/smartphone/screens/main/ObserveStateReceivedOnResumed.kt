/*
 * While the owner is at least in the given lifecycle state, collects the view model's
 * stateReceiver flow with an ObserveStateReceivedHandler built for the activity.
 */
package by.a1.smartphone.screens.main

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.collectLatest

private suspend fun observeStateReceivedOnResumed(
    owner: LifecycleOwner,
    state: Lifecycle.State,
    activity: MainActivity,
) {
    owner.repeatOnLifecycle(state) {
        // A fresh handler is created each time the lifecycle state is re-entered.
        activity.mainViewModel.stateReceiver.collectLatest(
            ObserveStateReceivedHandler(activity),
        )
    }
}
