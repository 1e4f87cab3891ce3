/*
 * Drives a login or registration form: it holds the login and password as state flows, checks
 * whether the typed login is taken after a pause, checks password length and runs credential
 * actions whose failures become user-facing messages. Each login edit goes through the login
 * collector to updateUserAvailability, which starts a debounced checkUserAvailability; that check
 * stores the result in availability, may rewrite the login to the returned format and then calls
 * emitLoginErrorIfNeeded to send prompts. currentLogin and availabilityJob make sure only one
 * check is pending at a time and that repeated logins are dropped. Subclasses supply loading and
 * call confirmCredentials; getAvailabilityIfValid and hasAvailabilityAndLoginAndPassword read the
 * shared state to decide whether the form may proceed.
 */
package com.talnemex.smartphone.screens.auth

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.AppContextProvider
import com.talnemex.common.StringRes
import com.talnemex.common.api.UserInfo
import com.talnemex.common.api.auth.AuthRepository
import com.talnemex.common.api.auth.AuthUtils
import com.talnemex.common.api.auth.SmartLockHelper
import com.talnemex.common.api.auth.config.AuthConfigItem
import com.talnemex.common.api.auth.items.UserAvailabilityItem
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.api.offline.OfflineError
import com.talnemex.common.configs.ConfigRepository
import com.talnemex.common.utils.FlowFactory
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler
import com.talnemex.widgets.AvatarImage
import kotlin.LazyThreadSafetyMode
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import strings.StringResources
import toothpick.Scope
import toothpick.ktp.extension.getInstance

/**
 * isRegistration flips the meaning of availability: when registering, an available login is
 * acceptable, and when logging in, an unavailable login (an existing account) is acceptable.
 */
