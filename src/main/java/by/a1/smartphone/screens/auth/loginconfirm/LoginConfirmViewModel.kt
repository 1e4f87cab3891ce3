/*
 * Drives the login-confirmation screen for sign-up or password reset. In init it picks an
 * SMS-style code flow or a call flow from the login type and the auth config. In the code flow,
 * confirmCode sends the entered code, and resendCode plus a once-a-second timer expose how long
 * until another code may be requested. In the call flow, a background job polls the server until
 * the login counts as confirmed. Both flows end in onSuccess, and every public flow method first
 * checks type, so while type is null they do nothing.
 */
package by.a1.smartphone.screens.auth.loginconfirm

import android.os.SystemClock
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.common.R
import by.a1.common.api.auth.AuthRepository
import by.a1.common.api.auth.config.AuthConfigItem
import by.a1.common.api.auth.items.UserAvailabilityItem
import by.a1.common.api.errors.ApiError
import by.a1.common.api.offline.OfflineError
import by.a1.common.configs.ConfigRepository
import by.a1.common.viewmodels.base.AuthCredentials
import com.talnemex.kotlin.extensions.coroutine.eventFlow
import com.talnemex.kotlin.extensions.coroutine.stateFlow
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler
import com.talnemex.libapplication.ApplicationBase
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import toothpick.Scope

/**
 * Repositories are resolved once from the given Toothpick scope; confirmTarget picks which server
 * endpoints every request below uses.
 */
