/*
 * Calls the login-error callback on each emission from a string flow, collecting only while the
 * fragment's lifecycle is at least the given state.
 */
package com.talnemex.smartphone.screens.auth.signup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow

private suspend fun Flow<String>.collectLoginErrorChanged(
    view: MvvmBaseFragment<*, *>,
    state: Lifecycle.State,
    onLoginErrorChanged: () -> Unit,
) = flowWithLifecycle(view.lifecycle, state)
    .collect {
        // The emitted string is not passed on, so the callback only learns that a value arrived.
        onLoginErrorChanged()
    }
