/*
 * Drives the sign-in screen: it picks up an operator-supplied number and token when cellular
 * sign-in is enabled, requests one-time passwords with a one-minute resend countdown, and signs in
 * by password, by network token or by a configured provider URL. Dependencies come lazily from a
 * Toothpick subscope. Each sign-in path sets loading to true, then hands the inherited
 * confirmCredentials a runCatching action plus handler lambdas. Results reach the screen through
 * shared flows for events and state flows for loading, countdown, error text and IPTV support. The
 * sign-in methods return false without starting work when their input check fails.
 */
package by.a1.common.viewmodels

import androidx.lifecycle.viewModelScope
import by.a1.common.R
import by.a1.common.api.auth.AuthUtils
import by.a1.common.api.auth.SmartLockHelper
import by.a1.common.api.errors.ApiError
import by.a1.common.api.network.NetworkInfoCache
import by.a1.common.api.offline.OfflineError
import by.a1.common.cleanarchitecture.domain.usecase.PasswordUseCase
import by.a1.common.cleanarchitecture.domain.usecase.account.AccountUseCase
import by.a1.common.cleanarchitecture.domain.usecase.sigin.SignInUseCase
import by.a1.common.users.dtos.MsisdnDataDto
import by.a1.common.utils.PhoneFormatHelper
import by.a1.common.viewmodels.base.AuthCredentials
import by.a1.common.viewmodels.base.BaseAuthViewModel
import by.a1.datastore.repository.AppPreferences
import com.talnemex.analytics.Analytics
import com.talnemex.analytics.loginPageEvent
import com.talnemex.kotlin.extensions.coroutine.createSharedFlow
import com.talnemex.kotlin.extensions.coroutine.createStateFlow
import com.talnemex.kotlin.extensions.coroutine.launchIO
import com.talnemex.libapplication.ApplicationBase
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import toothpick.Scope
import toothpick.ktp.KTP

/**
 * The scope defaults to a subscope of the Toothpick root scope keyed by SignInViewModelScope;
 * initAvailabilityCheck is passed to the base as observeLoginChanges.
 */
