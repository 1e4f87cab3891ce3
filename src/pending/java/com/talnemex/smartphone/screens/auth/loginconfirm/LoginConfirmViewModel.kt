/*
 * Drives the confirmation screen shown after a login or sign-up step, for either a sign-up or a
 * password reset, with the code sent by SMS/email or confirmed by an incoming call. At
 * construction the view model picks the confirmation type from the user's availability type and
 * the auth config; that type then gates every other action. The resend, code-check and call-poll
 * methods each launch a coroutine that calls AuthRepository on the IO dispatcher. They report back
 * through the loading, error and countdown states and through the sign-in and submitted-code
 * events. The call-poll job and the resend countdown job are held in fields so that the resume and
 * cancel methods can start each one once and stop it later.
 */
package com.talnemex.smartphone.screens.auth.loginconfirm

import android.os.SystemClock
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talnemex.common.StringRes
import com.talnemex.common.api.auth.AuthRepository
import com.talnemex.common.api.auth.config.AuthConfigItem
import com.talnemex.common.api.auth.items.UserAvailabilityItem
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.api.offline.OfflineError
import com.talnemex.common.configs.ConfigRepository
import com.talnemex.common.utils.FlowFactory
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler
import com.talnemex.smartphone.screens.auth.AuthCredentials
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit
import toothpick.Scope
import appcontext.AppContextProvider

