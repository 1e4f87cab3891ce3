/*
 * Holds the login and password form state for an auth screen, checks it against the auth config,
 * and looks up whether the login is available through the user use case. Each change to loginState
 * goes through setLogin. setLogin waits for typing to pause, then runs checkUserAvailability,
 * which fills availabilityState and may rewrite the login into the server's format.
 * emitLoginErrorIfNeeded then emits a register or already-registered prompt on the shared flows.
 * Smart Lock credentials can prefill the form at start and be saved later. confirmCredentials runs
 * a caller-supplied request and turns a failure into text in confirmationErrorState. Subclasses
 * provide loadingState.
 */
package by.a1.common.viewmodels.base

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.common.R
import by.a1.common.TvApplication
import by.a1.common.api.auth.AuthUtils
import by.a1.common.api.auth.SmartLockHelper
import by.a1.common.api.auth.items.UserAvailabilityItem
import by.a1.common.api.errors.ApiError
import by.a1.common.api.offline.OfflineError
import by.a1.common.cleanarchitecture.domain.model.configs.auth.AuthConfigItem
import by.a1.common.api.auth.config.AuthConfigItem.AuthType
import by.a1.common.api.auth.config.AuthConfigItem.LoginFormType
import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import com.talnemex.kotlin.extensions.coroutine.createExceptionHandler
import com.talnemex.kotlin.extensions.coroutine.createSharedFlow
import com.talnemex.kotlin.extensions.coroutine.createStateFlow
import com.talnemex.kotlin.extensions.coroutine.launchIO
import com.talnemex.libapplication.ApplicationBase
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import toothpick.Scope

/**
 * A non-blank predefinedLogin turns off the Smart Lock lookup. When observeLoginChanges is false,
 * edits to loginState do not reach setLogin, so the subclass must call it itself.
 */
