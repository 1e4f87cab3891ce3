/*
 * Navigates from sign-up to login confirmation with each credentials value the flow emits,
 * collecting only while the fragment's lifecycle is at least the given state.
 */
package by.a1.smartphone.screens.auth.signup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.fragment.findNavController
import by.a1.common.viewmodels.base.AuthCredentials
import by.a1.smartphone.screens.auth.loginconfirm.LoginConfirmTarget
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

suspend fun SignUpFragment.collectLoginConfirmNavigation(flow: Flow<AuthCredentials>, state: Lifecycle.State) {
    // Collection is cancelled when the lifecycle drops below the state and restarted when it rises
    // again.
    val lifecycleAwareFlow = flow.flowWithLifecycle(lifecycle, state)
    lifecycleAwareFlow.collectLatest { credentials ->
        findNavController().navigate(
            SignUpFragmentDirections.actionSignUpToLoginConfirm(
                LoginConfirmTarget.TARGET_SIGN_UP,
                credentials
            )
        )
    }
}
