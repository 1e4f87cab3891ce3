/*
 * Keeps a TV security settings screen in sync with the current account's PIN and parental control
 * flags. Four flag flows start from the cached UserInfo.account. They are combined into one
 * SecurityScreenState and exposed through state. On creation the cached values are applied at
 * once, then a background fetch from UserRepository replaces them if it succeeds. Toggling
 * parental control asks the repository for the opposite value and flips the flag only when that
 * call succeeds.
 */
package by.a1.androidTv.screens.aboutSystem.security

import android.os.SystemClock
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.common.api.UserInfo
import by.a1.common.security.SecurityViewModel
import by.a1.common.users.UserRepository
import by.a1.common.users.profiles.items.AccountItem
import com.talnemex.kotlin.extensions.coroutine.launchIO
import com.talnemex.kotlin.extensions.coroutine.stateFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import toothpick.Scope
import toothpick.ktp.KTP

class SecurityAndroidTvViewModel(
    scope: Scope = KTP.openRootScope().openSubScope(SecurityViewModel::class.java),
) : ViewModel() {

    /**
     * Resolved from the sub-scope passed to the constructor.
     */
    private val userRepository: UserRepository = scope.getInstance(UserRepository::class.java, null)

    val loading = stateFlow(false)
    val pinEnabled = stateFlow(UserInfo.account?.pinEnabled == true)
    /**
     * True only when the PIN is on and the account allows changing parental control; a null
     * account gives false.
     */
    private val parentalControlVisible =
        stateFlow(UserInfo.account?.run { pinEnabled && parentalControlChangeSupported } == true)
    private val parentalControlEnabled =
        stateFlow(UserInfo.account?.parentalControlEnabled == true)

    /**
     * Stays null until combine emits its first value.
     */
    private val _state = MutableStateFlow<SecurityScreenState?>(null)
    val state = _state.asStateFlow()

    /**
     * Holds the elapsedRealtime time of the last reload start or of the last successful fetch, and
     * is used to throttle silent reloads.
     */
    private var lastQueryTimeMillis: Long? = null
    /**
     * At most one fetch is kept running, because a new reload cancels the previous one.
     */
    private var lastQueryJob: Job? = null

    companion object {
        /**
         * Example: the last query ran at 500 ms and a silent reload comes at 1000 ms; 500 is less
         * than 750, so it is skipped, but a reload at 1300 ms runs.
         */
        private const val SECURITY_SETTINGS_QUERY_THRESHOLD_MILLIS = 750L
    }

    init {
        // Not silent, so the throttle never applies to the first load.
        reloadSecuritySettings(silentMode = false)
        viewModelScope.launch {
            combine(
                loading,
                pinEnabled,
                parentalControlVisible,
                parentalControlEnabled,
                ::SecurityScreenState
            ).collectLatest {
                _state.value = it
            }
        }
    }

    private fun reloadSecuritySettings(silentMode: Boolean) {
        val currentTimeMillis = SystemClock.elapsedRealtime()
        // In silent mode, skip reloads requested too soon after the previous query
        if (silentMode) {
            val lastQueryTimeMillis = lastQueryTimeMillis
            if (lastQueryTimeMillis != null &&
                currentTimeMillis - lastQueryTimeMillis < SECURITY_SETTINGS_QUERY_THRESHOLD_MILLIS
            ) {
                return
            }
        }
        // Set before the fetch starts, so silent calls in a quick burst are throttled even while
        // the fetch is still running.
        lastQueryTimeMillis = currentTimeMillis
        if (lastQueryJob?.isActive == true) {
            lastQueryJob?.cancel()
        }
        val setNewSecuritySettings = { accountInfo: AccountItem ->
            pinEnabled.value = accountInfo.pinEnabled
            parentalControlVisible.value =
                accountInfo.pinEnabled && accountInfo.parentalControlChangeSupported
            parentalControlEnabled.value = accountInfo.parentalControlEnabled
        }
        // Shows the last known values right away while the fetch runs; does nothing when there is
        // no cached account.
        UserInfo.account?.run(setNewSecuritySettings)
        lastQueryJob = viewModelScope.launch {
            val result = withContext(Dispatchers.IO) { runCatching { userRepository.currentAccount() } }
            // On failure the cached values stay in place.
            if (result.isSuccess) {
                setNewSecuritySettings(result.getOrThrow())
                // Restarts the throttle window from the moment the fetch finished.
                lastQueryTimeMillis = SystemClock.elapsedRealtime()
            }
        }
    }

    fun toggleParentalControl() {
        viewModelScope.launchIO {
            // Reads the flag when the coroutine runs, so two quick toggles before the first
            // succeeds both request the same value.
            val requested = !parentalControlEnabled.value
            val result =
                runCatching { userRepository.changeParentalControl(requested) }
            if (result.isSuccess) {
                parentalControlEnabled.value = requested
            }
        }
    }
}
