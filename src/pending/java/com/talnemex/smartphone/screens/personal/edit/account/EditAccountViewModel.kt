/*
 * Holds the state of an account-editing screen as observable flows and saves an email change
 * through UserRepository. loadProfileAndAccount fetches the current account on the IO dispatcher,
 * fills username and email, then starts collectors that raise the changed flags when email or
 * isAccountCreator differ from the loaded values. submit checks those flags and launches
 * saveAccountIfNeed, which sends the email, clears the email flag on success and emits an error
 * message for any failure. collectorJobs is shared between loads so that each reload replaces the
 * previous collectors.
 */
package com.talnemex.smartphone.screens.personal.edit.account

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talnemex.common.StringRes
import com.talnemex.common.api.UserInfo
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.api.offline.OfflineError
import com.talnemex.common.api.offline.OfflineModeManager
import com.talnemex.common.users.UserRepository
import com.talnemex.common.utils.FlowFactory
import context.AppContextProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import state.AccountState
import toothpick.Scope

class EditAccountViewModel(scope: Scope) : ViewModel() {

    private val userRepository: UserRepository = scope.getInstance(UserRepository::class.java, null)
    val errorMessage = FlowFactory.eventFlow<String?>()
    val isLoading = FlowFactory.stateFlow(false)
    val accountState = FlowFactory.stateFlow<AccountState?>(null)

    val username = FlowFactory.stateFlow("")
    val isAccountCreator = FlowFactory.stateFlow(UserInfo.profile?.isAccountCreator ?: false)

    val email = FlowFactory.stateFlow("")
    val isEditableFlow = FlowFactory.stateFlow(true)
    val isPasswordChanged = FlowFactory.stateFlow(false)
    val isSaving = FlowFactory.stateFlow(false)
    val isConfirmationNeeded = FlowFactory.stateFlow(false)
    val isPasswordEditing = FlowFactory.stateFlow(false)
    val isEmailChangedFlow = FlowFactory.stateFlow(false)
    val isAccountNameChangedFlow = FlowFactory.stateFlow(false)
    private val collectorJobs = mutableListOf<Job>()

    /**
     * Returns the name of the profile marked isMain. Any failure, an empty list or a missing name
     * all give "".
     */
    private suspend fun getUsernameIfAuthorizedBySocial(): String {
        return withContext(Dispatchers.IO) {
            runCatching {
                // A throw from this wait is caught by runCatching just like a failed request.
                OfflineModeManager.waitFor(true)
                userRepository.profilesForAccount()
            }
        }.getOrNull()?.firstOrNull { it.isMain }?.name ?: ""
    }

