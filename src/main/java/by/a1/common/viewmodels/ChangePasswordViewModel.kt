package by.a1.common.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.common.account.AccountError
import by.a1.common.api.UserInfo
import by.a1.common.api.auth.SmartLockHelper
import by.a1.common.api.errors.ApiError
import by.a1.common.configs.ConfigRepository
import by.a1.common.users.UserRepository
import com.talnemex.kotlin.extensions.coroutine.eventFlow
import com.talnemex.kotlin.extensions.coroutine.stateFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import toothpick.Scope

/**
 * Change password screen: both fields must reach the configured minimum length; a wrong old
 * password is also shown under its field.
 */
class ChangePasswordViewModel(
    private val smartLockLauncher: SmartLockHelper.SmartLockLauncher,
    scope: Scope,
) : ViewModel() {
    private val configRepository: ConfigRepository = scope.getInstance(ConfigRepository::class.java)
    private val userRepository: UserRepository = scope.getInstance(UserRepository::class.java)
    private val smartLockHelper: SmartLockHelper = scope.getInstance(SmartLockHelper::class.java)

    val eventPasswordChanged = eventFlow<Unit>()
    val eventPasswordError = eventFlow<String>()

    val loading = stateFlow(false)
    val passwordError = stateFlow<String?>(null)
    val oldPassword = stateFlow("")
    val newPassword = stateFlow("")
    val submitEnabled = stateFlow(false)

    init {
        viewModelScope.launch {
            combine(oldPassword, newPassword) { old, new ->
                // Any edit clears a previous server-side password error.
                passwordError.value = null
                isLongEnough(old) && isLongEnough(new)
            }.combine(loading) { valid, isLoading -> valid && !isLoading }
                .collect { submitEnabled.value = it }
        }
    }

    private fun isLongEnough(password: String) =
        password.trim().length >= configRepository.authConfig.passwordMinLength

    /**
     * Returns false when submitting is not allowed; true means the request was started.
     */
    fun tryChangePassword(): Boolean {
        if (!submitEnabled.value || loading.value) return false
        val old = oldPassword.value
        val new = newPassword.value
        viewModelScope.launch {
            loading.value = true
            val result = withContext(Dispatchers.IO) { runCatching { userRepository.changePassword(old, new) } }
            result.onSuccess {
                // Saving the new credentials is best effort and only done for a profile with a login.
                UserInfo.profile?.let { profile ->
                    profile.username?.let { login ->
                        withContext(Dispatchers.IO) {
                            runCatching { smartLockHelper.saveCredentials(login, new, profile.avatar?.imageUrl, smartLockLauncher) }
                        }
                    }
                }
            }
            loading.value = false
            result.onSuccess { eventPasswordChanged.emit(Unit) }
            result.onFailure {
                val message = AccountError.toError(it).message
                if (it is ApiError && it.hasError("invalid_password")) {
                    passwordError.value = message
                }
                eventPasswordError.emit(message)
            }
        }
        return true
    }
}
