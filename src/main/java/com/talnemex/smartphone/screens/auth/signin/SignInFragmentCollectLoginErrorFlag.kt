/*
 * Calls onLoginErrorChanged when a Boolean flow emits, but only while the fragment's lifecycle is
 * at least state.
 */
package com.talnemex.smartphone.screens.auth.signin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun collectLoginErrorFlag(
    flow: Flow<Boolean>,
    fragment: MvvmBaseFragment<*, *>,
    state: Lifecycle.State,
    onLoginErrorChanged: () -> Unit
) {
    // True and false emissions both fire the callback, and the flag itself is never passed on.
    flow.flowWithLifecycle(fragment.lifecycle, state).collectLatest {
        onLoginErrorChanged()
    }
}