class LoginConfirmViewModel(
    val confirmTarget: LoginConfirmTarget,
    val credentials: AuthCredentials,
    scope: Scope
) : ViewModel() {

    /**
     * TYPE_SMS means the user enters a code, and it is also chosen for email logins whose config
     * asks for a code; TYPE_CALL means the app only polls until the server reports the login
     * confirmed.
     */
    enum class ConfirmType {
        TYPE_SMS,
        TYPE_CALL
    }

    private val configRepository = scope.getInstance(ConfigRepository::class.java)
    private val authRepository = scope.getInstance(AuthRepository::class.java)

    /**
     * Lazy, so the config is first read inside the init coroutine that chooses type.
     */
    val authConfig by lazy { configRepository.authConfig }

    /**
     * The Boolean tells whether the automatic sign-in after confirmation succeeded.
     */
    val eventSignUpCompleted = eventFlow<Boolean>()
    /**
     * Carries the confirmation code on to the reset-password step.
     */
    val eventResetPasswordAllowed = eventFlow<String>()

    val loading = stateFlow(false)
    val type = stateFlow<ConfirmType?>(null)
    /**
     * True when the login is an email address; set in init right after type.
     */
    val email = stateFlow(false)
    val code = stateFlow("")
    val codeError = stateFlow("")
    /**
     * Seconds left before another code may be requested; 0 means resending is allowed now.
     */
    val resendDelay = stateFlow(0L)
    val resendError = stateFlow("")

    /**
     * Kept so that resume calls can skip launching a second loop while one is active, and pause
     * calls can cancel it.
     */
    private var confirmationJob: Job? = null
    private var resendCodeTimerJob: Job? = null

    /**
     * SystemClock.elapsedRealtime of the last successful resend that started the countdown, or
     * null before that and once the interval has run out; being monotonic, changes to the device
     * clock do not shift the countdown.
     */
    private var lastCodeSendTimestamp: Long? = null

    init {
        viewModelScope.launch {
            // Every new code value clears the previous error, so a stale message does not stay
            // visible while the user edits.
            code.collect {
                codeError.value = ""
            }
        }

        viewModelScope.launch {
            // This local login type shadows the type property, hence the qualified this@ on the
            // next line.
            val type = credentials.userAvailability.type
            // Since && binds tighter than ||, the second branch reads (EMAIL and CODE) or (MSISDN
            // and SMS); any other combination, such as an email login whose config wants no code,
            // runs the sign-up completion at once and leaves type null.
            this@LoginConfirmViewModel.type.value = when {
                type == UserAvailabilityItem.Type.MSISDN &&
                        authConfig.phoneConfirmationType == AuthConfigItem.PhoneConfirmationType.CALL ->
                    ConfirmType.TYPE_CALL

                type == UserAvailabilityItem.Type.EMAIL &&
                        authConfig.emailConfirmationType == AuthConfigItem.EmailConfirmationType.CODE ||
                        type == UserAvailabilityItem.Type.MSISDN &&
                        authConfig.phoneConfirmationType == AuthConfigItem.PhoneConfirmationType.SMS ->
                    ConfirmType.TYPE_SMS

                else -> {
                    submitSignUpConfirmed()
                    null
                }
            }
            email.value = type == UserAvailabilityItem.Type.EMAIL
        }
    }

    /**
     * Each pause call checks type, so only the loop that belongs to the current flow is cancelled
     * here.
     */
    override fun onCleared() {
        pauseConfirmationAwait()
        pauseResendCodeTimer()
    }

    /**
     * Call flow only; a second call while the job is still active returns early instead of
     * starting a parallel poll.
     */
    fun resumeConfirmationAwait() {
        if (type.value != ConfirmType.TYPE_CALL) return

        if (confirmationJob?.isActive == true) return
        confirmationJob = viewModelScope.launch(stubExceptionHandler) {
            // Polling runs on the IO dispatcher; onSuccess runs back in viewModelScope once a
            // check reports true.
            val isConfirmed = withContext(Dispatchers.IO) { awaitConfirmation() }
            if (isConfirmed) onSuccess()
        }
    }

    /**
     * Waits 5 s before every check, the first one included, and ends when a check returns true;
     * cancellation stops it in delay or at the isActive test.
     */
    private suspend fun awaitConfirmation(): Boolean {
        var isConfirmed = false
        while (!isConfirmed && currentCoroutineContext().isActive) {
            delay(RETRY_AWAIT_DELAY_MILLIS)
            try {
                // Both status endpoints take the unformatted login; which one is called depends
                // only on confirmTarget.
                isConfirmed = when (confirmTarget) {
                    LoginConfirmTarget.TARGET_SIGN_UP ->
                        authRepository.checkSignUpConfirmStatus(credentials.unformattedLogin)
                    LoginConfirmTarget.TARGET_RESET_PASSWORD ->
                        authRepository.checkResetPasswordStatus(credentials.unformattedLogin)
                }
            } catch (t: Throwable) {
                // A failed status check counts as not confirmed; it is retried after the delay
            }
        }
        return isConfirmed
    }

    /**
     * The job is cleared as well as cancelled, so the next resume starts a fresh poll.
     */
    fun pauseConfirmationAwait() {
        if (type.value != ConfirmType.TYPE_CALL) return

        confirmationJob?.apply { if (isActive) cancel() }
        confirmationJob = null
    }

    /**
     * SMS flow only; once a second, the loop recomputes the remaining time from the saved
     * timestamp instead of counting down, so time spent paused is still subtracted.
     */
    fun resumeResendCodeTimer() {
        if (type.value != ConfirmType.TYPE_SMS) return

        if (resendCodeTimerJob?.isActive == true) return
        resendCodeTimerJob = viewModelScope.launch(stubExceptionHandler) {
            while (isActive) {
                delay(RESEND_TIMER_UPDATE_MILLIS)
                // Example: sent at 10,000 ms elapsed; at 25,400 ms, 60,000 - 15,400 = 44,600 ms
                // truncates to 44 s; at 69,500 ms the 500 ms left truncates to 0, which takeIf
                // rejects along with negatives, so the else branch runs.
                resendDelay.value = lastCodeSendTimestamp?.let { lastSendTimestamp ->
                    TimeUnit.MILLISECONDS.toSeconds(
                        RESEND_INTERVAL_MILLIS - (SystemClock.elapsedRealtime() - lastSendTimestamp)
                    ).takeIf { it > 0 }
                } ?: run {
                    // With the timestamp cleared, later ticks go straight to 0 without reading the
                    // clock.
                    lastCodeSendTimestamp = null
                    0L
                }
            }
        }
    }

    /**
     * Cancels and clears the countdown job; resendDelay keeps its last value until the next
     * resume.
     */
    fun pauseResendCodeTimer() {
        if (type.value != ConfirmType.TYPE_SMS) return

        resendCodeTimerJob?.apply { if (isActive) cancel() }
        resendCodeTimerJob = null
    }

    /**
     * startTimer false sends a code without touching the countdown; with true, a successful send
     * restarts it, but resendDelay only ticks down while resumeResendCodeTimer's loop runs.
     */
    fun resendCode(startTimer: Boolean) {
        if (type.value != ConfirmType.TYPE_SMS) return

        viewModelScope.launch(stubExceptionHandler) {
            resendError.value = ""
            val result = withContext(Dispatchers.IO) {
                // runCatching on IO turns any failure into a Result handled below; the
                // repository's return value is ignored, since only success or failure matters.
                runCatching {
                    when (confirmTarget) {
                        LoginConfirmTarget.TARGET_SIGN_UP ->
                            authRepository.resendSignUpConfirmCode(credentials.unformattedLogin)
                        LoginConfirmTarget.TARGET_RESET_PASSWORD ->
                            authRepository.resendResetPasswordCode(credentials.unformattedLogin)
                    }
                }
            }

            result.exceptionOrNull()?.let { throwable ->
                val resources = ApplicationBase.instance.resources
                // The first matching branch wins, so a 429 shows too_many_tries even if the body
                // also names an error, and 401 and 404 are checked only after the named errors; an
                // unmatched ApiError gets the generic text plus its status, e.g. "(http 500)".
                resendError.value = when (throwable) {
                    is ApiError -> {
                        val errorRes = when {
                            throwable.hasStatus(429) ->
                                R.string.too_many_tries
                            throwable.hasError("invalid_code") ||
                                    throwable.hasError("invalid_confirmation_code") ->
                                R.string.invalid_confirmation_code
                            throwable.hasError("invalid_credentials") ||
                                    throwable.hasError("invalid_username") ->
                                R.string.invalid_username_or_password_error
                            throwable.hasError("username_already_in_use") ->
                                R.string.phone_or_email_already_registered
                            throwable.hasError("invalid_password") ->
                                R.string.invalid_password_error
                            throwable.hasError("not_confirmed") ->
                                R.string.user_not_confirmed
                            throwable.hasError("invalid_api_parameter") ||
                                    throwable.hasError("invalid_param") ->
                                R.string.invalid_api_parameter_message
                            throwable.hasError("service_unavailable_in_country") ||
                                    throwable.hasError("restricted_by_geo") ||
                                    throwable.hasError("restricted_by_ip") ->
                                R.string.unavailable_in_your_country
                            throwable.hasStatus(401) ||
                                    throwable.hasError("invalid_access_token") ||
                                    throwable.hasError("user_authentication_required") ->
                                R.string.authorization_required
                            throwable.hasError("invalid_device_token") ||
                                    throwable.hasError("device_authentication_required") ->
                                R.string.unknown_device
                            throwable.hasError("maximum_number_of_profiles_reached") ->
                                R.string.error_maximum_profiles_number
                            throwable.hasError("cannot_delete_self") ||
                                    throwable.hasError("cannot_delete_account_creator") ->
                                R.string.cannot_delete_self_profile
                            throwable.hasStatus(404) ->
                                R.string.not_found
                            else -> null
                        }
                        if (errorRes == null) {
                            resources.getString(R.string.unknown_server_error) +
                                    " (http ${throwable.status})"
                        } else {
                            resources.getString(errorRes)
                        }
                    }
                    is OfflineError ->
                        resources.getString(R.string.no_internet_connection)
                    else ->
                        resources.getString(R.string.unknown_server_error)
                }
            }
            // resendDelay jumps to 60 at once, and the timestamp lets the timer loop work out the
            // rest.
            if (result.isSuccess && startTimer) {
                resendDelay.value = TimeUnit.MILLISECONDS.toSeconds(RESEND_INTERVAL_MILLIS)
                lastCodeSendTimestamp = SystemClock.elapsedRealtime()
            }
        }
    }

    /**
     * The result of confirmCode is dropped here, so a code of the wrong length is stored but not
     * sent.
     */
    fun applyCode(smsCode: String) {
        code.value = smsCode
        confirmCode()
    }

    /**
     * Returns false when the flow is not SMS or the code is not exactly CODE_REQUIRED_SIZE long
     * (e.g. "123"); true only means a request was launched, and its outcome arrives through
     * loading, codeError and the events.
     */
    fun confirmCode(): Boolean {
        if (type.value != ConfirmType.TYPE_SMS) return false

        // Code and login are read before launching, so edits made during the request do not change
        // what is sent.
        val enteredCode = code.value.takeIf { it.length == CODE_REQUIRED_SIZE } ?: return false
        val unformattedLogin = credentials.unformattedLogin
        viewModelScope.launch(stubExceptionHandler) {
            codeError.value = ""
            loading.value = true
            val result = withContext(Dispatchers.IO) {
                // confirmSignUp gives no Boolean, so finishing without an exception counts as
                // accepted; for reset the server's Boolean decides.
                val initialResult = runCatching {
                    when (confirmTarget) {
                        LoginConfirmTarget.TARGET_SIGN_UP -> {
                            authRepository.confirmSignUp(unformattedLogin, enteredCode)
                            true
                        }
                        LoginConfirmTarget.TARGET_RESET_PASSWORD ->
                            authRepository.checkResetPasswordCode(unformattedLogin, enteredCode)
                    }
                }
                initialResult
            }
            // Cleared before result handling, so it goes false on success and failure alike.
            loading.value = false

            result.exceptionOrNull()?.let { throwable ->
                val resources = ApplicationBase.instance.resources
                // Same branch order as in resendCode, but the message lands in codeError, next to
                // the input.
                codeError.value = when (throwable) {
                    is ApiError -> {
                        val errorRes = when {
                            throwable.hasStatus(429) ->
                                R.string.too_many_tries
                            throwable.hasError("invalid_code") ||
                                    throwable.hasError("invalid_confirmation_code") ->
                                R.string.invalid_confirmation_code
                            throwable.hasError("invalid_credentials") ||
                                    throwable.hasError("invalid_username") ->
                                R.string.invalid_username_or_password_error
                            throwable.hasError("username_already_in_use") ->
                                R.string.phone_or_email_already_registered
                            throwable.hasError("invalid_password") ->
                                R.string.invalid_password_error
                            throwable.hasError("not_confirmed") ->
                                R.string.user_not_confirmed
                            throwable.hasError("invalid_api_parameter") ||
                                    throwable.hasError("invalid_param") ->
                                R.string.invalid_api_parameter_message
                            throwable.hasError("service_unavailable_in_country") ||
                                    throwable.hasError("restricted_by_geo") ||
                                    throwable.hasError("restricted_by_ip") ->
                                R.string.unavailable_in_your_country
                            throwable.hasStatus(401) ||
                                    throwable.hasError("invalid_access_token") ||
                                    throwable.hasError("user_authentication_required") ->
                                R.string.authorization_required
                            throwable.hasError("invalid_device_token") ||
                                    throwable.hasError("device_authentication_required") ->
                                R.string.unknown_device
                            throwable.hasError("maximum_number_of_profiles_reached") ->
                                R.string.error_maximum_profiles_number
                            throwable.hasError("cannot_delete_self") ||
                                    throwable.hasError("cannot_delete_account_creator") ->
                                R.string.cannot_delete_self_profile
                            throwable.hasStatus(404) ->
                                R.string.not_found
                            else -> null
                        }
                        if (errorRes == null) {
                            resources.getString(R.string.unknown_server_error) +
                                    " (http ${throwable.status})"
                        } else {
                            resources.getString(errorRes)
                        }
                    }
                    is OfflineError ->
                        resources.getString(R.string.no_internet_connection)
                    else ->
                        resources.getString(R.string.unknown_server_error)
                }
            }
            // A false result (reset only) comes without an exception, so the invalid-code text is
            // set here explicitly.
            if (result.isSuccess) {
                if (result.getOrNull() == true) {
                    onSuccess()
                } else {
                    codeError.value = ApplicationBase.instance
                        .resources.getString(R.string.invalid_confirmation_code)
                }
            }
        }
        return true
    }

    /**
     * Reached from the call-flow poll and from a successful code check.
     */
    private suspend fun onSuccess() {
        when (confirmTarget) {
            LoginConfirmTarget.TARGET_SIGN_UP -> submitSignUpConfirmed()
            LoginConfirmTarget.TARGET_RESET_PASSWORD -> submitResetPasswordAllowed()
        }
    }

    /**
     * Signs in with the stored password once the login is confirmed; a null or blank password
     * emits false without any request, and a failed sign-in also emits false with its error
     * dropped.
     */
    private suspend fun submitSignUpConfirmed() {
        val unformattedLogin = credentials.unformattedLogin
        val password = credentials.password
        val type = credentials.userAvailability.type
        val success = if (password.isNullOrBlank()) {
            false
        } else {
            loading.value = true
            val result = withContext(Dispatchers.IO) {
                runCatching {
                    authRepository.signInByPassword(login = unformattedLogin, password = password, loginType = type)
                }
            }
            loading.value = false
            result.isSuccess
        }
        eventSignUpCompleted.emit(success)
    }

    /**
     * Emits code.value as it is at that moment; nothing in this class writes code in the call
     * flow, so there it holds whatever the screen set, empty by default.
     */
    private suspend fun submitResetPasswordAllowed() {
        eventResetPasswordAllowed.emit(code.value)
    }

    companion object {
        /**
         * Public, so code outside this class can use the same required length.
         */
        const val CODE_REQUIRED_SIZE = 4

        private const val RESEND_TIMER_UPDATE_MILLIS = 1_000L
        /**
         * Minimum gap between resends; also the first value shown in resendDelay, 60 s.
         */
        private const val RESEND_INTERVAL_MILLIS = 60_000L

        /**
         * Pause before each confirmation-status poll in the call flow.
         */
        private const val RETRY_AWAIT_DELAY_MILLIS = 5_000L
    }

}
