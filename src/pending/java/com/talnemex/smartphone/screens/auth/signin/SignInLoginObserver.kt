/*
 * Forwards a credentials flow to the login collector, collecting only while the fragment lifecycle
 * is at least the given state.
 */
package com.talnemex.smartphone.screens.auth.signin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import by.a1.common.viewmodels.base.AuthCredentials
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal class SignInLoginObserver(
    private val fragment: MvvmBaseFragment<*, *>,
    private val flow: Flow<AuthCredentials>,
    private val state: Lifecycle.State,
    private val signInFragment: SignInFragment,
) {
    /**
     * Lifecycle gating comes from fragment, while the action is issued for signInFragment; the two
     * need not be the same object.
     */
    suspend fun observe() {
        flow
            .flowWithLifecycle(fragment.lifecycle, state)
            .collectLatest(SignInLoginCollector(signInFragment)::emit)
    }
}
