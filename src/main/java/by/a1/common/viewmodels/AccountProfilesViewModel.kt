/*
 * Loads the account's profile list, marks which entry is the current profile, and switches the
 * signed-in user, exposing the results to the UI as state flows and one-shot event flows. An
 * init-time collector on UserInfo.profileFlow recomputes add-profile visibility and re-marks the
 * stored list whenever the profile changes. reloadProfiles throttles silent calls and cancels any
 * in-flight request before starting a new one. switchProfile runs the switch on the IO dispatcher,
 * waits a fixed time, and turns failures into localized messages.
 */
package by.a1.common.viewmodels

import android.os.SystemClock
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.common.R
import by.a1.common.account.AccountError
import by.a1.common.api.UserInfo
import by.a1.common.api.auth.AuthRepository
import by.a1.common.api.errors.ApiError
import by.a1.common.api.offline.OfflineError
import by.a1.common.users.UserRepository
import by.a1.common.users.profiles.items.ProfileItem
import com.talnemex.kotlin.extensions.coroutine.eventFlow
import com.talnemex.kotlin.extensions.coroutine.launchIO
import com.talnemex.kotlin.extensions.coroutine.stateFlow
import com.talnemex.libapplication.ApplicationBase
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import toothpick.Scope
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

class AccountProfilesViewModel(
    scope: Scope = KTP.openRootScope().openSubScope(AccountProfilesViewModel::class.java)
) : ViewModel() {
    internal val authRepository = scope.getInstance<AuthRepository>()
    private val userRepository = scope.getInstance<UserRepository>()
    val eventFinished = eventFlow<Unit>()
    val eventSwitchError = eventFlow<String>()
    val loading = stateFlow(false)
    val switchProfileLoading = stateFlow(false)
    val profiles = stateFlow<List<ProfileItem>>(emptyList())
    val fatalError = stateFlow<AccountError?>(null)
    val addProfileVisible = stateFlow(false)


    /**
     * Holds an elapsedRealtime timestamp and stays null until the first reload, so the first
     * silent reload is never throttled.
     */
    private var lastQueryTimeMillis: Long? = null
    private var lastQueryJob: Job? = null

    companion object {
        /**
         * For example, a silent call at 10000 ms after a query at 8000 ms gives 2000 < 3000, so it
         * is skipped and returns false.
         */
        private const val PROFILES_QUERY_THRESHOLD_MILLIS = 3000L
    }

    init {
        viewModelScope.launch {
            UserInfo.profileFlow.collectLatest {
                // Shown when the profile is not restricted or is the account creator; with no
                // profile it is hidden.
                addProfileVisible.value = UserInfo.profile?.let {
                    !it.isRestricted || it.isAccountCreator
                } ?: false
                // prepareProfiles returns an empty list while UserInfo.profile is null, so this
                // guard keeps the stored list from being wiped.
                if (it != null) {
                    profiles.value = prepareProfiles(profiles.value)
                }
            }
        }
    }

    /**
     * Loads the account profiles. In silent mode the request is skipped if the previous one
     * was made less than [PROFILES_QUERY_THRESHOLD_MILLIS] ago, and errors are not reported.
     */
    fun reloadProfiles(silentMode: Boolean): Boolean {
        // elapsedRealtime is monotonic, so wall-clock changes do not affect the throttle window.
        val now = SystemClock.elapsedRealtime()
        if (silentMode) {
            val lastQueryTimeMillis = lastQueryTimeMillis
            if (lastQueryTimeMillis != null) {
                if (now - lastQueryTimeMillis < PROFILES_QUERY_THRESHOLD_MILLIS) {
                    return false
                }
            }
        }
        // Stamping before the request starts means failed attempts also throttle later silent
        // calls.
        lastQueryTimeMillis = now
        // Cancelling the still-running job lets only the newest request update loading, profiles
        // and fatalError.
        lastQueryJob?.let {
            if (it.isActive) {
                it.cancel()
            }
        }
        lastQueryJob = viewModelScope.launchIO {
            loading.value = true
            val result = runCatching {
                userRepository.profilesForAccount()
            }
            // A cancelled job stops here, without touching fatalError or profiles and without
            // emitting eventFinished.
            result.exceptionOrNull()?.let { if (it is CancellationException) throw it }

            result.exceptionOrNull()?.let {
                // In silent mode a failure leaves the earlier fatalError and profile list as they
                // were.
                if (!silentMode) {
                    fatalError.value = AccountError.toError(it)
                }
            }


            result.getOrNull()?.let {
                fatalError.value = null
                profiles.value = prepareProfiles(it)
                // The timestamp is refreshed on success, so after a slow request the window counts
                // from its completion.
                lastQueryTimeMillis = SystemClock.elapsedRealtime()
            }
            loading.value = false
            // Emitted after a success and after any non-cancellation failure, silent or not.
            eventFinished.emit(Unit)
        }
        // True only means a request was launched, not that it succeeded.
        return true
    }

    /*
    If present list of profiles and current used profile object then
    mark current used profile in profiles list*/
    private fun prepareProfiles(profiles: List<ProfileItem>) = buildList {
        // Each loaded entry adds one item only while UserInfo.profile is non-null. With no current
        // profile, the result is empty.
        profiles.forEach { profile ->
            UserInfo.profile?.run {
                // The matching entry is a copy of UserInfo.profile itself, so its fields come from
                // the current profile rather than the loaded list.
                add(
                    if (profile.id == this.id)
                        copy(isCurrent = true)
                    else
                        profile.copy(isCurrent = false)
                )
            }
        }
    }

    fun switchProfile(newProfile: ProfileItem) {
        val currentProfileId = UserInfo.profile?.id
        // Switching to the profile already in use does nothing: no loading flag and no events.
        if (currentProfileId == newProfile.id) return

        viewModelScope.launch {
            switchProfileLoading.value = true
            // runCatching captures the exception into result, so the coroutine continues to the
            // delay and the loading reset.
            val result = withContext(Dispatchers.IO) {
                runCatching { authRepository.switchUser(newProfile) }
            }

            // The five-second wait happens on both success and failure before switchProfileLoading
            // is cleared.
            delay(5000L)

            switchProfileLoading.value = false

            // A successful switch emits nothing here. Only failures produce eventSwitchError.
            result.exceptionOrNull()?.let {
                val resources = ApplicationBase.instance.resources
                // Non-ApiError failures map to the no-connection text for OfflineError and to the
                // unknown-server text otherwise.
                val message = if (it !is ApiError) {
                    if (it is OfflineError) {
                        resources.getString(R.string.no_internet_connection)
                    } else {
                        resources.getString(R.string.unknown_server_error)
                    }
                } else {
                    var id: Int? = null

                    // Checks run in order and the first match wins. For example, status 429 with
                    // error invalid_password yields too_many_tries.
                    if (it.hasStatus(429)) {
                        id = R.string.too_many_tries
                    } else if (it.hasError("invalid_code") || it.hasError("invalid_confirmation_code")) {
                        id = R.string.invalid_confirmation_code
                    } else if (it.hasError("invalid_credentials") || it.hasError("invalid_username")) {
                        id = R.string.invalid_username_or_password_error
                    } else if (it.hasError("username_already_in_use")) {
                        id = R.string.phone_or_email_already_registered
                    } else if (it.hasError("invalid_password")) {
                        id = R.string.invalid_password_error
                    } else if (it.hasError("not_confirmed")) {
                        id = R.string.user_not_confirmed
                    } else if (it.hasError("invalid_api_parameter") || it.hasError("invalid_param")) {
                        id = R.string.invalid_api_parameter_message
                    } else if (it.hasError("service_unavailable_in_country")
                        || it.hasError("restricted_by_geo")
                        || it.hasError("restricted_by_ip")
                    ) {
                        id = R.string.unavailable_in_your_country
                    } else if (
                        it.hasStatus(401) ||
                        it.hasError("invalid_access_token") ||
                        it.hasError("user_authentication_required")
                    ) {
                        id = R.string.authorization_required
                    } else if (it.hasError("invalid_device_token") || it.hasError("device_authentication_required")) {
                        id = R.string.unknown_device
                    } else if (it.hasError("maximum_number_of_profiles_reached")) {
                        id = R.string.error_maximum_profiles_number
                    } else if (it.hasError("cannot_delete_self") || it.hasError("cannot_delete_account_creator")) {
                        id = R.string.cannot_delete_self_profile
                    } else if (it.hasStatus(404)) {
                        id = R.string.not_found
                    }


                    // An unmatched ApiError, such as status 500, gives the unknown-server text
                    // followed by " (http 500)".
                    if (id == null) {
                        resources.getString(R.string.unknown_server_error) + " (http " + it.status + ")"
                    } else {
                        resources.getString(id)
                    }
                }
                eventSwitchError.emit(message)
            }
        }
    }
}
