/*
 * Checks that the trimmed profile name is not blank, then creates the profile off the main thread
 * from the name, avatar and age restriction state held by BaseCreateEditProfileViewModel. A
 * failure becomes a localized text in errorMessage, and a success becomes one emission on
 * createdEvents. The UI should observe both flows, because createProfile only reports whether the
 * request was started.
 */
package by.a1.common.viewmodels.profile

import androidx.lifecycle.viewModelScope
import by.a1.common.R
import by.a1.common.api.errors.ApiError
import by.a1.common.api.offline.OfflineError
import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import com.talnemex.kotlin.extensions.coroutine.createSharedFlow
import com.talnemex.kotlin.extensions.coroutine.createStateFlow
import com.talnemex.libapplication.ApplicationBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import toothpick.Scope
import toothpick.ktp.KTP

class CreateProfileViewModel(
    private val scope: Scope = KTP.openRootScope()
        .openSubScope(CreateProfileViewModel::class.java),
) : BaseCreateEditProfileViewModel(scope) {
    /**
     * Resolved from scope on first access, and that first access happens inside the IO block
     * below, so a failure to resolve it is caught there and shown as the general error.
     */
    private val userUseCase by lazy { scope.getInstance(UserUseCase::class.java) }
    /**
     * Emits Unit once for each profile that was created successfully.
     */
    val createdEvents = createSharedFlow<Unit>()
    /**
     * Null while no error is shown; each accepted createProfile call resets it to null.
     */
    val errorMessage = createStateFlow<String?>(null)

    /**
     * Returns false without starting anything when the trimmed name is blank, e.g. "   ";
     * otherwise it launches the request and returns true at once, before the outcome is known.
     */
    fun createProfile(): Boolean {
        val name = profileName.value.trim()
        if (name.isBlank()) {
            return false
        }
        // Clears the previous failure so an old message is not shown while the new request runs.
        errorMessage.value = null
        viewModelScope.launch {
            // runCatching inside the IO context captures any exception from the use case, so the
            // launched coroutine does not fail, and the result is handled after withContext
            // returns.
            val result = withContext(Dispatchers.IO) {
                kotlin.runCatching {
                    userUseCase.createProfile(
                        name = name,
                        preview = avatar.value,
                        ageRestriction = ageRestriction.value,
                        contentRestrictionEnabled = ageRestrictionEnabled.value
                    )
                }
            }
            // apply makes the throwable the receiver, so hasStatus, hasError and status below are
            // called on the smart-cast ApiError; this@apply is needed because run switches the
            // receiver to resources.
            result.exceptionOrNull()?.apply {
                val message = ApplicationBase.instance.resources.run {
                    when (this@apply) {
                        is ApiError -> {
                            // Checks run top to bottom and the first match wins: an error with
                            // status 401 and code "invalid_credentials" gets the invalid
                            // credentials text, not the authentication one.
                            when {
                                hasStatus(429) -> R.string.error_too_many_requests
                                hasError("invalid_code") ||
                                        hasError("invalid_confirmation_code") -> R.string.error_invalid_code
                                hasError("invalid_credentials") ||
                                        hasError("invalid_username") -> R.string.error_invalid_credentials
                                hasError("username_already_in_use") -> R.string.error_username_already_in_use
                                hasError("invalid_password") -> R.string.error_invalid_password
                                hasError("not_confirmed") -> R.string.error_not_confirmed
                                hasError("invalid_api_parameter") ||
                                        hasError("invalid_param") -> R.string.error_invalid_parameter

                                hasError("service_unavailable_in_country") ||
                                        hasError("restricted_by_geo") ||
                                        hasError("restricted_by_ip") -> R.string.error_unavailable_in_country

                                hasStatus(401) ||
                                        hasError("invalid_access_token") ||
                                        hasError("user_authentication_required") -> R.string.error_authentication_required

                                hasError("invalid_device_token") ||
                                        hasError("device_authentication_required") -> R.string.error_device_authentication_required

                                hasError("maximum_number_of_profiles_reached") -> R.string.error_max_profiles_reached

                                hasError("cannot_delete_self") ||
                                        hasError("cannot_delete_account_creator") -> R.string.error_cannot_delete_profile
                                // 404 is checked last, so any matching code above takes
                                // precedence; with no match at all, the general text gets the
                                // status appended, e.g. status 500 gives the general message
                                // followed by "(http 500)".
                                hasStatus(404) -> R.string.error_not_found

                                else -> null
                            }?.let { getString(it) }
                                ?: "${getString(R.string.error_general)} (http $status)"
                        }

                        is OfflineError -> getString(R.string.error_offline)

                        else -> getString(R.string.error_general)
                    }
                }
                errorMessage.value = message
            }
            // Runs only when no exception was captured, so one call sets either a new message or
            // the event, never both.
            result.onSuccess {
                createdEvents.emit(Unit)
            }
        }
        return true
    }
}
