/*
 * Loads the signed-in user's account into state flows for an edit screen, tracks whether the user
 * changed anything, and saves the e-mail back through UserRepository. loadProfileAndAccount must
 * run first: it fills the fields and starts the collectors that raise accountChanged and
 * profileChanged. submit reads those flags and launches saveAccountIfNeed, which turns any failure
 * into a localized message. Results reach the UI as a one-off event, with null meaning success.
 * Load failures instead land in fatalError.
 */
package by.a1.smartphone.screens.personal.account.edit

import androidx.lifecycle.viewModelScope
import by.a1.common.R
import by.a1.common.account.AccountError
import by.a1.common.api.UserInfo
import by.a1.common.api.errors.ApiError
import by.a1.common.api.offline.OfflineError
import by.a1.common.api.offline.OfflineModeManager
import by.a1.common.features.main.BaseViewModel
import by.a1.common.users.UserRepository
import com.talnemex.kotlin.extensions.coroutine.eventFlow
import com.talnemex.kotlin.extensions.coroutine.stateFlow
import com.talnemex.libapplication.ApplicationBase
import java.net.HttpURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import toothpick.ktp.KTP

class EditAccountViewModel : BaseViewModel() {

    private val scope = KTP.openRootScope()
        .openSubScope(EditAccountViewModel::class.java)

    private val userRepository: UserRepository = scope.getInstance(UserRepository::class.java)

    val eventSubmitResult = eventFlow<String?>()
    val fatalError = stateFlow<AccountError?>(null)

    val userName = stateFlow("")

    /**
     * Read once, when the view model is created.
     */
    val notificationsEnabled = stateFlow(UserInfo.profile?.isAdsEnabled ?: false)

    val email = stateFlow("")
    val emailEditEnabled = stateFlow(true)

    val facebookEnabled = stateFlow(false)
    val vkEnabled = stateFlow(false)
    val okEnabled = stateFlow(false)
    val googleEnabled = stateFlow(false)

    val accountChanged = stateFlow(false)
    val profileChanged = stateFlow(false)
    /**
     * Collectors started by the latest load, kept so that a reload can stop them before starting
     * new ones.
     */
    private val collectorJobs = mutableListOf<Job>()

    fun loadProfileAndAccount() {
        // A new load replaces the change tracking of the previous one.
        collectorJobs.forEach { it.cancel() }
        collectorJobs.clear()
        viewModelScope.launch {
            // Without a profile the screen gets an unauthorized error and no request is made.
            if (UserInfo.profile == null) {
                fatalError.value = AccountError.UnauthorizedError()
                return@launch
            }

            showLoading()
            // runCatching turns any exception from the wait or the fetch into a Result. A failed
            // load then ends in fatalError instead of escaping the coroutine.
            val resultAccount = withContext(Dispatchers.IO) { runCatching {
                OfflineModeManager.waitFor(true)
                userRepository.currentAccount()
            } }
            hideLoading()

            resultAccount.exceptionOrNull()?.let { fatalError.value = AccountError.toError(it) }
            val account = resultAccount.getOrNull() ?: return@launch

            // A successful reload clears an error left by an earlier attempt.
            fatalError.value = null

            // An account without a username falls back to the name of the profile that created it.
            userName.value = account.username ?: getUsernameIfAuthorizedBySocial()
            email.value = account.email ?: ""

            // Track edits of the e-mail relative to the loaded value
            collectorJobs += launch {
                // The collector captures the loaded e-mail once. The StateFlow's first emission
                // equals it, so loading alone never marks a change. The flag stays true even if
                // the user types the old value back.
                val predefinedValueEmail = account.email ?: ""
                email.collect {
                    if (it != predefinedValueEmail)
                        accountChanged.value = true
                }
            }

            // Track edits of the notifications flag relative to the current profile
            collectorJobs += launch {
                notificationsEnabled.collect {
                    // The comparison is against the live UserInfo.profile at each emission, not
                    // against a snapshot taken at load time.
                    if (it != (UserInfo.profile?.isAdsEnabled ?: false))
                        profileChanged.value = true
                }
            }
        }
    }