open class SignInViewModel(
    smartLockLauncher: SmartLockHelper.SmartLockLauncher? = null,
    predefinedLogin: String = "",
    scope: Scope = KTP.openRootScope().openSubScope(SignInViewModelScope),
    initAvailabilityCheck: Boolean = true,
) : BaseAuthViewModel(scope, smartLockLauncher, false, predefinedLogin, observeLoginChanges = initAvailabilityCheck) {

    /**
     * Each of these is resolved from the constructor's scope on first access, without
     * synchronization.
     */
    private val networkInfoCache by lazy(LazyThreadSafetyMode.NONE) { scope.getInstance(NetworkInfoCache::class.java, null) }
    private val appPreferences by lazy(LazyThreadSafetyMode.NONE) { scope.getInstance(AppPreferences::class.java, null) }
    private val accountUseCase by lazy(LazyThreadSafetyMode.NONE) { scope.getInstance(AccountUseCase::class.java, null) }
    private val signInUseCase by lazy(LazyThreadSafetyMode.NONE) { scope.getInstance(SignInUseCase::class.java, null) }
    private val passwordUseCase by lazy(LazyThreadSafetyMode.NONE) { scope.getInstance(PasswordUseCase::class.java, null) }
    val genericConfig by lazy { configUseCase.genericConfig }

    /**
     * Read during construction, so appPreferences is resolved as soon as the view model is
     * created; the values come from the uiScale preference.
     */
    val savedLoginFlow = appPreferences.uiPreferences.uiScale.flow

    // Events
    val loginEvents = createSharedFlow<Unit>()
    val credentialsEvents = createSharedFlow<AuthCredentials>()
    val resultEvents = createSharedFlow<Unit>()
    /**
     * Unlike the other event flows, this one gets the arguments 0 and 1; sendPassword publishes to
     * it with tryEmit, which never suspends.
     */
    val errorEvents = createSharedFlow<Unit>(0, 1)

    // State
    val loading = createStateFlow(false)
    val msisdnData = createStateFlow<MsisdnDataDto?>(null)
    /** Seconds left until a new password may be requested; null when it may. */
    val countDownTimer = createStateFlow<Long?>(null)
    val errorMessage = createStateFlow<String?>(null)
    private val loginFlow = createStateFlow("")



    /**
     * Filled by checkIsIptvSupported: iptvSupported keeps its last value when the lookup fails,
     * iptvCheckDone turns true after the first finished attempt, and attemptCount counts every
     * finished attempt.
     */
    val iptvSupported = createStateFlow(false)
    val iptvCheckDone = createStateFlow(false)
    val attemptCount = createStateFlow(0)


    init {
        Analytics.sendEvent(loginPageEvent())
        checkIsIptvSupported()
        if (!userUseCase.isAuthorized()) {
            if (authConfig.loginForm.cellularAuth.cellularAuthEnable) {
                viewModelScope.launchIO {
                    // A failed fetch becomes null and is ignored; data is kept only when both
                    // number and token are non-blank.
                    val data = runCatching { signInUseCase.fetchSignInState() }.getOrNull()
                    if (data != null && data.msisdn.isNotBlank() && data.token.isNotBlank()) {
                        msisdnData.value = data
                        // Prefills the login with the detected number only while the field is
                        // empty, so a predefined or typed login wins.
                        if (loginState.value.isBlank()) {
                            loginState.value = data.msisdn
                        }
                    }
                }
            }
        } else {
            val account = accountUseCase.getCurrentAccount()
            // Also true when there is no current account at all, since the safe call then yields
            // null.
            if (account?.username.isNullOrEmpty()) {
                viewModelScope.launch { loginEvents.emit(Unit) }
            }
        }
    }

    /**
     * Aliases loading, so the base class and this class toggle the same flow.
     */
    override val loadingState: MutableStateFlow<Boolean> = loading

    fun sendPassword(): Boolean {
        // Only the login is checked here; on failure, login validation is switched on and nothing
        // is sent.
        getAvailabilityIfValid(checkPassword = false) ?: run {
            setLoginValidationEnabled(true)
            return false
        }
        val login = AuthUtils.removeFormattingIfNeeded(loginState.value)
        confirmationErrorState.value = null
        viewModelScope.launch(Dispatchers.IO) {
            // Child of the outer coroutine: with 60000 ms in 1000 ms steps, it publishes 60, 59,
            // down to 1, once per second, then ends. The outer coroutine does not complete until
            // this job finishes or is cancelled.
            val countDownJob = launch {
                var remaining = ONE_MINUTE_MILLIS
                while (remaining > 0) {
                    countDownTimer.value = remaining / ONE_SECOND_MILLIS
                    delay(ONE_SECOND_MILLIS)
                    remaining -= ONE_SECOND_MILLIS
                }
            }
            // Runs on normal end and on cancellation, so the timer returns to null either way and
            // a new request is allowed.
            countDownJob.invokeOnCompletion { countDownTimer.value = null }
            runCatching {
                passwordUseCase.requestPasswordReset(login)
            }.onFailure { error ->
                countDownJob.cancel()
                errorMessage.value = null
                confirmationErrorState.value = (with(ApplicationBase.instance.resources) {
                    // Branches are tried in order: status 429 wins over any error code, and 401
                    // and 404 apply only when no earlier code matched. An ApiError matching
                    // nothing shows the unknown-error text with its status, for example status 500
                    // gives "… (http 500)".
                    when (error) {
                        is ApiError -> {
                            when {
                                error.hasStatus(429) -> R.string.error_too_many_requests
                                error.hasError("invalid_code") || error.hasError("invalid_confirmation_code") -> R.string.error_invalid_code
                                error.hasError("invalid_credentials") || error.hasError("invalid_username") -> R.string.error_invalid_credentials
                                error.hasError("username_already_in_use") -> R.string.error_username_already_in_use
                                error.hasError("invalid_password") -> R.string.error_invalid_password
                                error.hasError("not_confirmed") -> R.string.error_not_confirmed
                                error.hasError("invalid_api_parameter") || error.hasError("invalid_param") -> R.string.error_invalid_parameter
                                error.hasError("service_unavailable_in_country") ||
                                        error.hasError("restricted_by_geo") ||
                                        error.hasError("restricted_by_ip") -> R.string.error_unavailable_in_country

                                error.hasStatus(401) ||
                                        error.hasError("invalid_access_token") ||
                                        error.hasError("user_authentication_required") -> R.string.error_authentication_required

                                error.hasError("invalid_device_token") ||
                                        error.hasError("device_authentication_required") -> R.string.error_device_authentication_required

                                error.hasError("maximum_number_of_profiles_reached") -> R.string.error_max_profiles_reached
                                error.hasError("cannot_delete_self") ||
                                        error.hasError("cannot_delete_account_creator") -> R.string.error_cannot_delete_profile

                                error.hasStatus(404) -> R.string.error_not_found
                                else -> null
                            }?.let { getString(it) } ?: "${getString(R.string.unknown_error)} (http ${error.status})"
                        }

                        is OfflineError -> getString(R.string.error_offline)
                        else -> getString(R.string.unknown_error)
                    }
                })
                errorEvents.tryEmit(Unit)
            }
        }
        // True means the request was started, not that it succeeded; failures arrive through
        // confirmationErrorState and errorEvents.
        return true
    }

    fun signInByPassword(signInIptvMergingAccount: Boolean): Boolean {
        // Checks login and password; when the check fails, both fields get validation turned on
        // and no request is made.
        val availability = getAvailabilityIfValid() ?: run {
            setLoginValidationEnabled(true)
            setPasswordValidationEnabled(true)
            return false
        }
        loading.value = true
        // The formatted login is kept for Smart Lock and the credentials event, while the request
        // uses the unformatted one.
        val formattedLogin = loginState.value
        val login = AuthUtils.removeFormattingIfNeeded(formattedLogin)
        val password = passwordState.value
        confirmCredentials(
            {
                runCatching {
                    // The IPTV URL is sent only when merging is requested; otherwise mergeUrl is
                    // null.
                    val mergeUrl = if (signInIptvMergingAccount) genericConfig.iptvAuthUrl else null
                    val type = availability.type
                    signInUseCase.signInByPassword(mergeUrl, login, password, configUseCase.authConfig, type)
                }.onSuccess {
                    // Credentials are saved only after a successful sign-in.
                    saveSmartLockCredentials(formattedLogin, password)
                }
            },
            {
                loginEvents.emit(Unit)
                loading.value = false
            },
            { error ->
                loading.value = false
                // This lambda turns a failure into the text to show: the exception message, or the
                // string "null" when it has none.
                error.message.toString()
            },
            {
                loading.value = false
                // This lambda clears loading and passes both login forms, the password and the
                // availability result on through credentialsEvents.
                credentialsEvents.emit(AuthCredentials(formattedLogin, login, password, availability))
            },
        )
        return true
    }

    /** Signs in with the number and token the operator's network gave; false when there are none. */
    fun signInByMsisdn(): Boolean {
        val data = msisdnData.value ?: return false
        loading.value = true
        confirmCredentials(
            { runCatching { signInUseCase.signInByToken(data.msisdn, data.token) } },
            {
                loginEvents.emit(Unit)
                loading.value = false
            },
            {
                loading.value = false
                // Any failure maps to the configured cellular-auth text rather than the error
                // itself; no fourth lambda is given.
                authConfig.loginForm.cellularAuth.cellularAuthText
            },
            null,
        )
        return true
    }

    fun signInByPasswordIfAvailable(signInIptvMergingAccount: Boolean) {
        viewModelScope.launchIO {
            val login = loginState.value
            // Refreshes availability for the current login without touching the fields, then runs
            // signInByPassword, which validates again; its Boolean result is dropped.
            checkUserAvailability(login, updateFields = false)
            signInByPassword(signInIptvMergingAccount)
        }
    }

    fun signInByProviderUrl(): Boolean {
        // A null or whitespace-only URL returns false before loading is set, so loading never
        // starts.
        val providerUrl = genericConfig.iptvAuthUrl?.trim()?.takeIf(String::isNotBlank) ?: return false
        loading.value = true
        confirmCredentials(
            {
                runCatching {
                    signInUseCase.signInByProvider(providerUrl)
                }
            },
            {
                loginEvents.emit(Unit)
                loading.value = false
            },
            { error ->
                loading.value = false
                error.message.toString()
            },
            {
                loading.value = false
            },
        )
        return true
    }


    /**
     * Called from init and callable again. Any failure of reload is swallowed, and the done flag
     * and counter are updated whether or not it succeeded.
     */
    fun checkIsIptvSupported() = viewModelScope.launchIO {
        runCatching {
            val networkInfo = networkInfoCache.reload()
            // isIptvSupported is compared with true, so a null value counts as not supported.
            iptvSupported.value = networkInfo.isIptvSupported == true
        }
        iptvCheckDone.value = true
        attemptCount.value++
    }

    fun isPhoneNumberValid(): Boolean {
        // The prefix comes from the phone_country_code resource, and the login is validated as
        // typed, formatting included.
        val prefix = resources.getString(R.string.phone_country_code)
        return PhoneFormatHelper(prefix).isValidNumber(loginState.value)
    }

    companion object {
        /**
         * 1000 ms and 60000 ms, so sendPassword's countdown runs 60 steps of one second.
         */
        private val ONE_SECOND_MILLIS = TimeUnit.SECONDS.toMillis(1)
        private val ONE_MINUTE_MILLIS = TimeUnit.MINUTES.toMillis(1)
    }
}

/**
 * Marker object naming the Toothpick subscope that the default constructor argument opens.
 */
object SignInViewModelScope
