/*
 * While the owner is at least in the given lifecycle state, watches the user profile flow and asks
 * the activity to clean up its player when the profile goes from present to null.
 */
package by.a1.smartphone.screens.main

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import by.a1.common.api.UserInfo
import kotlinx.coroutines.flow.collectLatest

private suspend fun observeLogoutStateOnStarted(
    owner: LifecycleOwner,
    state: Lifecycle.State,
    activity: MainActivity,
) {
    owner.repeatOnLifecycle(state) {
        // Re-seeded from the current authorization each time the block restarts.
        var wasAuthorized = UserInfo.isAuthorized()
        UserInfo.profileFlow.collectLatest { profile ->
            // A null profile after an authorized one means the user logged out
            val authorized = profile != null
            // For example, emissions profile, profile, null run cleanup once, on the null; null,
            // null run it at most once, on the first.
            if (wasAuthorized && !authorized) {
                activity.cleanupPlayerAfterLogout()
            }
            wasAuthorized = authorized
        }
    }
}
