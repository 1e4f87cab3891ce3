/*
 * Holds the state of the security settings: flows for the PIN, parental-control and biometric
 * switches, plus one-shot event flows and a message flow. The flows are filled first from the
 * cached UserInfo account. reloadSecuritySettings then refreshes them from UserRepository on an IO
 * thread. Collectors started in init turn changes to pinEnabled and parentalControlEnabled into
 * enable or disable events and then put the switch back, while changes to biometricEnabled are
 * written straight to BiometricUtils. The shared suppressSync flag marks writes made by the model
 * itself so that the collectors skip them. changeParentalControl sends the new setting and reports
 * the result, or a mapped error text, through messages.
 */
package com.talnemex.smartphone.screens.personal.security

import android.os.SystemClock
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talnemex.common.StringRes
import com.talnemex.common.api.UserInfo
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.api.offline.OfflineError
import com.talnemex.common.features.security.BiometricUtils
import com.talnemex.common.users.UserRepository
import com.talnemex.common.users.profiles.items.AccountItem
import com.talnemex.common.utils.FlowFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import toothpick.Scope
import toothpick.ktp.extension.getInstance
import appcontext.AppContextProvider

class SecurityViewModel(scope: Scope) : ViewModel() {
    companion object

    /**
     * Both dependencies are resolved from the given scope once, when the model is constructed.
     */
    private val userRepository: UserRepository = scope.getInstance()
    private val biometricUtils: BiometricUtils = scope.getInstance()

    // While set, the flow collectors don't react to programmatic value changes.
    private var suppressSync = true
    /**
     * Elapsed-realtime milliseconds of the last accepted reload, moved to the completion time when
     * a fetch succeeds; while null, throttling never refuses a call.
     */
    private var lastReloadTime: Long? = null
    /**
     * Only the latest reload fetch is tracked, and a new reload cancels it if it is still active.
     */
    private var reloadJob: Job? = null

    val pinEnabledEvents = FlowFactory.event<Unit>()
    val pinDisabledEvents = FlowFactory.event<Unit>()
    val parentalEnabledEvents = FlowFactory.event<Unit>()
    val parentalDisabledEvents = FlowFactory.event<Unit>()
    val messages = FlowFactory.event<String?>()

    val loading = FlowFactory.state(false)

    val pinEnabled = FlowFactory.state(UserInfo.account?.isPinEnabled() ?: false)
    /**
     * Parental control is offered only while a PIN is enabled and the account allows it; with no
     * cached account it starts false.
     */
    val parentalControlAvailable =
        FlowFactory.state(
            UserInfo.account?.run {
                isPinEnabled() && isParentalControlAllowed()
            } ?: false
        )
    val parentalControlEnabled =
        FlowFactory.state(UserInfo.account?.isParentalControlEnabled() ?: false)
    /**
     * Both start false and are set from BiometricUtils by updateBiometricState right at the start
     * of init.
     */
    val biometricAvailable = FlowFactory.state(false)
    val biometricEnabled = FlowFactory.state(false)

    init {
        updateBiometricState()
        // Not throttled, so the first load always runs, and it fills the flows synchronously from
        // the cached account if there is one.
        reloadSecuritySettings(false)
        viewModelScope.launch {
            // Raised again because the reload above clears the flag after applying a cached
            // account.
            suppressSync = true
            launch {
                pinEnabled.collect {
                    // Runs on every emission, including the first, so biometric availability
                    // follows the PIN state.
                    updateBiometricState()
                    if (!suppressSync) {
                        onPinEnabledChanged()
                    }
                }
            }
            launch {
                parentalControlEnabled.collect {
                    if (!suppressSync) {
                        onParentalControlChanged()
                    }
                }
            }
            launch {
                biometricEnabled.collect {
                    if (!suppressSync) {
                        applyBiometricEnabled()
                    }
                }
            }
            // Gives the three collectors a chance to start and receive their current values while
            // the flag is still set, so those initial values are not handled as changes.
            delay(1)
            suppressSync = false
        }
    }

    private fun applyBiometricEnabled() {
        biometricUtils.setEnabledByUser(biometricEnabled.value)
    }

    private fun onParentalControlChanged() {
        viewModelScope.launch {
            if (parentalControlEnabled.value) {
                parentalEnabledEvents.emit(Unit)
            } else {
                parentalDisabledEvents.emit(Unit)
            }
            delay(1)
            // The switch is set back to its previous value, and the flag is raised around this
            // write so the collector does not handle it as another change.
            suppressSync = true
            parentalControlEnabled.value = !parentalControlEnabled.value
            suppressSync = false
        }
    }

    private fun onPinEnabledChanged() {
        viewModelScope.launch {
            if (pinEnabled.value) {
                pinEnabledEvents.emit(Unit)
            } else {
                pinDisabledEvents.emit(Unit)
            }
            delay(1)
            // The PIN switch gets the same revert as the parental-control switch, with the flag
            // raised around the write.
            suppressSync = true
            pinEnabled.value = !pinEnabled.value
            suppressSync = false
        }
    }

    private fun updateBiometricState() {
        biometricEnabled.value = biometricUtils.isEnabledByUser()
        // Biometrics are offered only when the device can authenticate and a PIN is enabled.
        biometricAvailable.value = biometricUtils.canAuthenticate() && pinEnabled.value
    }

