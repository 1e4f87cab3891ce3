/*
 * Drives a sign-in screen: phone-number-and-token sign-in, requesting a one-time password, and
 * login-and-password sign-in, all built on BaseAuthViewModel. On creation it tags analytics with
 * the current user and emits successEvent at once if the user is already authorized. Otherwise it
 * may check IPTV support on leanback devices and fetch a phone number with a token for cellular
 * sign-in. The screen then calls one of the three public actions; each returns false when it
 * starts no work, and results arrive through the event and state flows.
 */
package com.talnemex.smartphone.screens.auth.signin

import androidx.lifecycle.viewModelScope
import com.talnemex.analytics.Analytics
import com.talnemex.analytics.AnalyticsTracker
import com.talnemex.common.api.UserInfo
import com.talnemex.common.api.auth.AuthUtils
import com.talnemex.common.api.auth.SmartLockHelper
import com.talnemex.common.users.UserRepository
import com.talnemex.common.users.dtos.MsisdnDataDto
import com.talnemex.common.utils.FlowFactory
import com.talnemex.common.utils.isLeanback
import com.talnemex.kotlin.extensions.coroutine.stubExceptionHandler
import com.talnemex.smartphone.screens.auth.AuthCredentials
import com.talnemex.smartphone.screens.auth.BaseAuthViewModel
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import toothpick.Scope
import toothpick.ktp.KTP

/**
 * The base class gets a fresh sub-scope of the root scope, while userRepository below is resolved
 * from the scope parameter.
 */
class SignInViewModel(
    firstFieldLauncher: SmartLockHelper.SmartLockLauncher?,
    predefinedLogin: String,
    scope: Scope
) : BaseAuthViewModel(
    scope = KTP.openRootScope().openSubScope { },
    firstFieldLauncher = firstFieldLauncher,
    loading = false,
    predefinedLogin = predefinedLogin
) {
    private val userRepository = scope.getInstance(UserRepository::class.java, null)

    val baseConfig by lazy { configRepository.getBaseConfig() }

    val successEvent = FlowFactory.createEvent<Unit>()
    val credentialsEvent = FlowFactory.createEvent<AuthCredentials>()
    val iptvEvent = FlowFactory.createEvent<Unit>()


    // Backs the overridden loading property and starts as false.
    val _isLoading = FlowFactory.createState(false)

    // Set only when the fetched phone number and token are both non-blank, so a non-null value
    // means signInByMsisdn can proceed.
    val msisdnData = FlowFactory.createState<MsisdnDataDto?>(null)

    // Null while no countdown runs; otherwise the seconds left before a code can be requested
    // again.
    val resendTimer = FlowFactory.createState<Int?>(null)

    val smsCode = FlowFactory.createState("")

    fun setSmsCode(smsCode: String) {
        this.smsCode.value = smsCode
    }

    init {
        Analytics.user().let { userInfo ->
            AnalyticsTracker.setUser(userInfo)
        }
        if (!UserInfo.isAuthorized()) {
            // The IPTV check runs only when the config holds a non-blank IPTV auth URL, and
            // iptvEvent fires only when isIptvSupported is exactly true, so null counts as
            // unsupported.
            if (isLeanback()) {
                baseConfig.iptvAuthUrl.takeIf { !it.isNullOrBlank() }?.let {
                    viewModelScope.launch(stubExceptionHandler()) {
                        if (withContext(Dispatchers.IO) { loadNetworkInfo() }.isIptvSupported == true) iptvEvent.emit(Unit)
                    }
                }
            }
            if (authConfig.cellularAuthEnabled) {
                viewModelScope.launch(stubExceptionHandler()) {
                    val data = withContext(Dispatchers.IO) {
                        // runCatching turns any fetch failure into null, which leaves msisdnData
                        // and login unchanged.
                        runCatching { userRepository.fetchMsisdn() }
                    }.getOrNull()
                    if (data != null && data.msisdn.isNotBlank() && data.token.isNotBlank()) {
                        msisdnData.value = data
                        // Fills the login only when it is blank, so text the user already typed is
                        // kept.
                        if (login.value.isBlank()) {
                            login.value = data.msisdn
                        }
                    }
                }
            }
        } else {
            viewModelScope.launch { successEvent.emit(Unit) }
        }
    }

    override val loading = _isLoading

    fun signInByMsisdn(): Boolean {
        // Returns false and sends no request when no phone-number data was fetched.
        val data = msisdnData.value ?: return false
        val msisdn = data.msisdn
        val token = data.token
        runAuthRequest(
            request = { runCatching { authRepository.signInByToken(msisdn, token) } },
            onSuccess = { successEvent.emit(Unit) },
            onError = { authConfig.cellularAuthText }
        )
        return true
    }

    fun sendPassword(): Boolean {
        // Validates only the login; on failure the login field is re-enabled.
        val checkedAvailability = getAvailabilityIfValid(withPassword = false)
        if (checkedAvailability == null) {
            setLoginEnabled(true)
            return false
        }
        val unformattedLogin = AuthUtils.removeFormattingIfNeeded(login.value)
        // The countdown runs as a child coroutine, so it starts alongside the password request
        // rather than after it.
        viewModelScope.launch(Dispatchers.IO + stubExceptionHandler()) {
            // Counts down the seconds until the code can be requested again
            launch {
                (RESEND_TIMEOUT / TIMER_TICK).let {
                    // 60000 ms divided by 1000 ms gives 60 ticks; i runs from 0 to 59, so the
                    // timer shows 59 down to 0, one step per second.
                    flow {
                        repeat(it.toInt()) { i -> emit(i) }
                    }.onEach { second ->
                        resendTimer.value = (it - second - 1).toInt()
                        delay(TIMER_TICK)
                    }
                }.onCompletion {
                    // onCompletion also runs on cancellation, so the timer is cleared even if the
                    // scope is cancelled.
                    resendTimer.value = null
                }.collect()
            }
            authRepository.sendPassword(unformattedLogin)
        }

        return true
    }

    fun signInByPassword(): Boolean {
        // Validates login and password; on failure both fields are re-enabled.
        val checkedAvailability = getAvailabilityIfValid()
        if (checkedAvailability == null) {
            setLoginEnabled(true)
            setPasswordEnabled(true)
            return false
        }
        // The formatted login is kept for stored credentials and error handling, while the
        // unformatted one goes to the server.
        val loginFormatted = login.value
        val loginUnformatted = AuthUtils.removeFormattingIfNeeded(loginFormatted)
        val passwordFormatted = password.value

        runAuthRequest(
            request = {
                runCatching {
                    authRepository.signInByPassword(loginUnformatted, passwordFormatted, checkedAvailability.type)
                }.also {
                    // Credentials are confirmed only after a successful sign-in, before onSuccess
                    // emits successEvent.
                    if (it.isSuccess) confirmCredentials(loginFormatted, passwordFormatted)
                }
            },
            onSuccess = { successEvent.emit(Unit) },
            onFailure = {
                signInByPasswordError(loginFormatted, loginUnformatted, passwordFormatted, checkedAvailability, it)
            }
        )
        return true
    }

    companion object {
        private val RESEND_TIMEOUT = TimeUnit.MINUTES.toMillis(1)
        private val TIMER_TICK = TimeUnit.SECONDS.toMillis(1)
    }
}
