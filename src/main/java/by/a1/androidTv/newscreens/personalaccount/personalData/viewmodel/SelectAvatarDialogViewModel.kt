/*
 * Loads the avatar list once, when the view model is created, and turns any load failure into a
 * localized message. The init block starts a coroutine on viewModelScope through launchIO and
 * calls the repository resolved from a dependency-injection scope. On success the avatars state
 * flow is filled; on failure one string is emitted on the errors shared flow. API errors are
 * matched against status codes and error names in a fixed order, and the first matching branch
 * wins.
 */
package by.a1.androidTv.newscreens.personalaccount.personalData.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.common.R
import by.a1.common.api.GeneralRepository
import by.a1.common.api.errors.ApiError
import by.a1.common.api.offline.OfflineError
import by.a1.common.users.profiles.items.AvatarItem
import com.talnemex.kotlin.extensions.coroutine.createSharedFlow
import com.talnemex.kotlin.extensions.coroutine.createStateFlow
import com.talnemex.kotlin.extensions.coroutine.launchIO
import com.talnemex.libapplication.ApplicationBase
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

class SelectAvatarDialogViewModel : ViewModel() {
    /**
     * The sub-scope is keyed by this view model's class and opened under the root scope, so
     * bindings from the root scope can be resolved through it.
     */
    private val scope = KTP.openRootScope().openSubScope(this::class.java)
    private val repository = scope.getInstance<GeneralRepository>()
    /**
     * Starts empty, so observers see an empty list until the load succeeds, and it stays empty if
     * the load fails.
     */
    val avatars = createStateFlow<List<AvatarItem>>(emptyList())
    /**
     * Receives at most one message per instance, because the load runs only once.
     */
    val errors = createSharedFlow<String>()

    init {
        // Runs once per instance and is tied to viewModelScope, so the work is cancelled when the
        // view model is cleared.
        viewModelScope.launchIO {
            runCatching { repository.getAvatars() }
                .onFailure { throwable ->
                    errors.emit(
                        when (throwable) {
                            is ApiError -> with(ApplicationBase.instance) {
                                // Maps known API errors to a user-facing message
                                val messageRes: Int? = when {
                                    // A 429 status is checked first, so it is reported as too many
                                    // requests even when its error name would match a later
                                    // branch.
                                    throwable.hasStatus(429) -> R.string.too_many_requests
                                    throwable.hasError("invalid_code") ||
                                        throwable.hasError("invalid_confirmation_code") -> R.string.invalid_code
                                    throwable.hasError("invalid_credentials") ||
                                        throwable.hasError("invalid_username") -> R.string.invalid_credentials
                                    throwable.hasError("username_already_in_use") -> R.string.username_already_in_use
                                    throwable.hasError("invalid_password") -> R.string.invalid_password
                                    throwable.hasError("not_confirmed") -> R.string.not_confirmed
                                    throwable.hasError("invalid_api_parameter") ||
                                        throwable.hasError("invalid_param") -> R.string.invalid_parameter
                                    throwable.hasError("service_unavailable_in_country") ||
                                        throwable.hasError("restricted_by_geo") ||
                                        throwable.hasError("restricted_by_ip") -> R.string.unavailable_in_region
                                    // A 401 status maps here only if no earlier named error
                                    // matched; a 401 carrying "invalid_credentials" gets the
                                    // credentials message instead.
                                    throwable.hasStatus(401) ||
                                        throwable.hasError("invalid_access_token") ||
                                        throwable.hasError("user_authentication_required") -> R.string.authentication_required
                                    throwable.hasError("invalid_device_token") ||
                                        throwable.hasError("device_authentication_required") -> R.string.device_authentication_required
                                    throwable.hasError("maximum_number_of_profiles_reached") -> R.string.maximum_profiles_reached
                                    throwable.hasError("cannot_delete_self") ||
                                        throwable.hasError("cannot_delete_account_creator") -> R.string.cannot_delete_profile
                                    // The 404 check comes last, so any named error above takes
                                    // precedence over it.
                                    throwable.hasStatus(404) -> R.string.not_found
                                    else -> null
                                }
                                // Unmatched API errors get the generic text with the status
                                // appended; status 500, for example, gives the unknown-error text
                                // followed by " (http 500)".
                                messageRes?.let { resources.getString(it) }
                                    ?: (resources.getString(R.string.unknown_error) + " (http ${throwable.status})")
                            }
                            is OfflineError -> ApplicationBase.instance.resources.getString(R.string.no_internet_connection)
                            else -> ApplicationBase.instance.resources.getString(R.string.unknown_error)
                        }
                    )
                }.onSuccess {
                    // Entries for which fromAvatarData returns null are dropped. An empty response
                    // leaves the list empty.
                    avatars.value = it.data.mapNotNull { source -> AvatarItem.fromAvatarData(source) }
                }
        }
    }
}
