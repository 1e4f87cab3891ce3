package by.a1.smartphone.screens.auth.signup

import androidx.lifecycle.viewModelScope
import by.a1.common.api.auth.AuthUtils
import by.a1.common.api.auth.SmartLockHelper
import by.a1.common.cleanarchitecture.domain.usecase.signup.SignUpUseCase
import by.a1.common.configs.ConfigRepository
import by.a1.common.viewmodels.base.AuthCredentials
import by.a1.common.viewmodels.base.BaseAuthViewModel
import com.talnemex.kotlin.extensions.coroutine.createSharedFlow
import com.talnemex.kotlin.extensions.coroutine.createStateFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import toothpick.Scope
import toothpick.ktp.KTP

/**
 * Sign-up form: a login that is not registered yet and a password; the EULA is accepted before
 * the request, and a created account goes on to confirmation with its credentials.
 */
class SignUpViewModel(
    smartLockLauncher: SmartLockHelper.SmartLockLauncher?,
    predefinedLogin: String,
    scope: Scope = KTP.openRootScope().openSubScope(SignUpViewModel::class.java),
) : BaseAuthViewModel(scope, smartLockLauncher, true, predefinedLogin) {

    private val signUpUseCase by lazy(LazyThreadSafetyMode.NONE) { scope.getInstance(SignUpUseCase::class.java) }

    val loading = createStateFlow(false)
    override val loadingState: MutableStateFlow<Boolean> = loading

    val notifications = createStateFlow(
        scope.getInstance(ConfigRepository::class.java).authConfig.notificationsCheckboxDefaultValue
    )

    val eventShowEula = createSharedFlow<Unit>()
    val credentialsEvents = createSharedFlow<AuthCredentials>()

    /**
     * Asks for the EULA only when the login and password are valid; otherwise their errors are
     * switched on and false is returned.
     */
    fun tryShowEulaDialog(): Boolean {
        getAvailabilityIfValid() ?: run {
            setLoginValidationEnabled(true)
            setPasswordValidationEnabled(true)
            return false
        }
        viewModelScope.launch { eventShowEula.emit(Unit) }
        return true
    }

    fun trySignUpByPassword(): Boolean {
        val availability = getAvailabilityIfValid() ?: return false
        loading.value = true
        // The formatted login is kept for Smart Lock and the confirmation screen, the stripped one
        // goes to the server.
        val formattedLogin = loginState.value
        val login = AuthUtils.removeFormattingIfNeeded(formattedLogin)
        val password = passwordState.value
        confirmCredentials(
            {
                runCatching {
                    signUpUseCase.signUp(login, password, notifications.value, availability.type, authConfig)
                }.onSuccess {
                    saveSmartLockCredentials(formattedLogin, password)
                }
            },
            {
                loading.value = false
                credentialsEvents.emit(AuthCredentials(formattedLogin, login, password, availability))
            },
            {
                loading.value = false
                null
            },
            null,
        )
        return true
    }
}
