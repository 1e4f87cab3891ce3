package by.a1.common.cleanarchitecture.network.interceptors

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The work that AuthStateManager.requireSignIn launches: the session's token, account and profile
 * are dropped, then sign-in by the chosen method is asked for through the manager's signInState.
 */
class SignInAction(
    private val manager: AuthStateManager,
    private val method: SignInMethod,
) {
    fun launch(scope: CoroutineScope, context: CoroutineContext): Job = scope.launch(context) {
        manager.sessionRepository.saveToken(null)
        manager.accountStorage.clearAccount()
        manager.profileStorage.clearProfile()
        manager.signInState.emit(
            when (method) {
                SignInMethod.IPTV -> AuthStateManager.AuthState.SIGN_IN_IPTV
                SignInMethod.MSISDN -> AuthStateManager.AuthState.SIGN_IN_MSISDN
            }
        )
    }
}