    /**
     * Returns false and does nothing when throttled. For example, with the last reload at 10,000
     * ms, a throttled call at 10,500 ms is refused (500 < 750), while one at 10,800 ms goes ahead.
     */
    fun reloadSecuritySettings(throttle: Boolean): Boolean {
        val elapsedTime = SystemClock.elapsedRealtime()

        if (throttle) {
            val lastReloadTime = lastReloadTime
            if (lastReloadTime != null && elapsedTime - lastReloadTime < 750) {
                return false
            }
        }

        lastReloadTime = elapsedTime

        reloadJob?.let {
            if (it.isActive) it.cancel()
        }

        // Applies one account to all three flows with the flag raised, so the collectors fire no
        // events for these writes.
        fun setNewSecuritySettings(loadedAccount: AccountItem) {
            suppressSync = true
            pinEnabled.value = loadedAccount.isPinEnabled()
            parentalControlAvailable.value =
                loadedAccount.run { isPinEnabled() && isParentalControlAllowed() }
            parentalControlEnabled.value = loadedAccount.isParentalControlEnabled()
            suppressSync = false
        }

        // The cached account is applied at once, so the flows hold values before the network
        // result arrives.
        UserInfo.account?.let { setNewSecuritySettings(it) }

        reloadJob = viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // A failed fetch is dropped: the flows keep the cached values, and biometric state
                // is refreshed below either way.
                runCatching { userRepository.currentAccount2() }
            }
                .onSuccess {
                    setNewSecuritySettings(it)
                    // Because the throttle window restarts when the fetch completes, a slow fetch
                    // pushes back the next accepted reload.
                    lastReloadTime = SystemClock.elapsedRealtime()
                }

            updateBiometricState()
        }

        return true
    }

    fun changeParentalControl(parentalControl: Boolean) {
        // Ignored while parental control is unavailable, that is, with no PIN enabled or when the
        // account does not allow it.
        if (!parentalControlAvailable.value) return

        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                runCatching { userRepository.changeParentalControl2(parentalControl) }
            }
                .onSuccess {
                    suppressSync = true
                    // The value the server returns is used, not the requested one, and a null
                    // message is emitted on success.
                    parentalControlEnabled.value = it.isParentalControlEnabled()
                    suppressSync = false
                    messages.emit(null)
                }
                .onFailure { error ->
                    suppressSync = true
                    // On failure the switch falls back to the cached account value, or to false
                    // when there is no account.
                    parentalControlEnabled.value =
                        UserInfo.account?.isParentalControlEnabled() ?: false
                    suppressSync = false

                    AppContextProvider.context.resources.run {
                        messages.emit(
                            when (error) {
                                is ApiError -> {
                                    // Checks run in order and the first match wins, so a 429
                                    // status outranks any error code and 401 is checked before the
                                    // token codes. An ApiError that matches nothing gets the
                                    // generic text with its status; for example, status 500 gives
                                    // the generic message followed by "(http 500)".
                                    when {
                                        error.hasStatus(429) -> StringRes.errorTooManyRequests
                                        error.hasError("invalid_code") -> StringRes.errorInvalidCode
                                        error.hasError("invalid_confirmation_code") -> StringRes.errorInvalidCode
                                        error.hasError("invalid_credentials") -> StringRes.errorInvalidCredentials
                                        error.hasError("invalid_username") -> StringRes.errorInvalidCredentials
                                        error.hasError("username_already_in_use") -> StringRes.errorUsernameAlreadyInUse
                                        error.hasError("invalid_password") -> StringRes.errorInvalidPassword
                                        error.hasError("not_confirmed") -> StringRes.errorNotConfirmed
                                        error.hasError("invalid_api_parameter") -> StringRes.errorInvalidParameter
                                        error.hasError("invalid_param") -> StringRes.errorInvalidParameter
                                        error.hasError("service_unavailable_in_country") -> StringRes.errorUnavailableInRegion
                                        error.hasError("restricted_by_geo") -> StringRes.errorUnavailableInRegion
                                        error.hasError("restricted_by_ip") -> StringRes.errorUnavailableInRegion
                                        error.hasStatus(401) -> StringRes.errorAuthenticationRequired
                                        error.hasError("invalid_access_token") -> StringRes.errorAuthenticationRequired
                                        error.hasError("user_authentication_required") -> StringRes.errorAuthenticationRequired
                                        error.hasError("invalid_device_token") -> StringRes.errorDeviceAuthenticationRequired
                                        error.hasError("device_authentication_required") -> StringRes.errorDeviceAuthenticationRequired
                                        error.hasError("maximum_number_of_profiles_reached") -> StringRes.errorMaximumProfilesReached
                                        error.hasError("cannot_delete_self") -> StringRes.errorCannotDeleteAccount
                                        error.hasError("cannot_delete_account_creator") -> StringRes.errorCannotDeleteAccount
                                        error.hasStatus(404) -> StringRes.errorNotFound
                                        else -> null
                                    }?.let { getString(it) }
                                        ?: "${getString(StringRes.errorGeneric)} (http ${error.status})"
                                }
                                is OfflineError -> getString(StringRes.errorOffline)
                                else -> getString(StringRes.errorGeneric)
                            }
                        )
                    }
                }
        }
    }
}
