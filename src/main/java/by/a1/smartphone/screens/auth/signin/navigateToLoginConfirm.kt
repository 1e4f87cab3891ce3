/*
 * For each emitted set of credentials, navigates from sign-in to the login confirmation screen,
 * collecting only while the lifecycle is at least minActiveState.
 */
package by.a1.smartphone.screens.auth.signin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.fragment.findNavController

import by.a1.common.viewmodels.base.AuthCredentials
import by.a1.smartphone.screens.auth.loginconfirm.LoginConfirmTarget

import com.talnemex.mvvm.base.MvvmBaseFragment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

private suspend fun navigateToLoginConfirm(
    flow: Flow<AuthCredentials>,
    baseFragment: MvvmBaseFragment<*, *>,
    minActiveState: Lifecycle.State,
    signInFragment: SignInFragment,
) = flow.flowWithLifecycle(baseFragment.lifecycle, minActiveState).collectLatest { data ->
    signInFragment.findNavController()
        .navigate(
            SignInFragmentDirections.actionSignInToLoginConfirm(
                LoginConfirmTarget.TARGET_SIGN_UP,
                data
            )
        )
}
