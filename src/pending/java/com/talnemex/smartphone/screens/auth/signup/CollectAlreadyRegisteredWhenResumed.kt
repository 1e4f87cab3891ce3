/*
 * Shows the already-registered dialog for each login the flow emits while the fragment is at least
 * in the given lifecycle state.
 */
package com.talnemex.smartphone.screens.auth.signup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

import com.talnemex.mvvm.base.MvvmBaseFragment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

private suspend fun collectAlreadyRegisteredWhenResumed(flow: Flow<String>, fragment: MvvmBaseFragment<*, *>, state: Lifecycle.State, signUpFragment: SignUpFragment) {
    // The lifecycle comes from fragment, while the dialog opens on signUpFragment.
    flow.flowWithLifecycle(fragment.lifecycle, state).collectLatest { showAlreadyRegistered(signUpFragment, it) }
}