abstract class BaseAuthViewModel(
    scope: Scope,
    private val smartLockLauncher: SmartLockHelper.SmartLockLauncher?,
    private val isRegistration: Boolean,
    private val predefinedLogin: String = "",
    private val predefinedPassword: String = ""
) : ViewModel() {

    private val smartLockHelper: SmartLockHelper = scope.getInstance()
    protected val resources: Resources = scope.getInstance()
    protected val configRepository: ConfigRepository = scope.getInstance()
    protected val authRepository: AuthRepository = scope.getInstance()
    /**
     * Chosen once at construction; it sets the hint, the input type, the invalid-login text and
     * whether a phone prefix is used.
     */
    private val authType = if (isRegistration) {
        configRepository.authConfig.registrationFieldType
    } else {
        configRepository.authConfig.loginFieldType
    }
    private val loginFormType = configRepository.authConfig.loginFormType
    /**
     * Holds at most one pending availability check; each new login cancels and replaces it.
     */
    private var availabilityJob: Job? = null

    /**
     * Used only by the confirmCredentials launch, so an exception thrown there reaches
     * ErrorHandler, which resets loading and shows a generic message.
     */
    private val coroutineContext =
        stubExceptionHandler().plus(ErrorHandler(this))

    /**
     * First read happens during construction, when phonePrefix is initialized; NONE skips
     * synchronization, so this relies on the config being read from one thread.
     */
    val authConfig: AuthConfigItem by lazy(LazyThreadSafetyMode.NONE) { configRepository.authConfig }

    val userLoginHint: String = AuthUtils.getUserLoginHint(authType)
    val userLoginInputType: Int = AuthUtils.getUserLoginInputType(authType)
    private val invalidPhoneOrEmailError: String = AuthUtils.getInvalidPhoneOrEmailError(authType)
    /**
     * Null for every auth type except PHONE, so only phone logins start out prefilled with the
     * prefix.
     */
    private val phonePrefix: String? =
        authConfig.phonePrefix.takeIf { authType == AuthConfigItem.AuthType.PHONE }
    /**
     * Event flows for one-shot prompts, emitted from emitLoginErrorIfNeeded, as opposed to the
     * state flows below, which keep their last value.
     */
    val alreadyRegisteredFlow: MutableSharedFlow<String> = FlowFactory.eventFlow()
    val registerPromptFlow: MutableSharedFlow<String> = FlowFactory.eventFlow()
    /**
     * A blank predefined login such as "  " falls back to the phone prefix, and then to an empty
     * string.
     */
    val login: MutableStateFlow<String> =
        FlowFactory.stateFlow(predefinedLogin.takeUnless { it.isBlank() } ?: phonePrefix ?: "")
    val loginError: MutableStateFlow<String?> = FlowFactory.stateFlow(null)
    val loginEnabled: MutableStateFlow<Boolean> = FlowFactory.stateFlow(false)
    val password: MutableStateFlow<String> = FlowFactory.stateFlow(predefinedPassword)
    val passwordError: MutableStateFlow<String?> = FlowFactory.stateFlow(null)
    val passwordEnabled: MutableStateFlow<Boolean> = FlowFactory.stateFlow(false)
    val errorMessage: MutableStateFlow<String?> = FlowFactory.stateFlow(null)
    val availability: MutableStateFlow<UserAvailabilityItem?> = FlowFactory.stateFlow(null)
    /**
     * Read by hasAvailabilityAndLoginAndPassword and written by confirmCredentials and
     * ErrorHandler, so every subclass must provide it.
     */
    protected abstract val loading: MutableStateFlow<Boolean>

    /**
     * Last login passed to updateUserAvailability; it is reset to "" after a failed check or on
     * clear, so the same login can be checked again.
     */
    private var currentLogin: String = ""

    init {
        // Smart Lock is asked for saved credentials only when a launcher exists and no login was
        // passed in.
        smartLockLauncher?.takeIf { predefinedLogin.isBlank() }?.also { launcher ->
            viewModelScope.launch {
                withContext(Dispatchers.Default) {
                    // Any failure while waiting for credentials becomes null, and the form is left
                    // unchanged.
                    runCatching { smartLockHelper.awaitCredentials(launcher) }
                }.getOrNull()?.also { credentials ->
                    val canSetCredentials = predefinedLogin.isBlank() ||
                            predefinedLogin == credentials.login && predefinedPassword.isBlank()
                    if (canSetCredentials) {
                        login.value = credentials.login
                        password.value = credentials.password
                        // Checks right away, without the debounce; whichever of this call and the
                        // login collector runs second returns early because currentLogin already
                        // matches.
                        updateUserAvailability(login.value, false)
                    }
                }
            }
        }

        // Also receives the initial value. updateUserAvailability does not suspend, so
        // collectLatest cancels nothing useful here; pending work is cancelled through
        // availabilityJob.
        viewModelScope.launch {
            login.collectLatest {
                updateUserAvailability(it, true)
            }
        }

        // Any password change, including the initial value, clears the length error that
        // validatePasswordLength set.
        viewModelScope.launch {
            password.collectLatest {
                passwordError.value = null
            }
        }
    }

    /**
     * Does nothing without a launcher and swallows save failures. The default avatar is read from
     * the current profile at call time.
     */
    protected suspend fun saveSmartLockCredentials(
        userLogin: String,
        userPassword: String,
        avatar: AvatarImage? = UserInfo.profile?.avatar?.image
    ) {
        runCatching {
            smartLockLauncher?.also {
                smartLockHelper.saveCredentials(userLogin, userPassword, avatar, it)
            }
        }
    }

    /**
     * Returns false if the login field is disabled or the availability is missing or UNKNOWN. An
     * IMPLICIT form returns true without any prompt. Otherwise a login to an account that does not
     * exist emits a register prompt, and a registration with a taken login emits an
     * already-registered message; emit suspends, so it is launched.
     */
    private fun emitLoginErrorIfNeeded(): Boolean {
        if (!loginEnabled.value) return false
        if (loginFormType == AuthConfigItem.LoginFormType.IMPLICIT) {
            return true
        }
        val userAvailability = availability.value?.takeIf { it.type != UserAvailabilityItem.Type.UNKNOWN } ?: return false
        viewModelScope.launch {
            if (!isRegistration && userAvailability.isAvailable) {
                val registerPrompt = AuthUtils.getRegisterPrompt(authType, userAvailability.type)
                registerPromptFlow.emit(registerPrompt)
            } else if (isRegistration && !userAvailability.isAvailable) {
                val alreadyRegisteredMessage =
                    AuthUtils.getAlreadyRegisteredMessage(userAvailability.type)
                alreadyRegisteredFlow.emit(alreadyRegisteredMessage)
            }
        }
        return true
    }

    /**
     * Only sets the error and never clears it. With a minimum of 6, "  abc  " trims to 3 and gets
     * the error. The result is true whenever the field is enabled, error or not.
     */
    private fun validatePasswordLength(): Boolean {
        if (!passwordEnabled.value) return false
        val minLength = authConfig.passwordMinLength
        if (password.value.trim().length < minLength) {
            passwordError.value = AuthUtils.getPasswordLengthError(minLength)
        }
        return true
    }

    fun setLoginEnabled(enabled: Boolean) {
        loginEnabled.value = enabled
        emitLoginErrorIfNeeded()
    }

    fun setPasswordEnabled(enabled: Boolean) {
        passwordEnabled.value = enabled
        validatePasswordLength()
    }

    /**
     * The form is ready when an availability result exists, nothing is loading and the trimmed
     * login (and the password, unless checkPassword is false) meet the configured minimum lengths.
     */
    fun hasAvailabilityAndLoginAndPassword(checkPassword: Boolean = true) =
        availability.value != null
                && !loading.value
                && login.value.trim().length >= authConfig.loginMinLength
                && (!checkPassword || password.value.trim().length >= authConfig.passwordMinLength)

    /**
     * Always clears the previous error and result for a new login. With a minimum length of 3,
     * "ab" leaves availability null and starts no request.
     */
    open fun updateUserAvailability(newLogin: String, withDelay: Boolean) {
        if (newLogin == currentLogin) return
        currentLogin = newLogin
        availabilityJob?.cancel()
        availabilityJob = null
        loginError.value = null
        availability.value = null
        if (newLogin.trim().length >= authConfig.loginMinLength) {
            // Launched with only the stub handler, not ErrorHandler, so a failure here does not
            // touch errorMessage or loading.
            availabilityJob = viewModelScope.launch(stubExceptionHandler()) {
                if (withDelay) {
                    // A one-second debounce: a new login cancels this job while it is still
                    // waiting.
                    delay(1000)
                }
                // Skip the request when the availability already belongs to the current login
                if (login.value != newLogin || availability.value?.format != newLogin) {
                    checkUserAvailability(newLogin)
                }
            }
        }
    }

    protected fun confirmCredentials(
        action: suspend () -> kotlin.Result<*>,
        onSuccess: suspend () -> Unit,
        onFailure: (suspend (Throwable) -> String?)? = null,
        onNotConfirmed: (suspend () -> Unit)? = null
    ) {
        // Cleared before the launch so an old message disappears as soon as a new attempt starts.
        errorMessage.value = null
        viewModelScope.launch(coroutineContext) {
            loading.value = true
            val result = withContext(Dispatchers.Default) {
                action.invoke()
            }
            loading.value = false
            result.fold(
                onSuccess = {
                    onSuccess()
                },
                onFailure = {
                    val error = onFailure?.invoke(it) ?: run {
                        // Strings come from the application context here, while ErrorHandler uses
                        // the injected resources.
                        val appResources = AppContextProvider.context.resources
                        val apiError = it as? ApiError
                        if (apiError == null) {
                            when (it) {
                                is OfflineError -> appResources.getString(StringRes.no_internet_connection)
                                else -> appResources.getString(StringRes.unknown_error)
                            }
                        } else {
                            // Credential errors get a message that depends on the availability
                            // type, with UNKNOWN used when no result has arrived.
                            val authError = when {
                                apiError.hasError("invalid_credentials")
                                        || apiError.hasError("invalid_username")
                                        || apiError.hasError("invalid_password") -> {
                                    val userAvailability =
                                        availability.value?.type
                                            ?: UserAvailabilityItem.Type.UNKNOWN
                                    AuthUtils.getInvalidCredentialsError(
                                        userAvailability
                                    )
                                }

                                // When handled by the callback, the message is "" rather than
                                // null, so errorMessage ends up as an empty string.
                                apiError.hasError("not_confirmed") && onNotConfirmed != null -> {
                                    onNotConfirmed.invoke()
                                    ""
                                }

                                else -> {
                                    null
                                }
                            }
                            when {
                                authError != null -> authError
                                else -> {
                                    // Maps the API error to a user-facing message
                                    val messageKey = when {
                                        // The first match wins, so a 429 status takes priority
                                        // over any error code in the same response.
                                        apiError.hasStatus(429) -> StringRes.too_many_requests
                                        apiError.hasError("invalid_code")
                                                || apiError.hasError("invalid_confirmation_code") -> StringRes.invalid_code

                                        apiError.hasError("invalid_credentials")
                                                || apiError.hasError("invalid_username") -> StringRes.invalid_credentials

                                        apiError.hasError("username_already_in_use") -> StringRes.username_already_in_use
                                        apiError.hasError("invalid_password") -> StringRes.invalid_password
                                        apiError.hasError("not_confirmed") -> StringRes.not_confirmed
                                        apiError.hasError("invalid_api_parameter")
                                                || apiError.hasError("invalid_param") -> StringRes.invalid_parameter

                                        apiError.hasError("service_unavailable_in_country")
                                                || apiError.hasError("restricted_by_geo")
                                                || apiError.hasError("restricted_by_ip") -> StringRes.restricted_by_geo

                                        apiError.hasStatus(401)
                                                || apiError.hasError("invalid_access_token")
                                                || apiError.hasError("user_authentication_required") -> StringRes.authentication_required

                                        apiError.hasError("invalid_device_token")
                                                || apiError.hasError("device_authentication_required") -> StringRes.device_authentication_required

                                        apiError.hasError("maximum_number_of_profiles_reached") -> StringRes.maximum_profiles_reached
                                        apiError.hasError("cannot_delete_self")
                                                || apiError.hasError("cannot_delete_account_creator") -> StringRes.cannot_delete_profile

                                        apiError.hasStatus(404) -> StringRes.not_found
                                        else -> null
                                    }
                                    // A response that matches nothing, such as status 500, becomes
                                    // the unknown-error text followed by "(http 500)".
                                    messageKey
                                        ?.let { key -> appResources.getString(key) }
                                        ?: "${appResources.getString(StringRes.unknown_error)} (http ${apiError.status})"
                                }
                            }
                        }
                    }
                    errorMessage.value = error
                }
            )
        }
    }

    /**
     * Returns the stored result only when the form is ready, the type is known and the result
     * suits the mode. On an explicit login form, a login with isAvailable true (no account) gives
     * null.
     */
    fun getAvailabilityIfValid(checkPassword: Boolean = true): UserAvailabilityItem? {
        val userAvailability = availability.value ?: return null
        return userAvailability.takeIf {
            hasAvailabilityAndLoginAndPassword(checkPassword) &&
                    it.type != UserAvailabilityItem.Type.UNKNOWN &&
                    (loginFormType == AuthConfigItem.LoginFormType.IMPLICIT
                            || (!isRegistration && !it.isAvailable)
                            || (isRegistration && it.isAvailable))
        }
    }

    /**
     * A failed request sets currentLogin back to "", so the same login is not dropped next time,
     * and availability stays null.
     */
    private suspend fun checkUserAvailability(login: String) {
        val loginAvailability =
            withContext(Dispatchers.Default) {
                runCatching {
                    authRepository.checkUserAvailability(
                        login
                    )
                }
            }.getOrNull()
        if (loginAvailability == null) {
            currentLogin = ""
            return
        }
        availability.value = loginAvailability
        if (loginAvailability.type != UserAvailabilityItem.Type.UNKNOWN) {
            // Rewriting login to the returned format goes back through the login collector: a
            // format that differs from the typed text starts another debounced check.
            loginAvailability.format?.let {
                this@BaseAuthViewModel.login.value = it
            }
        } else {
            // An UNKNOWN type means the text was not recognized as a phone or email for this form.
            loginError.value = invalidPhoneOrEmailError
        }
        emitLoginErrorIfNeeded()
    }

    /**
     * Cancels the pending check, since this state may still be observed while viewModelScope is
     * being cancelled.
     */
    override fun onCleared() {
        currentLogin = ""
        availabilityJob?.cancel()
        availabilityJob = null
        loginError.value = null
    }

    /**
     * Handles exceptions thrown from action, onSuccess or onFailure inside confirmCredentials: it
     * drops any login error, shows a generic message and ends loading so the form does not stay
     * busy.
     */
    private class ErrorHandler(private val model: BaseAuthViewModel) :
        AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            model.loginError.value = null
            model.errorMessage.value = model.resources.getString(StringResources.unexpected_error)
            model.loading.value = false
        }
    }

    companion object
}
