/*
 * Runs `onLoginErrorChanged` whenever the Boolean flow emits, while the fragment's lifecycle is at
 * least `state`.
 */
package by.a1.smartphone.screens.auth.signup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

suspend fun collectLoginErrorChangedBoolean(
    flow: Flow<Boolean>,
    fragment: MvvmBaseFragment<*, *>,
    state: Lifecycle.State,
    onLoginErrorChanged: () -> Unit
) {
    // Both true and false emissions trigger the callback, since the value is never read.
    flow.flowWithLifecycle(fragment.lifecycle, state).collectLatest {
        onLoginErrorChanged()
    }
}