class LoginConfirmViewModel(
    val confirmTarget: LoginConfirmTarget,
    val credentials: AuthCredentials,
    scope: Scope
) : ViewModel() {

    /**
     * Both repositories are resolved from the Toothpick scope when the view model is constructed,
     * as unnamed bindings, so the scope must already provide them.
     */
    private val configRepository = scope.getInstance(ConfigRepository::class.java, null)
    private val authRepository = scope.getInstance(AuthRepository::class.java, null)

    /**
     * The config is read on first access, which happens in init, and every later read reuses that
     * value.
     */
    val authConfig: AuthConfigItem by lazy {
        configRepository.authConfig
    }

    /**
     * The call-poll job, kept so that resumeConfirmationAwait starts only one poller and
     * cancelCallTimer can stop it.
     */
    private var confirmCallJob: Job? = null
    /**
     * The countdown ticker job, kept for the same purpose by resumeResendCodeTimer and
     * cancelSmsTimer.
     */
    private var resendSmsJob: Job? = null
    /**
     * The SystemClock.elapsedRealtime() value at the last successful resend that started the
     * timer. It is null when there is none or the 60 s window has run out.
     */
    private var lastResendTime: Long? = null

    /**
     * Emits whether the automatic password sign-in succeeded after the confirmation.
     */
    val signInSuccessFlow = FlowFactory.createEvent<Boolean>()
    /**
     * Emits the entered code when a password reset is confirmed, so the code can be carried on to
     * the password change.
     */
    val submittedCodeFlow = FlowFactory.createEvent<String>()

    val loadingFlow = FlowFactory.createState(initialValue = false)
    val confirmType = FlowFactory.createState<ConfirmType?>(initialValue = null)
    val isEmail = FlowFactory.createState(initialValue = false)
    val smsCode = FlowFactory.createState(initialValue = "")
    val errorMessage = FlowFactory.createState(initialValue = "")
    /**
     * Seconds until a resend is allowed again. 0 means resend is allowed.
     */
    val resendSecondsLeft = FlowFactory.createState(initialValue = 0L)
    val resendError = FlowFactory.createState(initialValue = "")

    /**
     * The first collector clears the code error on every code change, so a stale error disappears
     * as soon as the user edits the code.
     */
    init {
        viewModelScope.launch {
            smsCode.collect {
                errorMessage.value = ""
            }
        }
        viewModelScope.launch {
            // The first matching case wins. A phone with the CALL setting gives TYPE_CALL. An
            // email with the CODE setting, or a phone with the SMS setting, gives TYPE_SMS.
            val type = credentials.userAvailability.type
            confirmType.value =
                when {
                        type == UserAvailabilityItem.Type.MSISDN && authConfig.phoneConfirmationType == AuthConfigItem.PhoneConfirmationType.CALL -> ConfirmType.TYPE_CALL
                        (type == UserAvailabilityItem.Type.EMAIL && authConfig.emailConfirmationType == AuthConfigItem.EmailConfirmationType.CODE) || (type == UserAvailabilityItem.Type.MSISDN && authConfig.phoneConfirmationType == AuthConfigItem.PhoneConfirmationType.SMS) -> ConfirmType.TYPE_SMS
                        else -> {
                            // No confirmation step applies here, so the password sign-in runs at
                            // once and the type stays null. With a null type, all of the timer,
                            // resend and code methods return without doing anything.
                            submitSignUpConfirmed()
                            null
                        }
                    }
            // This is set only after the when finishes, so in the no-confirmation case it waits
            // until the sign-in call has returned.
            isEmail.value = type == UserAvailabilityItem.Type.EMAIL
        }
    }

    /**
     * Routes a confirmed code or call to the action for the target: a sign-in for sign-up, or
     * handing the code on for a reset.
     */
    private suspend fun submitConfirmation() {
        when (confirmTarget) {
            LoginConfirmTarget.TARGET_SIGN_UP -> submitSignUpConfirmed()
            LoginConfirmTarget.TARGET_RESET_PASSWORD -> submitPasswordChange()
        }
    }

    private suspend fun submitPasswordChange() {
        // For a call confirmation this emits whatever the code state holds, which may still be its
        // initial empty string.
        submittedCodeFlow.emit(smsCode.value)
    }

    /**
     * Signs in with the stored login and password and emits whether that worked. A null or blank
     * password emits false without any request and without touching the loading state. Any
     * exception from the repository is caught by runCatching and becomes false, so nothing is
     * thrown to the caller.
     */
    private suspend fun submitSignUpConfirmed() {
        val signInByPassword: Boolean =
            credentials.unformattedLogin.let { login ->
                credentials.password?.takeIf(String::isNotBlank)?.let { password ->
                    loadingFlow.value = true
                    withContext(Dispatchers.IO) {
                            runCatching {
                                authRepository.signInByPassword(
                                    login = login,
                                    password = password,
                                    userAvailability = credentials.userAvailability.type
                                )
                            }
                        }
                        .also { loadingFlow.value = false }
                        .isSuccess
                }
            } ?: false
        // Emitted in every case, so observers always get exactly one result per call.
        signInSuccessFlow.emit(signInByPassword)
    }

    /**
     * Only acts when the type is TYPE_CALL. For any other type the field is left as it is.
     */
    fun cancelCallTimer() {
        if (confirmType.value == ConfirmType.TYPE_CALL) {
            // Cancelling the coroutine also stops the poll loop, because delay and the isActive
            // check both respond to cancellation.
            confirmCallJob?.takeIf(Job::isActive)?.cancel()
            // Clearing the field lets a later resumeConfirmationAwait start a fresh poller.
            confirmCallJob = null
        }
    }

    /**
     * The SMS counterpart of cancelCallTimer. It acts only when the type is TYPE_SMS.
     */
    fun cancelSmsTimer() {
        if (confirmType.value == ConfirmType.TYPE_SMS) {
            resendSmsJob?.takeIf(Job::isActive)?.cancel()
            resendSmsJob = null
        }
    }

    /**
     * Asks the server to send a new code for the current target. startTimer decides whether a
     * successful resend restarts the 60 s countdown.
     */
    fun resendCode(startTimer: Boolean) {
        if (confirmType.value != ConfirmType.TYPE_SMS) return
        viewModelScope.launch(stubExceptionHandler()) {
            // Clears the previous resend error before the request, so an older error is not shown
            // during or after a new attempt.
            resendError.value = ""
            withContext(Dispatchers.IO) {
                    runCatching {
                        when (confirmTarget) {
                            LoginConfirmTarget.TARGET_SIGN_UP ->
                                authRepository.resendSignUpConfirmCode(
                                    login = credentials.unformattedLogin
                                )
                            LoginConfirmTarget.TARGET_RESET_PASSWORD ->
                                authRepository.resendResetPasswordCode(
                                    login = credentials.unformattedLogin
                                )
                        }
                    }
                }
                .onFailure { error ->
                    resendError.value =
                        when (error) {
                            is ApiError ->
                                when {
                                    // The branches are checked in order and the first match wins.
                                    // A 429 throttle status therefore beats any error code carried
                                    // in the same response.
                                    error.hasStatus(429) -> StringRes.throttling_exceeded
                                    error.hasError("invalid_code") ||
                                        error.hasError("invalid_confirmation_code") ->
                                        StringRes.invalid_sms_code
                                    error.hasError("invalid_credentials") ||
                                        error.hasError("invalid_username") ->
                                        StringRes.invalid_credentials
                                    error.hasError("username_already_in_use") ->
                                        StringRes.username_already_in_use
                                    error.hasError("invalid_password") -> StringRes.invalid_password
                                    error.hasError("not_confirmed") ->
                                        StringRes.user_not_confirmed_get_confirmation_code
                                    error.hasError("invalid_api_parameter") ||
                                        error.hasError("invalid_param") ->
                                        StringRes.invalid_api_parameter
                                    error.hasError("service_unavailable_in_country") ||
                                        error.hasError("restricted_by_geo") ||
                                        error.hasError("restricted_by_ip") ->
                                        StringRes.auth_not_available_geo
                                    // A 401 status, or either token/authentication error code,
                                    // maps to the session-expired message.
                                    error.hasStatus(401) ||
                                        error.hasError("invalid_access_token") ||
                                        error.hasError("user_authentication_required") ->
                                        StringRes.no_network_no_cache_session_expired
                                    error.hasError("invalid_device_token") ||
                                        error.hasError("device_authentication_required") ->
                                        StringRes.invalid_device_token
                                    error.hasError("maximum_number_of_profiles_reached") ->
                                        StringRes.profile_maximum_number_reached
                                    error.hasError("cannot_delete_self") ||
                                        error.hasError("cannot_delete_account_creator") ->
                                        StringRes.cannot_delete_self
                                    // A 404 is checked last, so a 404 that also carries one of the
                                    // codes above gets that code's message instead.
                                    error.hasStatus(404) -> StringRes.not_found
                                    else -> null
                                }
                                    ?.let(AppContextProvider.appContext().resources::getString)
                                    ?: "${AppContextProvider.appContext().resources.getString(StringRes.unknown_error)} (http ${error.status})"
                            is OfflineError ->
                                AppContextProvider.appContext().resources.getString(
                                    StringRes.no_network
                                )
                            else ->
                                AppContextProvider.appContext().resources.getString(
                                    StringRes.unknown_error
                                )
                        }
                    // Ends the coroutine on failure, so a failed resend never restarts the
                    // countdown.
                    return@launch
                }
            // For example, a resend at elapsedRealtime 100,000 ms shows 60 s at once. The ticker
            // then counts down from that stored time.
            if (startTimer) {
                // 60000 ms converts to 60 s. This is the same value as
                // RESEND_CODE_ANYWAY_INTERVAL_IN_MILLIS.
                resendSecondsLeft.value = TimeUnit.MILLISECONDS.toSeconds(60000L)
                lastResendTime = SystemClock.elapsedRealtime()
            }
        }
    }

    /**
     * Starts polling for a call confirmation if no live poller exists, so calling it again while
     * one runs does nothing.
     */
    fun resumeConfirmationAwait() {
        if (confirmType.value == ConfirmType.TYPE_CALL) {
            // A finished or cancelled job counts as absent, so the poller can be restarted after a
            // cancel or a completion.
            if (confirmCallJob == null || confirmCallJob?.isActive == false) {
                confirmCallJob =
                    viewModelScope.launch(stubExceptionHandler()) {
                        // Polls the server until the confirmation is registered
                        val signUpConfirmed = withContext(Dispatchers.IO) {
                            var signUpConfirmed = false
                            // The loop keeps going until the server reports confirmation or the
                            // coroutine is cancelled.
                            while (!signUpConfirmed && isActive) {
                                // The 5 s wait comes before each check, so the first check happens
                                // 5 s after start.
                                delay(5000L)
                                // A failed check counts as not confirmed, so network errors only
                                // cost one round and never end the polling.
                                signUpConfirmed = runCatching {
                                    when (confirmTarget) {
                                        LoginConfirmTarget.TARGET_SIGN_UP -> {
                                            authRepository.checkSignUpConfirmStatus(
                                                login = credentials.unformattedLogin
                                            )
                                        }
                                        LoginConfirmTarget.TARGET_RESET_PASSWORD -> {
                                            authRepository.checkResetPasswordStatus(
                                                login = credentials.unformattedLogin
                                            )
                                        }
                                    }
                                }.getOrDefault(defaultValue = false)
                            }
                            signUpConfirmed
                        }
                        // A cancelled poller does not reach this point, so it never submits.
                        if (signUpConfirmed) {
                            submitConfirmation()
                        }
                    }
            }
        }
    }

    /**
     * Starts a once-a-second ticker that recomputes the remaining resend seconds from
     * lastResendTime. The ticker runs until it is cancelled.
     */
    fun resumeResendCodeTimer() {
        if (confirmType.value == ConfirmType.TYPE_SMS) {
            if (resendSmsJob == null || resendSmsJob?.isActive == false) {
                resendSmsJob =
                    viewModelScope.launch(stubExceptionHandler()) {
                        // Returns early if the job was cancelled before its first step.
                        if (!isActive) return@launch
                        // The first update comes after 1 s, so the 60 set by resendCode stays
                        // visible for that first second.
                        delay(1000L)
                        while (true) {
                            resendSecondsLeft.value =
                                lastResendTime
                                    ?.let { time ->
                                        val diff =
                                            LoginConfirmViewModel.RESEND_CODE_ANYWAY_INTERVAL_IN_MILLIS -
                                                (SystemClock.elapsedRealtime() - time)
                                        // toSeconds truncates. If 12,400 ms have passed, the diff
                                        // is 47,600 ms and the display shows 47 s. A diff under
                                        // 1000 ms gives 0, which ends the window.
                                        TimeUnit.MILLISECONDS.toSeconds(diff)
                                            .takeIf { it > 0L } ?: run {
                                            // Clearing the stored time makes every later tick go
                                            // straight to 0 until the next resend.
                                            lastResendTime = null
                                            0L
                                        }
                                    }
                                    ?: run {
                                        lastResendTime = null
                                        0L
                                    }
                            if (!isActive) return@launch
                            delay(1000L)
                        }
                    }
            }
        }
    }

    /**
     * Stores the code and tries to confirm it right away. Confirmation only starts once the code
     * reaches MAX_LENGTH.
     */
    fun setSmsCode(smsCode: String) {
        this.smsCode.value = smsCode
        confirmCode()
    }

    /**
     * Returns true when a verification request was launched, not when the code was accepted. It
     * returns false when the type is not SMS or the code length is not exactly MAX_LENGTH.
     */
    fun confirmCode(): Boolean {
        if (confirmType.value != ConfirmType.TYPE_SMS) return false
        // The code and login are captured before the launch, so edits made during the request do
        // not change what is sent.
        val code = smsCode.value
        if (code.length != LoginConfirmViewModel.MAX_LENGTH) return false
        val login = credentials.unformattedLogin
        viewModelScope.launch(stubExceptionHandler()) {
            errorMessage.value = ""
            loadingFlow.value = true
            val result =
                withContext(Dispatchers.IO) {
                    runCatching {
                        when (confirmTarget) {
                            LoginConfirmTarget.TARGET_SIGN_UP -> {
                                // For sign-up, the call returning without an exception is taken as
                                // verification.
                                authRepository.confirmSignUp(
                                    login = login,
                                    code = code
                                )
                                true
                            }
                            LoginConfirmTarget.TARGET_RESET_PASSWORD -> {
                                // For a reset, the Boolean returned by the server decides
                                // verification.
                                authRepository.checkResetPasswordCode(
                                    login = login,
                                    code = code
                                )
                            }
                        }
                    }
                }
            // The loading state is turned off before the result is handled, so it is off on both
            // success and failure.
            loadingFlow.value = false
            result
                .onFailure { error ->
                    errorMessage.value =
                        when (error) {
                            is ApiError ->
                                when {
                                    error.hasStatus(429) -> StringRes.throttling_exceeded
                                    error.hasError("invalid_code") ||
                                        error.hasError("invalid_confirmation_code") ->
                                        StringRes.invalid_sms_code
                                    error.hasError("invalid_credentials") ||
                                        error.hasError("invalid_username") ->
                                        StringRes.invalid_credentials
                                    error.hasError("username_already_in_use") ->
                                        StringRes.username_already_in_use
                                    error.hasError("invalid_password") -> StringRes.invalid_password
                                    error.hasError("not_confirmed") ->
                                        StringRes.user_not_confirmed_get_confirmation_code
                                    error.hasError("invalid_api_parameter") ||
                                        error.hasError("invalid_param") ->
                                        StringRes.invalid_api_parameter
                                    error.hasError("service_unavailable_in_country") ||
                                        error.hasError("restricted_by_geo") ||
                                        error.hasError("restricted_by_ip") ->
                                        StringRes.auth_not_available_geo
                                    error.hasStatus(401) ||
                                        error.hasError("invalid_access_token") ||
                                        error.hasError("user_authentication_required") ->
                                        StringRes.no_network_no_cache_session_expired
                                    error.hasError("invalid_device_token") ||
                                        error.hasError("device_authentication_required") ->
                                        StringRes.invalid_device_token
                                    error.hasError("maximum_number_of_profiles_reached") ->
                                        StringRes.profile_maximum_number_reached
                                    error.hasError("cannot_delete_self") ||
                                        error.hasError("cannot_delete_account_creator") ->
                                        StringRes.cannot_delete_self
                                    error.hasStatus(404) -> StringRes.not_found
                                    else -> null
                                }
                                    ?.let(AppContextProvider.appContext().resources::getString)
                                    ?: "${AppContextProvider.appContext().resources.getString(StringRes.unknown_error)} (http ${error.status})"
                            is OfflineError ->
                                AppContextProvider.appContext().resources.getString(
                                    StringRes.no_network
                                )
                            else ->
                                AppContextProvider.appContext().resources.getString(
                                    StringRes.unknown_error
                                )
                        }
                    // Ends the coroutine so that nothing further runs after a failure is reported.
                    return@launch
                }
                .onSuccess { isCodeVerified ->
                    if (isCodeVerified) {
                        // A verified code leads to a sign-in (sign-up) or to emitting the code
                        // (reset).
                        submitConfirmation()
                    } else {
                        // A reset code that the server rejects without an error is shown as an
                        // invalid code.
                        errorMessage.value =
                            AppContextProvider.appContext().resources.getString(
                                StringRes.invalid_sms_code
                            )
                    }
                }
        }
        return true
    }

    /**
     * Stops whichever job matches the current type. Both jobs also end with viewModelScope.
     */
    override fun onCleared() {
        cancelCallTimer()
        cancelSmsTimer()
    }

    enum class ConfirmType {
        TYPE_SMS,
        TYPE_CALL
    }

    companion object {
        /**
         * A code is checked only when it has exactly 4 characters.
         */
        const val MAX_LENGTH = 4
        /**
         * The resend window in milliseconds, which is 60 s.
         */
        const val RESEND_CODE_ANYWAY_INTERVAL_IN_MILLIS = 60000L
    }
}
