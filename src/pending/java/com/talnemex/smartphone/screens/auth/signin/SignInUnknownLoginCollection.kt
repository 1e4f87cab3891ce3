/*
 * Forwards each unknown-login emission, null included, to the receiver's showUnknownLogin, gated
 * by the lifecycle of the fragment argument rather than the receiver.
 */
package com.talnemex.smartphone.screens.auth.signin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.mvvm.base.MvvmBaseFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun SignInFragment.collectUnknownLogin(
    unknownLogin: Flow<String?>,
    fragment: MvvmBaseFragment<*, *>,
    state: Lifecycle.State,
) {
    unknownLogin.flowWithLifecycle(fragment.lifecycle, state).collectLatest { showUnknownLogin(it) }
}