    private suspend fun saveAccountIfNeed() {
        // Only the email is ever sent, so a raised account-name flag alone makes submit return
        // true but saves nothing here.
        if (!isEmailChangedFlow.value) return

        isLoading.value = true
        val accountPatch = email.value
        val result = withContext(Dispatchers.IO) {
            runCatching { userRepository.updateAccount(accountPatch) }
        }
        isLoading.value = false

        if (result.isSuccess) {
            // The email the server returns replaces the edited value, and null becomes "".
            with(result.getOrThrow()) {
                email.value = this.email ?: ""
                isEmailChangedFlow.value = false
            }
        }

        // Emits null on success, so subscribers get an event after every save attempt. A failure
        // is mapped to a localized message.
        errorMessage.emit(result.exceptionOrNull()?.let { error ->
            with(AppContextProvider.current.resources) {
                when (error) {
                    is ApiError -> {
                        // The first matching branch wins, so order matters. For example, an
                        // ApiError with status 429 and error "invalid_code" yields
                        // tooManyRequests.
                        val errorStringRes = when {
                            error.hasStatus(429) -> StringRes.tooManyRequests
                            error.hasError("invalid_code") ||
                            error.hasError("invalid_confirmation_code") -> StringRes.invalidCode

                            error.hasError("invalid_credentials") ||
                            error.hasError("invalid_username") -> StringRes.invalidCredentials

                            error.hasError("username_already_in_use") -> StringRes.usernameAlreadyInUse
                            error.hasError("invalid_password") -> StringRes.invalidPassword
                            error.hasError("not_confirmed") -> StringRes.notConfirmed
                            error.hasError("invalid_api_parameter") ||
                            error.hasError("invalid_param") -> StringRes.invalidParameter

                            error.hasError("service_unavailable_in_country") ||
                            error.hasError("restricted_by_geo") ||
                            error.hasError("restricted_by_ip") -> StringRes.unavailableInRegion

                            // Status 401 is checked only after the earlier error codes, so a 401
                            // carrying "invalid_password" shows invalidPassword.
                            error.hasStatus(401) ||
                            error.hasError("invalid_access_token") ||
                            error.hasError("user_authentication_required") -> StringRes.authenticationRequired

                            error.hasError("invalid_device_token") ||
                            error.hasError("device_authentication_required") -> StringRes.deviceAuthenticationRequired

                            error.hasError("maximum_number_of_profiles_reached") -> StringRes.maximumProfilesReached
                            error.hasError("cannot_delete_self") ||
                            error.hasError("cannot_delete_account_creator") -> StringRes.cannotDeleteProfile
                            error.hasStatus(404) -> StringRes.notFound
                            else -> null
                        }
                        // An unmapped ApiError shows the generic text with its status. For
                        // example, status 500 gives the generic message followed by "(http 500)".
                        if (errorStringRes == null) {
                            "${getString(StringRes.genericError)} (http ${error.status})"
                        } else {
                            getString(errorStringRes)
                        }
                    }
                    is OfflineError -> getString(StringRes.offlineError)
                    else -> getString(StringRes.genericError)
                }
            }
        })
    }

    fun submit(): Boolean {
        // && binds tighter than ||, so this is false when the account or profile is missing or
        // when neither flag is set. A true result means only that a save was launched, not that it
        // succeeded.
        return if (UserInfo.account == null || UserInfo.profile == null || !isEmailChangedFlow.value && !isAccountNameChangedFlow.value) {
            false
        } else {
            viewModelScope.launch {
                saveAccountIfNeed()
            }
            true
        }
    }

    fun loadProfileAndAccount() {
        // Cancels the collectors from an earlier load so repeated calls don't stack collectors on
        // the same flows.
        collectorJobs.forEach { it.cancel() }
        collectorJobs.clear()
        viewModelScope.launch {
            // Without a profile, the state becomes NoProfile and no request is made.
            if (UserInfo.profile == null) {
                accountState.value = AccountState.NoProfile()
                return@launch
            }

            isLoading.value = true
            val accountResult = withContext(Dispatchers.IO) {
                runCatching {
                    OfflineModeManager.waitFor(true)
                    userRepository.currentAccount()
                }
            }
            isLoading.value = false

            // A failure becomes an Error state. Success clears accountState to null below.
            accountResult.onFailure {
                accountState.value = AccountState.Error.of(it)
            }

            if (!accountResult.isSuccess) return@launch

            accountState.value = null
            val account = accountResult.getOrThrow()
            // Falls back to the main profile's name, which costs a second request.
            username.value = account.username ?: getUsernameIfAuthorizedBySocial()
            email.value = account.email ?: ""

            // Marks the email as changed once it differs from the loaded one
            collectorJobs += launch {
                val accountEmail = account.email ?: ""
                // The flag is only ever set to true here. Editing the email back to its loaded
                // value keeps it raised until a successful save clears it.
                email.collect {
                    if (it != accountEmail) {
                        isEmailChangedFlow.value = true
                    }
                }
            }
            collectorJobs += launch {
                isAccountCreator.collect {
                    // Compares against UserInfo.profile as read at each emission, not at load
                    // time.
                    val isCreator = UserInfo.profile?.isAccountCreator ?: false
                    if (it != isCreator) {
                        isAccountNameChangedFlow.value = true
                    }
                }
            }
        }
    }
}
