/*
 * Calls `onLoginErrorChanged` on every string the flow emits while the fragment's lifecycle is at
 * least `state`.
 */
package by.a1.smartphone.screens.auth.signup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

suspend fun collectLoginErrorChanged(
    flow: Flow<String>,
    fragment: MvvmBaseFragment<*, *>,
    state: Lifecycle.State,
    onLoginErrorChanged: () -> Unit
) {
    // Duplicate strings still trigger the callback.
    flow.flowWithLifecycle(fragment.lifecycle, state).collectLatest {
        onLoginErrorChanged()
    }
}
