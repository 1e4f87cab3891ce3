/*
 * Keeps editable copies of one user profile's fields for an edit screen, tracks which fields
 * differ from the loaded profile, and sends delete or update requests through the user repository.
 * The profile comes from the passed item or, without one, from UserInfo.profileFlow. Each non-null
 * profile resets the editable fields and the changed set, while a null profile emits a reload
 * event. Collectors on avatar, name and age restriction, plus onKidChanged, add or remove names in
 * changedFields, which drives hasChanges and whether submit does anything. deleteProfile and
 * submit run on the IO dispatcher, set loading around the call and report the outcome through
 * events.
 */
package com.talnemex.smartphone.screens.personal.edit.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.AppContextProvider
import com.talnemex.common.StringRes
import com.talnemex.common.api.UserInfo
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.api.offline.OfflineError
import com.talnemex.common.users.UserRepository
import com.talnemex.common.users.profiles.items.AvatarItem
import com.talnemex.common.users.profiles.items.ContentAgeRestriction
import com.talnemex.common.users.profiles.items.ProfileItem
import com.talnemex.common.utils.FlowFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import toothpick.Scope

class EditProfileViewModel(
    item: ProfileItem?,
    scope: Scope,
) : ViewModel() {
    private val userRepository: UserRepository = scope.getInstance()

    /**
     * A given item is wrapped in its own state flow that nothing here updates, so the form is
     * filled from it once; without an item the form follows every change to the shared profile
     * flow.
     */
    val profile: StateFlow<ProfileItem?> = item?.let { FlowFactory.stateFlow(it) } ?: UserInfo.profileFlow
    val reloadEvents = FlowFactory.eventFlow<Unit>()
    val events = FlowFactory.eventFlow<ProfileEvent>()
    val loading = FlowFactory.stateFlow(false)
    val avatar = FlowFactory.stateFlow<AvatarItem?>(null)
    val name = FlowFactory.stateFlow("")
    val kid = FlowFactory.stateFlow(false)
    val ageRestriction = FlowFactory.stateFlow<ContentAgeRestriction?>(null)

    // Names of the fields that differ from the loaded profile
    private val changedFields = FlowFactory.stateFlow(emptySet<String>())
    val hasChanges: Flow<Boolean> = changedFields.map { it.isNotEmpty() }
    /**
     * This starting value is read from the profile at construction and is false when there is
     * none; the profile collector recomputes it for each later profile.
     */
    val deletable = FlowFactory.stateFlow(
        profile.value?.let {
            !it.isAccountCreator && !it.isCurrent
        } ?: false
    )

    init {
        // The kid field has no collector here, so setting kid directly does not mark a change;
        // only onKidChanged updates its entry in changedFields.
        viewModelScope.launch {
            launch {
                profile.collect { profile ->
                    if (profile != null) {
                        this@EditProfileViewModel.avatar.value = profile.avatar
                        this@EditProfileViewModel.name.value = profile.name ?: ""
                        this@EditProfileViewModel.kid.value = profile.isKid
                        this@EditProfileViewModel.ageRestriction.value = profile.ageRestriction
                        // Cleared after the copies are made; the field collectors compare against
                        // profile.value, which already holds the new profile, so their reaction to
                        // these writes removes names rather than adding them.
                        changedFields.value = emptySet()
                        deletable.value = !profile.isAccountCreator && !profile.isCurrent
                    } else {
                        reloadEvents.emit(Unit)
                    }
                }
            }
            launch {
                avatar.collect { value ->
                    if (value != profile.value?.avatar) {
                        changedFields.value += PROP_AVATAR
                    } else {
                        changedFields.value -= PROP_AVATAR
                    }
                }
            }
            launch {
                name.collect { value ->
                    val currentValue = profile.value?.name ?: ""
                    if (value != currentValue) {
                        changedFields.value += PROP_NAME
                    } else {
                        changedFields.value -= PROP_NAME
                    }
                }
            }
            launch {
                ageRestriction.collect { value ->
                    if (value != profile.value?.ageRestriction) {
                        changedFields.value += PROP_AGE_RESTRICTION
                    } else {
                        changedFields.value -= PROP_AGE_RESTRICTION
                    }
                }
            }
        }
    }

    /**
     * Returns true as soon as the request is started, not when it succeeds; the outcome arrives
     * later as a Success or Error event. Returns false without a profile id or when the profile is
     * not deletable.
     */
    fun deleteProfile(): Boolean {
        val id = profile.value?.id
        return if (id != null && deletable.value) {
            viewModelScope.launch {
                loading.value = true
                val result = withContext(Dispatchers.IO) {
                    runCatching {
                        userRepository.deleteProfile(profileId = id)
                    }
                }
                loading.value = false
                events.emit(
                    result.fold(
                        onSuccess = { ProfileEvent.Success },
                        onFailure = { ex ->
                            val resources = AppContextProvider.context.resources
                            ProfileEvent.Error(
                                message = when (ex) {
                                    is ApiError -> apiErrorMessageRes(ex)?.let { resources.getString(it) }
                                        ?: "${resources.getString(StringRes.error_generic)} (http ${(ex as? ApiError)?.status})"

                                    is OfflineError -> resources.getString(StringRes.error_offline)
                                    else -> resources.getString(StringRes.error_generic)
                                }
                            )
                        }
                    )
                )
            }
            true
        } else {
            false
        }
    }

    /**
     * Null account yields false, because only an explicit false for isAdult passes; the kid flag
     * must also have been toggled away from the profile's value and be on now.
     */
    fun isKidConfirmationNeeded() = UserInfo.account?.isAdult == false &&
            changedFields.value.any { it == PROP_KID } &&
            kid.value

    /**
     * Example: profile isKid is false; onKidChanged(true) adds "kid", and a later
     * onKidChanged(false) removes it again. With no profile, enabled never equals null, so the
     * name is always added.
     */
    fun onKidChanged(enabled: Boolean) {
        if (enabled != profile.value?.isKid) {
            changedFields.value += PROP_KID
        } else {
            changedFields.value -= PROP_KID
        }
        // Turning kid on lowers an ADULT or unset restriction to TEENS; this write reaches the age
        // restriction collector, which marks that field changed when it now differs. Turning kid
        // off leaves the restriction as it is.
        if (enabled && (ageRestriction.value == ContentAgeRestriction.ADULT || ageRestriction.value == null)) {
            ageRestriction.value = ContentAgeRestriction.TEENS
        }
    }

    fun submit(): Boolean {
        val id = profile.value?.id
        return if (id != null && changedFields.value.isNotEmpty()) {
            // Read before launching, so later toggles cannot change whether the parental control
            // call runs.
            val kidChanged = changedFields.value.contains(PROP_KID)
            viewModelScope.launch {
                loading.value = true
                val result = withContext(Dispatchers.IO) {
                    runCatching {
                        // Every current field value is sent, not only the changed ones.
                        userRepository.updateProfile(
                            profileId = id,
                            name = name.value,
                            ageLimit = ageRestriction.value,
                            isKid = kid.value,
                            avatar = avatar.value
                        )

                        // This runs only after updateProfile succeeds, because a throw skips it.
                        if (kidChanged)
                            userRepository.changeParentalControl(isConfirmed = true)
                    }
                }
                loading.value = false
                events.emit(
                    result.fold(
                        onSuccess = { ProfileEvent.Done },
                        onFailure = { ex ->
                            val resources = AppContextProvider.context.resources
                            ProfileEvent.Error(
                                message = when (ex) {
                                    is ApiError -> apiErrorMessageRes(ex)?.let { resources.getString(it) }
                                        ?: "${resources.getString(StringRes.error_generic)} (http ${(ex as? ApiError)?.status})"

                                    is OfflineError -> resources.getString(StringRes.error_offline)
                                    else -> resources.getString(StringRes.error_generic)
                                }
                            )
                        }
                    )
                )
            }
            true
        } else {
            false
        }
    }

    // String resource describing a known API error, or null if the error is not recognized
    private fun apiErrorMessageRes(error: ApiError): Int? = when {
        // The first matching branch wins: a 429 status outranks any error code, and a 401 outranks
        // the delete restriction codes checked further down.
        error.hasStatus(429) -> StringRes.error_too_many_requests
        error.hasError("invalid_code") || error.hasError("invalid_confirmation_code") ->
            StringRes.error_invalid_code

        error.hasError("invalid_credentials") || error.hasError("invalid_username") ->
            StringRes.error_invalid_credentials

        error.hasError("username_already_in_use") -> StringRes.error_username_in_use
        error.hasError("invalid_password") -> StringRes.error_invalid_password
        error.hasError("not_confirmed") -> StringRes.error_not_confirmed
        error.hasError("invalid_api_parameter") || error.hasError("invalid_param") ->
            StringRes.error_invalid_parameter

        error.hasError("service_unavailable_in_country") ||
                error.hasError("restricted_by_geo") ||
                error.hasError("restricted_by_ip") -> StringRes.error_unavailable_in_region

        error.hasStatus(401) ||
                error.hasError("invalid_access_token") ||
                error.hasError("user_authentication_required") -> StringRes.error_authentication_required

        error.hasError("invalid_device_token") || error.hasError("device_authentication_required") ->
            StringRes.error_device_not_authorized

        error.hasError("maximum_number_of_profiles_reached") -> StringRes.error_max_profiles_reached
        error.hasError("cannot_delete_self") || error.hasError("cannot_delete_account_creator") ->
            StringRes.error_cannot_delete_profile

        // Checked last, so a 404 that also carries a recognized error code gets that code's
        // message.
        error.hasStatus(404) -> StringRes.error_not_found
        else -> null
    }

    /**
     * Error carries text already resolved from string resources, so the receiver only has to
     * display it.
     */
    sealed class ProfileEvent {
        object Success : ProfileEvent()
        data class Error(val message: String) : ProfileEvent()
        object Done : ProfileEvent()
    }

    companion object {
        /**
         * These keys only need to be distinct from each other; they are used solely as entries in
         * changedFields.
         */
        private const val PROP_AGE_RESTRICTION = "ageRestriction"
        private const val PROP_AVATAR = "avatar"
        private const val PROP_NAME = "name"
        private const val PROP_KID = "kid"
    }
}