abstract class BaseAuthViewModel(
    scope: Scope,
    private val smartLockLauncher: SmartLockHelper.SmartLockLauncher?,
    private val isSignIn: Boolean,
    private val predefinedLogin: String = "",
    private val predefinedPassword: String = "",
    observeLoginChanges: Boolean = true,
) : ViewModel() {

    /**
     * These dependencies are resolved from the Toothpick scope on first access. configUseCase is
     * still resolved during construction, because authType and loginFormType read it.
     */
    private val smartLockHelper: SmartLockHelper by lazy { scope.getInstance(SmartLockHelper::class.java, null) }
    val resources: Resources by lazy { scope.getInstance(Resources::class.java, null) }
    val configUseCase: ConfigUseCase by lazy { scope.getInstance(ConfigUseCase::class.java, null) }
    val authConfig: AuthConfigItem by lazy { configUseCase.authConfig }
    val userUseCase: UserUseCase by lazy { scope.getInstance(UserUseCase::class.java, null) }

    /**
     * isSignIn set to true picks registrationFieldType, otherwise loginFieldType. The chosen type
     * drives the hint, the input type, the invalid-login message and the phone prefix.
     */
    private val authType = configUseCase.authConfig.loginForm.let {
        if (isSignIn) it.registrationFieldType else it.loginFieldType
    }

    private val loginFormType = configUseCase.authConfig.loginForm.loginFormType

    val loginHint = AuthUtils.getUserLoginHint(authType)
    val loginInputType = AuthUtils.getUserLoginInputType(authType)

    private val invalidPhoneOrEmailError = AuthUtils.getInvalidPhoneOrEmailError(authType)

    /**
     * Only phone logins get a prefix. It also becomes the starting login text, so the field opens
     * with the prefix already typed.
     */
    val phoneLoginHint = if (authType == AuthType.PHONE) authConfig.loginForm.phonePrefix else null

    /**
     * One-off prompts for the UI. They are emitted only from emitLoginErrorIfNeeded.
     */
    val alreadyRegisteredFlow = createSharedFlow<String>()
    val registerPromptFlow = createSharedFlow<String>()

    /**
     * The starting value is predefinedLogin if it is not blank, otherwise the phone prefix,
     * otherwise an empty string.
     */
    val loginState = createStateFlow(
        if (predefinedLogin.isBlank()) phoneLoginHint ?: "" else predefinedLogin
    )

    val loginErrorState = createStateFlow<String?>(null)
    val validationEnabledState = createStateFlow(false)

    val passwordState = createStateFlow(predefinedPassword)
    val passwordErrorState = createStateFlow<String?>(null)
    val passwordValidationEnabledState = createStateFlow(false)

    val confirmationErrorState = createStateFlow<String?>(null)

    /**
     * currentLogin is the last value setLogin acted on, so repeating the same login does not
     * restart the lookup. A failed lookup resets it to an empty string, so the same login is
     * checked again next time.
     */
    private var currentLogin = ""
    private var availabilityJob: Job? = null
    val availabilityState = createStateFlow<UserAvailabilityItem?>(null)

    /**
     * Adds to the library handler a fallback for uncaught coroutine failures. It clears the login
     * error, shows the generic error as the confirmation message and turns the loading indicator
     * off.
     */
    val exceptionContext = createExceptionHandler() + CoroutineExceptionHandler { _, _ ->
        loginErrorState.value = null
        confirmationErrorState.value = resources.getString(R.string.unknown_error)
        loadingState.value = false
    }

    abstract val loadingState: MutableStateFlow<Boolean>

    init {
        // Smart Lock is queried only when there is no predefined login and a launcher was given.
        // Any failure from awaitCredentials becomes null and leaves the form as it is.
        if (predefinedLogin.isBlank()) {
            smartLockLauncher?.let { launcher ->
                viewModelScope.launch {
                    withContext(Dispatchers.IO) {
                        runCatching {
                            smartLockHelper.awaitCredentials(launcher)
                        }
                    }.getOrNull()?.let {
                        // Calling setLogin straight away without the delay starts the lookup at
                        // once. The loginState collector then sees the same value, and the
                        // currentLogin check makes its call do nothing.
                        if (predefinedLogin.isBlank() || predefinedLogin == it.login && predefinedPassword.isBlank()) {
                            loginState.value = it.login
                            passwordState.value = it.password
                            setLogin(loginState.value, false)
                        }
                    }
                }
            }
        }

        // This also catches the rewrite that checkUserAvailability makes to loginState, so a
        // rewritten login goes through setLogin again.
        if (observeLoginChanges) {
            viewModelScope.launch {
                loginState.collectLatest {
                    setLogin(it, true)
                }
            }
        }

        // Editing the password clears its error. The error only comes back through
        // validatePassword.
        viewModelScope.launch {
            passwordState.collectLatest {
                passwordErrorState.value = null
            }
        }
    }

    /**
     * Needs a finished availability lookup and trimmed lengths of at least the configured
     * minimums. For example, with loginMinLength 5, a login of "  abc  " has a trimmed length of 3
     * and fails.
     */
    fun isCredentialsValid(checkPassword: Boolean) =
        availabilityState.value != null
                && loginState.value.trim().length >= authConfig.loginForm.fieldsFormat.loginMinLength
                && (!checkPassword || passwordState.value.trim().length >= authConfig.loginForm.fieldsFormat.passwordMinLength)

    /**
     * Does nothing without a launcher, and any failure while saving is ignored.
     */
    suspend fun saveSmartLockCredentials(
        login: String,
        password: String,
        personName: String? = null,
    ) {
        runCatching {
            smartLockLauncher?.let {
                smartLockHelper.saveCredentials(login, password, personName, it)
            }
        }
    }

    fun setLoginValidationEnabled(enabled: Boolean) {
        validationEnabledState.value = enabled
        emitLoginErrorIfNeeded()
    }

    fun setPasswordValidationEnabled(enabled: Boolean) {
        passwordValidationEnabledState.value = enabled
        validatePassword()
    }

    /**
     * Each new login cancels any lookup still running and clears the old error and availability. A
     * new lookup starts only when the trimmed login reaches loginMinLength, so a shorter login
     * leaves availabilityState null and the credentials invalid.
     */
    open fun setLogin(newLogin: String, withDelay: Boolean) {
        if (newLogin != currentLogin) {
            currentLogin = newLogin

            availabilityJob?.cancel()
            availabilityJob = null
            loginErrorState.value = null
            availabilityState.value = null

            if (newLogin.trim().length >= authConfig.loginForm.fieldsFormat.loginMinLength) {
                availabilityJob = viewModelScope.launchIO {
                    if (withDelay) {
                        // Waits one second as a debounce. Another setLogin call during the wait
                        // cancels this job, so only the last input of a burst is checked.
                        delay(USER_INPUT_DELAY)
                    }
                    // The lookup is skipped only when the login is unchanged and
                    // availabilityState, which was cleared above, has meanwhile been filled with a
                    // format equal to this login.
                    if (loginState.value != newLogin || availabilityState.value?.format != newLogin) {
                        checkUserAvailability(newLogin)
                    }
                }
            }
        }
    }

    /**
     * If loadProfile fails, the failure is swallowed and only currentLogin is reset. On success
     * the item is stored. With updateFields, an UNKNOWN type sets the invalid-login error; any
     * other type replaces the login with the returned format, which goes back through setLogin.
     * Without updateFields, the item is stored and prompts are emitted, but the fields are left as
     * they are.
     */
    suspend fun checkUserAvailability(
        login: String,
        updateFields: Boolean = true,
    ) {
        runCatching {
            userUseCase.loadProfile(login)
        }.getOrNull()?.let {
            availabilityState.value = it
            if (updateFields) {
                if (it.type == UserAvailabilityItem.Type.UNKNOWN) {
                    loginErrorState.value = invalidPhoneOrEmailError
                } else {
                    it.format?.let { format ->
                        loginState.value = format
                    }
                }
            }
            emitLoginErrorIfNeeded()
        } ?: run {
            currentLogin = ""
        }
    }

    /**
     * Stops any pending lookup and resets the login tracking and error when the ViewModel is
     * destroyed.
     */
    public override fun onCleared() {
        currentLogin = ""
        availabilityJob?.cancel()
        availabilityJob = null
        loginErrorState.value = null
    }

    /**
     * Clears the previous message and runs request. On failure, the text comes from onError when
     * it returns a value; a null from onError falls back to the built-in mapping below.
     */
    fun confirmCredentials(
        request: suspend () -> Result<*>,
        onSuccess: suspend () -> Unit,
        onError: (suspend (Throwable) -> String?)?,
        onNotConfirmed: (suspend () -> Unit)?,
    ) {
        confirmationErrorState.value = null
        viewModelScope.launchIO {
            withContext(Dispatchers.IO) {
                request.invoke()
            }.onSuccess {
                onSuccess.invoke()
            }.onFailure {
                val message = onError?.invoke(it)
                    ?: run {
                        val resources = ApplicationBase.instance.resources
                        when (it) {
                            is ApiError -> when {
                                // Credential errors get a message chosen by the looked-up login
                                // type. The type is UNKNOWN when no lookup has finished.
                                it.hasError("invalid_credentials") || it.hasError("invalid_username") || it.hasError(
                                    "invalid_password"
                                ) -> {
                                    AuthUtils.getInvalidCredentialsError(availabilityState.value?.type ?: UserAvailabilityItem.Type.UNKNOWN)
                                }

                                // If a handler is given, it runs, and the empty string stops the
                                // fallback table and leaves an empty message. Without a handler,
                                // the null result falls through to the table, which gives
                                // error_not_confirmed.
                                it.hasError("not_confirmed") -> {
                                    onNotConfirmed?.let { click ->
                                        click()
                                        ""
                                    }
                                }

                                else -> null
                            }

                            is OfflineError -> resources.getString(R.string.error_offline)

                            else -> resources.getString(R.string.unknown_error)
                        } ?: with(it as ApiError) {
                            // Reached for API errors not handled above, including an unconfirmed account without a handler
                            val textResId = when {
                                // Checks run in order and the first match wins. For example, a 429
                                // response counts as too many requests whatever error codes it
                                // carries.
                                hasStatus(429) -> R.string.error_too_many_requests
                                hasError("invalid_code") || hasError("invalid_confirmation_code") -> R.string.error_invalid_code
                                hasError("invalid_credentials") || hasError("invalid_username") -> R.string.error_invalid_credentials
                                hasError("username_already_in_use") -> R.string.error_username_already_in_use
                                hasError("invalid_password") -> R.string.invalid_password_error
                                hasError("not_confirmed") -> R.string.error_not_confirmed
                                hasError("invalid_api_parameter") || hasError("invalid_param") -> R.string.error_invalid_parameter
                                hasError("service_unavailable_in_country") || hasError("restricted_by_geo") || hasError(
                                    "restricted_by_ip"
                                ) -> R.string.error_unavailable_in_country

                                hasStatus(401) || hasError("invalid_access_token") || hasError(
                                    "user_authentication_required"
                                ) -> R.string.error_authentication_required

                                hasError("invalid_device_token") || hasError("device_authentication_required") -> R.string.error_device_authentication_required
                                hasError("maximum_number_of_profiles_reached") -> R.string.error_max_profiles_reached
                                hasError("cannot_delete_self") || hasError("cannot_delete_account_creator") -> R.string.error_cannot_delete_profile
                                hasStatus(404) -> R.string.error_not_found
                                else -> null
                            }
                            // An ApiError that matches nothing, for example one with status 500,
                            // shows the generic error text followed by " (http 500)".
                            if (textResId == null) {
                                resources.getString(R.string.unknown_error) + " (http $status)"
                            } else {
                                resources.getString(textResId)
                            }
                        }
                    }

                confirmationErrorState.value = message
            }
        }
    }

    /**
     * Returns false when validation is off, no lookup has finished, or the type is UNKNOWN. An
     * implicit form returns true without any prompt. In other cases the prompt is emitted in a
     * coroutine and true is returned: a register prompt for an available login when isSignIn is
     * false, or an already-registered message for an unavailable login when isSignIn is true.
     */
    fun emitLoginErrorIfNeeded(): Boolean {
        if (!validationEnabledState.value) {
            return false
        }
        if (loginFormType == LoginFormType.IMPLICIT) {
            return true
        }
        val profile = availabilityState.value ?: return false
        if (profile.type == UserAvailabilityItem.Type.UNKNOWN) {
            return false
        }

        viewModelScope.launch {
            if (!isSignIn && profile.isAvailable) {
                registerPromptFlow.emit(AuthUtils.getRegisterPrompt(authType, profile.type))
            } else if (isSignIn && !profile.isAvailable) {
                alreadyRegisteredFlow.emit(AuthUtils.getAlreadyRegisteredMessage(profile.type))
            }
        }
        return true
    }

    /**
     * Only sets the error and never clears it. It returns true whenever validation is on, pass or
     * fail. For example, with a minimum of 6, "abc" gets the length error.
     */
    fun validatePassword(): Boolean {
        if (!passwordValidationEnabledState.value) {
            return false
        }
        val minLength = authConfig.loginForm.fieldsFormat.passwordMinLength
        if (passwordState.value.trim().length < minLength) {
            passwordErrorState.value = AuthUtils.getPasswordLengthError(minLength)
        }
        return true
    }

    /**
     * Returns the profile only if the credentials are valid and the type is known. On a
     * non-implicit form, it must also be available when isSignIn is true and unavailable when
     * isSignIn is false. An implicit form accepts either.
     */
    fun getAvailabilityIfValid(checkPassword: Boolean = true): UserAvailabilityItem? {
        val profile = availabilityState.value
        if (profile == null || !isCredentialsValid(checkPassword) || profile.type == UserAvailabilityItem.Type.UNKNOWN ||
            loginFormType != LoginFormType.IMPLICIT && (isSignIn && !profile.isAvailable || !isSignIn && profile.isAvailable)
        ) {
            return null
        }
        return profile
    }

    companion object {
        /**
         * Debounce for login input, in milliseconds.
         */
        private const val USER_INPUT_DELAY = 1000L
    }
}
