/*
 * Holds the security settings screen state (PIN, parental control and biometric switches) as state
 * flows and turns switch changes into events for the UI. Values come first from the cached
 * UserInfo.account and then from a userRepository fetch, and every programmatic write goes through
 * withFieldUpdating, so the collectors started in init can tell it apart from a user toggle.
 * Toggling PIN or parental control does not change the setting directly: it emits a set or remove
 * event and flips the switch back. changeParentalControl applies the change through the repository
 * and reports the outcome on eventParentalControlResult.
 */
package by.a1.common.security

import android.os.SystemClock
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.common.R
import by.a1.common.api.UserInfo
import by.a1.common.api.errors.ApiError
import by.a1.common.api.offline.OfflineError
import by.a1.common.features.security.BiometricUtils
import by.a1.common.users.UserRepository
import by.a1.common.users.profiles.items.AccountItem
import com.talnemex.kotlin.extensions.coroutine.eventFlow
import com.talnemex.kotlin.extensions.coroutine.stateFlow
import com.talnemex.libapplication.ApplicationBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import toothpick.Scope
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

/**
 * The default scope is a sub-scope of the Toothpick root scope, and the repository and biometric
 * helper are taken from it.
 */
class SecurityViewModel(
    scope: Scope = KTP.openRootScope().openSubScope(SecurityViewModel::class.java)
) : ViewModel() {
    private val userRepository: UserRepository = scope.getInstance()
    private val biometricUtils: BiometricUtils = scope.getInstance()

    /**
     * Set when a non-throttled reload starts and again when its fetch succeeds; only silent
     * reloads read it.
     */
    private var lastQueryTimeMillis: Long? = null
    /**
     * Fetch started by the latest reload; a new reload cancels it so an older response cannot
     * overwrite newer values.
     */
    private var lastQueryJob: Job? = null

    val eventSetPin = eventFlow<Unit>()
    val eventDeletePin = eventFlow<Unit>()
    val eventSetParentalControl = eventFlow<Unit>()
    val eventRemoveParentalControl = eventFlow<Unit>()

    /**
     * Emits null when a parental control change succeeds, otherwise a localized error message.
     */
    val eventParentalControlResult = eventFlow<String?>()

    val loading = stateFlow(false)

    /**
     * Initial values come from the cached account, or false when there is none.
     */
    val pinEnabled = stateFlow(UserInfo.account?.pinEnabled ?: false)
    val parentalControlVisible = stateFlow(UserInfo.account?.run { pinEnabled && parentalControlChangeSupported } ?: false)
    val parentalControlEnabled = stateFlow(UserInfo.account?.parentalControlEnabled ?: false)

    val biometricVisible = stateFlow(false)
    val biometricEnabled = stateFlow(false)

    /**
     * Starts true so values written during construction are not taken as user changes.
     */
    private var areSecuritySettingsUpdating = true

    init {
        reloadBiometric()
        reloadSecuritySettings(false)

        // delay(1) suspends while the flag is still set, giving the three collectors a chance to
        // receive the current values before the flag is cleared.
        viewModelScope.launch {
            withFieldUpdating {
                // Biometric visibility depends on pinEnabled, so it is recomputed on every value,
                // even programmatic ones.
                launch { pinEnabled.collect {
                    reloadBiometric()
                    if (!areSecuritySettingsUpdating) onPinEnabledChanged()
                } }
                launch { parentalControlEnabled.collect { if (!areSecuritySettingsUpdating) onParentalControlChanged() } }
                launch { biometricEnabled.collect { if (!areSecuritySettingsUpdating) onBiometricChanged() } }

                delay(1)
            }
        }
    }

    /**
     * Returns false when a silent call is throttled: with a last query at 10,000 ms and now at
     * 10,500 ms, 500 < 750 skips the reload. Non-silent calls always proceed and return true.
     */
    fun reloadSecuritySettings(silentMode: Boolean): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (silentMode) {
            val lastQueryTime = lastQueryTimeMillis
            if (lastQueryTime != null && now - lastQueryTime < SECURITY_SETTINGS_QUERY_THRESHOLD_MILLIS) {
                return false
            }
        }
        lastQueryTimeMillis = now

        val currentQueryJob = lastQueryJob
        if (currentQueryJob != null && currentQueryJob.isActive)
            currentQueryJob.cancel()

        // Written under withFieldUpdating so these values do not fire the set or remove events.
        val updateByAccount : (AccountItem) -> Unit = { account: AccountItem ->
            withFieldUpdating {
                pinEnabled.value = account.pinEnabled
                parentalControlVisible.value = account.run { pinEnabled && parentalControlChangeSupported }
                parentalControlEnabled.value = account.parentalControlEnabled
            }
        }
        // Shows the cached account at once, before the network answer arrives.
        UserInfo.account?.let { updateByAccount(it) }

        lastQueryJob = viewModelScope.launch {
            // A failed fetch is swallowed: the switches keep the cached values and biometric state
            // is still reloaded.
            withContext(Dispatchers.IO) { runCatching { userRepository.currentAccount() } }
                .onSuccess {
                    updateByAccount(it)
                    // Refreshing the timestamp here makes the throttle window count from when the
                    // data arrived.
                    lastQueryTimeMillis = SystemClock.elapsedRealtime()
                }
            reloadBiometric()
        }

        return true
    }

    /**
     * The switch has already moved, so its new value says which action the user asked for.
     */
    private fun onPinEnabledChanged() {
        viewModelScope.launch {
            if (pinEnabled.value)
                eventSetPin.emit(Unit)
            else
                eventDeletePin.emit(Unit)

            // restore the previous switch state
            delay(1)
            // Wrapped so the revert is not taken as a second toggle, which would emit the opposite
            // event.
            withFieldUpdating {
                pinEnabled.value = !pinEnabled.value
            }
        }
    }

    private fun onParentalControlChanged() {
        viewModelScope.launch {
            if (parentalControlEnabled.value) {
                eventSetParentalControl.emit(Unit)
            } else {
                eventRemoveParentalControl.emit(Unit)
            }

            // restore the previous switch state
            delay(1)
            withFieldUpdating {
                parentalControlEnabled.value = !parentalControlEnabled.value
            }
        }
    }

    /**
     * Does nothing unless PIN is enabled and the account supports changing parental control.
     */
    fun changeParentalControl(parentalControl: Boolean) {
        if (!parentalControlVisible.value)
            return

        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                runCatching { userRepository.changeParentalControl(parentalControl) }
            }.onSuccess { account ->
                withFieldUpdating { parentalControlEnabled.value = account.parentalControlEnabled }
                eventParentalControlResult.emit(null)
            }.onFailure { exception ->
                withFieldUpdating { parentalControlEnabled.value = UserInfo.account?.parentalControlEnabled ?: false }

                val res = ApplicationBase.instance.resources
                // The first matching branch wins, so status 429 is checked before any error code.
                // Non-API errors give either the offline message or the generic server error.
                val errorMessage = exception.let { it as? ApiError }?.let { e ->
                    val messageRes = when {
                        e.hasStatus(429) -> R.string.too_many_tries
                        e.hasError("invalid_code") || e.hasError("invalid_confirmation_code") ->
                            R.string.invalid_confirmation_code
                        e.hasError("invalid_credentials") || e.hasError("invalid_username") ->
                            R.string.invalid_username_or_password_error
                        e.hasError("username_already_in_use") -> R.string.phone_or_email_already_registered
                        e.hasError("invalid_password") -> R.string.invalid_password_error
                        e.hasError("not_confirmed") -> R.string.user_not_confirmed
                        e.hasError("invalid_api_parameter") || e.hasError("invalid_param") ->
                            R.string.invalid_api_parameter_message
                        e.hasError("service_unavailable_in_country") || e.hasError("restricted_by_geo") ||
                            e.hasError("restricted_by_ip") -> R.string.unavailable_in_your_country
                        e.hasStatus(401) || e.hasError("invalid_access_token") ||
                            e.hasError("user_authentication_required") -> R.string.authorization_required
                        e.hasError("invalid_device_token") || e.hasError("device_authentication_required") ->
                            R.string.unknown_device
                        e.hasError("maximum_number_of_profiles_reached") -> R.string.error_maximum_profiles_number
                        e.hasError("cannot_delete_self") || e.hasError("cannot_delete_account_creator") ->
                            R.string.cannot_delete_self_profile
                        e.hasStatus(404) -> R.string.not_found
                        else -> null
                    }
                    // An unmatched ApiError with status 500 gives the generic server error text
                    // followed by " (http 500)".
                    messageRes?.let { res.getString(it) } ?: res.getString(R.string.unknown_server_error) + " (http ${e.status})"
                } ?: if (exception is OfflineError) {
                    res.getString(R.string.no_internet_connection)
                } else {
                    res.getString(R.string.unknown_server_error)
                }

                eventParentalControlResult.emit(errorMessage)
            }
        }
    }

    private fun onBiometricChanged() {
        // Stores the user's choice through the biometric helper; reloadBiometric reads it back
        // from there.
        biometricUtils.setBiometricEnabledByUser(biometricEnabled.value)
    }

    private fun reloadBiometric() {
        biometricEnabled.value = biometricUtils.isBiometricEnabledByUser()
        // The biometric option is shown only when the hardware is available and a PIN is enabled.
        biometricVisible.value = biometricUtils.isBiometricHardwareAvailable() && pinEnabled.value
    }

    /**
     * The collectors skip their handlers while the flag is set; it is cleared after the update
     * runs.
     */
    private inline fun withFieldUpdating(update: () -> Unit) {
        areSecuritySettingsUpdating = true
        update()
        areSecuritySettingsUpdating = false
    }

    companion object {
        /**
         * Minimum gap in milliseconds between silent reloads.
         */
        private const val SECURITY_SETTINGS_QUERY_THRESHOLD_MILLIS = 750L
    }
}
