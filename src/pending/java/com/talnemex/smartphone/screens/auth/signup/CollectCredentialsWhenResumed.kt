/*
 * Opens login confirmation with each credentials value the flow emits, collecting only while the
 * fragment is at least in the given state.
 */
package com.talnemex.smartphone.screens.auth.signup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

import com.talnemex.mvvm.base.MvvmBaseFragment
import by.a1.common.viewmodels.base.AuthCredentials

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

private suspend fun collectCredentialsWhenResumed(flow: Flow<AuthCredentials>, fragment: MvvmBaseFragment<*, *>, state: Lifecycle.State, signUpFragment: SignUpFragment) {
    // collectLatest cancels an unfinished navigation when newer credentials arrive.
    flow.flowWithLifecycle(fragment.lifecycle, state).collectLatest { navigateToLoginConfirm(signUpFragment, it) }
}
