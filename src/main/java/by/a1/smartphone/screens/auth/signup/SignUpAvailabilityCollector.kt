/*
 * Runs a callback on each availability emission, collecting only while the fragment's lifecycle is
 * at least the given state.
 */
package by.a1.smartphone.screens.auth.signup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import by.a1.common.api.auth.items.UserAvailabilityItem
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

suspend fun MvvmBaseFragment<*, *>.collectAvailability(flow: Flow<UserAvailabilityItem>, state: Lifecycle.State, onChanged: () -> Unit) {
    val lifecycleAwareFlow = flow.flowWithLifecycle(lifecycle, state)
    // The item's content is ignored, so every emission triggers the callback.
    lifecycleAwareFlow.collectLatest { onChanged() }
}