    fun submit(): Boolean {
        // Returns false when the user is not signed in or nothing changed. True only means a save
        // was launched, not that it succeeded.
        if (UserInfo.account == null || UserInfo.profile == null || (!accountChanged.value && !profileChanged.value))
            return false

        viewModelScope.launch {
            // Only the account part is sent here. profileChanged lets submit proceed, but nothing
            // in this path saves the profile.
            saveAccountIfNeed()
        }
        return true
    }

    private suspend fun saveAccountIfNeed() {
        if (!accountChanged.value)
            return

        showLoading()
        // The e-mail is read before switching threads, so the value sent is the one present at
        // submit time.
        val emailToSubmit = email.value
        val result = withContext(Dispatchers.IO) {
            runCatching {
                userRepository.updateAccount(emailToSubmit)
            }
        }
        hideLoading()

        // On success the e-mail the server returns replaces the field, and the change flag is
        // reset.
        result.getOrNull()?.let {
            email.value = it.email ?: ""
            accountChanged.value = false
        }

        // Null when the update succeeded.
        val errorSubmit = result.exceptionOrNull()?.let { e ->
            with(ApplicationBase.instance.resources) {
                when (e) {
                    is ApiError -> {
                        // The first matching branch wins. For example, a 429 that also carries
                        // invalid_code yields too_many_tries. An unmatched ApiError gives the
                        // generic text plus its status, such as "(http 500)".
                        when {
                            e.hasStatus(429) -> R.string.too_many_tries
                            e.hasError("invalid_code") || e.hasError("invalid_confirmation_code") -> R.string.invalid_confirmation_code
                            e.hasError("invalid_credentials") || e.hasError("invalid_username") -> R.string.invalid_username_or_password_error
                            e.hasError("username_already_in_use") -> R.string.phone_or_email_already_registered
                            e.hasError("invalid_password") -> R.string.invalid_password_error
                            e.hasError("not_confirmed") -> R.string.user_not_confirmed
                            e.hasError("invalid_api_parameter") -> R.string.invalid_api_parameter_message
                            e.hasError("invalid_param") -> R.string.invalid_api_parameter_message
                            e.hasError("service_unavailable_in_country") || e.hasError("restricted_by_geo") || e.hasError("restricted_by_ip") -> R.string.unavailable_in_your_country
                            e.hasStatus(HttpURLConnection.HTTP_UNAUTHORIZED) || e.hasError("invalid_access_token") || e.hasError("user_authentication_required") -> R.string.authorization_required
                            e.hasError("invalid_device_token") || e.hasError("device_authentication_required") -> R.string.unknown_device
                            e.hasError("maximum_number_of_profiles_reached") -> R.string.error_maximum_profiles_number
                            e.hasError("cannot_delete_self") || e.hasError("cannot_delete_account_creator") -> R.string.cannot_delete_self_profile
                            e.hasStatus(HttpURLConnection.HTTP_NOT_FOUND) -> R.string.not_found
                            else -> null
                        }?.let { getString(it) }
                            ?: "${getString(R.string.unknown_server_error)} (http ${e.status})"
                    }
                    is OfflineError -> getString(R.string.no_internet_connection)
                    else -> getString(R.string.unknown_server_error)
                }
            }
        }

        // Emitted on every save attempt, null included, so the screen can react to success too.
        eventSubmitResult.emit(errorSubmit)
    }

    private suspend fun getUsernameIfAuthorizedBySocial(): String {
        val resultProfile = withContext(Dispatchers.IO) { runCatching {
            OfflineModeManager.waitFor(true)
            userRepository.profilesForAccount()
        } }

        // Returns an empty string if the request fails, the list is empty, or no profile is the
        // account creator.
        return resultProfile.getOrNull()?.firstOrNull { it.isAccountCreator }?.name ?: ""
    }
}
