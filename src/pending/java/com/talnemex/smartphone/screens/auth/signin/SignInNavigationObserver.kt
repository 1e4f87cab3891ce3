/*
 * Closes the sign-in fragment each time the Unit flow emits, collecting only while the fragment
 * lifecycle is at least the given state.
 */
package com.talnemex.smartphone.screens.auth.signin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal class SignInNavigationObserver(
    private val fragment: MvvmBaseFragment<*, *>,
    private val flow: Flow<Unit>,
    private val state: Lifecycle.State,
    private val signInFragment: SignInFragment,
) {
    /**
     * The lifecycle is read from fragment, but closing acts on signInFragment; a new collector is
     * made per call.
     */
    suspend fun observe() {
        flow
            .flowWithLifecycle(fragment.lifecycle, state)
            .collectLatest(SignInNavigationCollector(signInFragment)::emit)
    }
}
