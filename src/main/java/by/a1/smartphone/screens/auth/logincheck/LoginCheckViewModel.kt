package by.a1.smartphone.screens.auth.logincheck

import androidx.lifecycle.viewModelScope
import by.a1.common.api.auth.AuthUtils
import by.a1.common.api.auth.SmartLockHelper
import by.a1.common.viewmodels.base.AuthCredentials
import by.a1.common.viewmodels.base.BaseAuthViewModel
import com.talnemex.kotlin.extensions.coroutine.createSharedFlow
import com.talnemex.kotlin.extensions.coroutine.createStateFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import toothpick.Scope
import toothpick.ktp.KTP

/**
 * Checks that a login is registered before the password reset goes on to confirmation; an
 * unknown login is offered sign-up instead.
 */
class LoginCheckViewModel(
    smartLockLauncher: SmartLockHelper.SmartLockLauncher?,
    val checkTarget: LoginCheckTarget,
    predefinedLogin: String,
    scope: Scope = KTP.openRootScope().openSubScope(LoginCheckViewModel::class.java),
) : BaseAuthViewModel(scope, smartLockLauncher, false, predefinedLogin) {

    val loading = createStateFlow(false)
    override val loadingState: MutableStateFlow<Boolean> = loading

    val enterLabel: String = AuthUtils.getPasswordPrompt(authConfig.loginForm.loginFieldType)

    val eventResetPasswordConfirmation = createSharedFlow<AuthCredentials>()

    /**
     * Goes on to confirmation with the checked login; false while the login is not valid or not
     * registered.
     */
    fun applyCredentialsToConfirm(): Boolean {
        val availability = getAvailabilityIfValid(checkPassword = false) ?: run {
            setLoginValidationEnabled(true)
            return false
        }
        val formattedLogin = loginState.value
        viewModelScope.launch {
            eventResetPasswordConfirmation.emit(
                AuthCredentials(formattedLogin, AuthUtils.removeFormattingIfNeeded(formattedLogin), null, availability)
            )
        }
        return true
    }
}
