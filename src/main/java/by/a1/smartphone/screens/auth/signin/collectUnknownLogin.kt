/*
 * Passes each login string the flow emits to showUnknownLoginDialog, collecting only while
 * baseFragment is at least minActiveState and resuming when that state is reached again.
 */
package by.a1.smartphone.screens.auth.signin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

import com.talnemex.mvvm.base.MvvmBaseFragment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

private suspend fun collectUnknownLogin(flow: Flow<String>, baseFragment: MvvmBaseFragment<*, *>, minActiveState: Lifecycle.State, signInFragment: SignInFragment) =
    flow.flowWithLifecycle(baseFragment.lifecycle, minActiveState)
        .collectLatest(signInFragment::showUnknownLoginDialog)
