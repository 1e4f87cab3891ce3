/*
 * While the owner is at least in the given lifecycle state, forwards each screen-sharing action
 * from the activity's view model to the activity's handleAction.
 */
package by.a1.smartphone.screens.main

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.collectLatest

private suspend fun collectScreenSharingOnResumed(
    owner: LifecycleOwner,
    state: Lifecycle.State,
    activity: MainActivity,
) {
    owner.repeatOnLifecycle(state) {
        // If handleAction suspends, a newer action cancels the unfinished call.
        activity.mainViewModel.screenSharingHelper.screenSharingAction.collectLatest {
            activity.handleAction(it)
        }
    }
}
