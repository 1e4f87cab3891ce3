/*
 * Calls onLoginErrorChanged when a nullable-string flow emits, but only while the fragment's
 * lifecycle is at least state.
 */
package com.talnemex.smartphone.screens.auth.signin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun collectLoginErrorText(
    flow: Flow<String?>,
    fragment: MvvmBaseFragment<*, *>,
    state: Lifecycle.State,
    onLoginErrorChanged: () -> Unit
) {
    // collectLatest drops handling of an older value once a newer one arrives, so a burst may
    // yield fewer calls.
    flow.flowWithLifecycle(fragment.lifecycle, state).collectLatest {
        onLoginErrorChanged()
    }
}
