/*
 * Runs a callback each time the boolean flow emits, while the fragment's lifecycle is at least the
 * given state.
 */
package by.a1.smartphone.screens.auth.signup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

suspend fun MvvmBaseFragment<*, *>.collectBoolean(flow: Flow<Boolean>, state: Lifecycle.State, onChanged: () -> Unit) {
    val lifecycleAwareFlow = flow.flowWithLifecycle(lifecycle, state)
    // True and false trigger the callback alike.
    lifecycleAwareFlow.collectLatest { onChanged() }
}
