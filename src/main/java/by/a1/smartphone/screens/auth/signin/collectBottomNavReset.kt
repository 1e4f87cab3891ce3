/*
 * Whenever the flow emits, and only while baseFragment's lifecycle is at least minActiveState,
 * leaves the sign-in screen and resets bottom navigation visibility through the activity's main
 * view model.
 */
package by.a1.smartphone.screens.auth.signin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

import by.a1.smartphone.screens.base.goBack

import com.talnemex.mvvm.base.MvvmBaseFragment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

private suspend fun collectBottomNavReset(flow: Flow<Unit>, baseFragment: MvvmBaseFragment<*, *>, minActiveState: Lifecycle.State, signInFragment: SignInFragment) =
    flow.flowWithLifecycle(baseFragment.lifecycle, minActiveState).collectLatest {
        signInFragment.goBack()
        // When activity is null, the ?. call skips the reset, but the flag below is still set.
        signInFragment.activity?.mainViewModel?.resetBottomNavVisibility()
        signInFragment.bottomNavVisibilityWasRest = true
    }
