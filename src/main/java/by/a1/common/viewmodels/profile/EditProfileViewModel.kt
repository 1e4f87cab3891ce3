/*
 * Edits one user profile: it loads the profile, copies its avatar, name, kid flag and age
 * restriction into the editable flows inherited from the base class, and records which of them now
 * differ from the loaded values. The profile is either the item passed in, held as a fixed
 * StateFlow, or the flow from UserUseCase, which starts as null until its first emission. Five
 * child coroutines started in init keep the edited values and the change set in step. submit and
 * delete call the use cases on the IO dispatcher, switch loading on and off, and report each
 * outcome once through actionEvents as an Action.
 */
package by.a1.common.viewmodels.profile

import androidx.lifecycle.viewModelScope
import by.a1.common.R
import by.a1.common.api.errors.ApiError
import by.a1.common.api.offline.OfflineError
import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import by.a1.common.cleanarchitecture.domain.usecase.account.AccountUseCase
import by.a1.common.users.profiles.items.ProfileItem
import com.talnemex.kotlin.extensions.coroutine.createSharedFlow
import com.talnemex.kotlin.extensions.coroutine.createStateFlow
import com.talnemex.libapplication.ApplicationBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import toothpick.Scope
import toothpick.ktp.KTP

/**
 * With the default argument, dependencies come from a subscope keyed by this class under the root
 * Toothpick scope, and both use cases are looked up in that scope.
 */
class EditProfileViewModel(
    item: ProfileItem?,
    private val scope: Scope = KTP.openRootScope().openSubScope(EditProfileViewModel::class.java)
) : BaseCreateEditProfileViewModel(scope) {

    /**
     * Resolved lazily, so it is first looked up on a submit that changed the kid flag.
     */
    private val accountUseCase: AccountUseCase by lazy {
        scope.getInstance(AccountUseCase::class.java, null)
    }

    /**
     * This must stay declared above profile, because profile's initializer reads it when item is
     * null, and delegated properties are set up in declaration order.
     */
    private val userUseCase: UserUseCase by lazy {
        scope.getInstance(UserUseCase::class.java, null)
    }

    /**
     * With a null item the flow is started eagerly in viewModelScope with null as its first value,
     * so profile.value is null until the use case emits.
     */
    val profile = item
        ?.let { createStateFlow(item) }
        ?: userUseCase.getProfileFlow().stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Emitted each time profile yields null, which includes the initial null of the use case flow.
     */
    val refreshEvents: MutableSharedFlow<Unit> = createSharedFlow()
    /**
     * One-shot results of submit and delete, which the UI collects to close the screen or show an
     * error.
     */
    val actionEvents: MutableSharedFlow<Action> = createSharedFlow()

    /**
     * Holds the Fields keys whose edited value differs from the loaded profile, so an empty set
     * means there is nothing to save.
     */
    private val changedFields: MutableStateFlow<Set<String>> = createStateFlow(setOf())
    val hasChanges = changedFields.map { it.isNotEmpty() }

    // The current profile and the account creator can't be deleted
    val deletable = createStateFlow(
        profile.value
            ?.let { item -> !item.isCurrent && !item.isAccountCreator }
            ?: false
    )

    /**
     * All collectors run as children of one coroutine in viewModelScope and are cancelled with it.
     */
    init {
        viewModelScope.launch {
            launch {
                // Each new profile overwrites any edits in progress and clears changedFields, so a
                // reload discards unsaved changes.
                profile.collect { item ->
                    item
                        ?.let {
                            avatar.value = item.avatar
                            profileName.value = item.name.orEmpty()
                            ageRestrictionEnabled.value = item.isSetAsKid
                            ageRestriction.value = item.ageRestriction

                            changedFields.value = setOf()

                            // Recomputed here because deletable was set from profile.value at
                            // construction, which is still null for the use case flow, so it
                            // starts false and only becomes true once a profile that is neither
                            // current nor the account creator arrives.
                            deletable.update {
                                !item.isCurrent && !item.isAccountCreator
                            }
                        }
                        ?: refreshEvents.emit(Unit)
                }
            }
            launch {
                // A key is added or removed on every emission, so undoing an edit clears it again:
                // with the name loaded as "Ann", typing "Anna" adds "name", and typing "Ann" again
                // removes it, making hasChanges false.
                avatar.collect {
                    // While profile.value is null the comparison is against null, so any avatar
                    // counts as changed.
                    if (it != profile.value?.avatar) {
                        changedFields.value += Fields.Avatar
                    } else {
                        changedFields.value -= Fields.Avatar
                    }
                }
            }
            launch {
                profileName.collect {
                    // Both sides use orEmpty, so a null stored name and an empty field compare
                    // equal.
                    if (it != profile.value?.name.orEmpty()) {
                        changedFields.value += Fields.Name
                    } else {
                        changedFields.value -= Fields.Name
                    }
                }
            }
            launch {
                ageRestrictionEnabled.collect {
                    // isSetAsKid is read through a null-safe call, so before a profile loads any
                    // flag value counts as changed.
                    if (it != profile.value?.isSetAsKid) {
                        changedFields.value += Fields.Kid
                    } else {
                        changedFields.value -= Fields.Kid
                    }
                }
            }
            launch {
                ageRestriction.collect {
                    if (it != profile.value?.ageRestriction) {
                        changedFields.value += Fields.AgeRestriction
                    } else {
                        changedFields.value -= Fields.AgeRestriction
                    }
                }
            }
        }
    }

    /**
     * Returns false without starting any work when there is no profile, the profile has no id, or
     * nothing changed. True only means the request was launched, and its result arrives later on
     * actionEvents.
     */
    fun submit(): Boolean {
        val item = profile.value
            ?: return false
        val id = item.id
            ?: return false

        if (changedFields.value.isEmpty()) {
            return false
        }
        // Read before launching, so edits made while the request runs cannot change whether
        // parental control is updated.
        val kidChanged = Fields.Kid in changedFields.value

        viewModelScope.launch {
            loading.value = true

            // runCatching turns any exception from either call into a failed Result, which is
            // handled back on the launching context after loading is reset.
            withContext(Dispatchers.IO) {
                runCatching {
                    userUseCase.updateProfile(
                        profileId = id,
                        name = profileName.value,
                        ageRestriction = ageRestriction.value,
                        kid = ageRestrictionEnabled.value,
                        avatar = avatar.value
                    )

                    // Runs only if updateProfile returned without throwing. If this call then
                    // fails, the profile update has already gone through but an Error is emitted.
                    if (kidChanged) {
                        accountUseCase.changeParentalControl(isChangeParentalProtection = true)
                    }
                }
            }.also { loading.value = false }
                .onFailure {
                    // Errors are mapped to a message, and for an ApiError the first matching
                    // branch wins. A 429 status gives too_many_requests whatever error codes it
                    // carries. An ApiError that matches nothing gives the default message plus its
                    // status, such as "(http 500)". An OfflineError gives the no-connection text,
                    // and any other exception gives the default message.
                    actionEvents.emit(
                        Action.Error(
                            when (it) {
                                is ApiError -> when {
                                    it.hasStatus(429) -> R.string.too_many_requests

                                    it.hasError("invalid_code")
                                            || it.hasError("invalid_confirmation_code") -> R.string.invalid_code

                                    it.hasError("invalid_credentials")
                                            || it.hasError("invalid_username") -> R.string.invalid_credentials

                                    it.hasError("username_already_in_use") -> R.string.username_already_in_use

                                    it.hasError("invalid_password") -> R.string.invalid_password

                                    it.hasError("not_confirmed") -> R.string.user_not_confirmed

                                    it.hasError("invalid_api_parameter")
                                            || it.hasError("invalid_param") -> R.string.invalid_parameter

                                    it.hasError("service_unavailable_in_country")
                                            || it.hasError("restricted_by_geo")
                                            || it.hasError("restricted_by_ip") -> R.string.service_unavailable_in_region

                                    // A 401 status and the token error codes all lead to the same
                                    // authentication message.
                                    it.hasStatus(401)
                                            || it.hasError("invalid_access_token")
                                            || it.hasError("user_authentication_required") -> R.string.authentication_required

                                    it.hasError("invalid_device_token")
                                            || it.hasError("device_authentication_required") -> R.string.device_authentication_required

                                    it.hasError("maximum_number_of_profiles_reached") -> R.string.maximum_number_of_profiles_reached

                                    it.hasError("cannot_delete_self")
                                            || it.hasError("cannot_delete_account_creator") -> R.string.cannot_delete_profile

                                    it.hasStatus(404) -> R.string.not_found

                                    else -> null
                                }?.let { ApplicationBase.instance.resources.getString(it) }
                                    ?: "${ApplicationBase.instance.resources.getString(R.string.default_error)} (http ${it.status})"

                                is OfflineError ->
                                    ApplicationBase.instance.resources.getString(R.string.no_internet_connection)

                                else -> ApplicationBase.instance.resources.getString(R.string.default_error)
                            }
                        )
                    )
                }
                .onSuccess {
                    // Success does not reload the profile here, so the edited values stay as they
                    // are until the profile flow emits again.
                    actionEvents.emit(Action.Submit)
                }
        }

        return true
    }

    /**
     * Deletes by the given id without checking deletable or the loaded profile, so callers must
     * respect deletable themselves.
     */
    fun delete(profileId: String) {
        viewModelScope.launch {
            loading.value = true

            withContext(Dispatchers.IO) {
                runCatching {
                    userUseCase.deleteProfile(profileId = profileId)
                }
            }.also { loading.value = false }
                .onFailure {
                    // Uses the same error-to-message mapping, in the same order, as submit.
                    actionEvents.emit(
                        Action.Error(
                            when (it) {
                                is ApiError -> when {
                                    it.hasStatus(429) -> R.string.too_many_requests

                                    it.hasError("invalid_code")
                                            || it.hasError("invalid_confirmation_code") -> R.string.invalid_code

                                    it.hasError("invalid_credentials")
                                            || it.hasError("invalid_username") -> R.string.invalid_credentials

                                    it.hasError("username_already_in_use") -> R.string.username_already_in_use

                                    it.hasError("invalid_password") -> R.string.invalid_password

                                    it.hasError("not_confirmed") -> R.string.user_not_confirmed

                                    it.hasError("invalid_api_parameter")
                                            || it.hasError("invalid_param") -> R.string.invalid_parameter

                                    it.hasError("service_unavailable_in_country")
                                            || it.hasError("restricted_by_geo")
                                            || it.hasError("restricted_by_ip") -> R.string.service_unavailable_in_region

                                    it.hasStatus(401)
                                            || it.hasError("invalid_access_token")
                                            || it.hasError("user_authentication_required") -> R.string.authentication_required

                                    it.hasError("invalid_device_token")
                                            || it.hasError("device_authentication_required") -> R.string.device_authentication_required

                                    it.hasError("maximum_number_of_profiles_reached") -> R.string.maximum_number_of_profiles_reached

                                    it.hasError("cannot_delete_self")
                                            || it.hasError("cannot_delete_account_creator") -> R.string.cannot_delete_profile

                                    it.hasStatus(404) -> R.string.not_found

                                    else -> null
                                }?.let { ApplicationBase.instance.resources.getString(it) }
                                    ?: "${ApplicationBase.instance.resources.getString(R.string.default_error)} (http ${it.status})"

                                is OfflineError ->
                                    ApplicationBase.instance.resources.getString(R.string.no_internet_connection)

                                else -> ApplicationBase.instance.resources.getString(R.string.default_error)
                            }
                        )
                    )
                }
                .onSuccess {
                    // Emitted only after deleteProfile returned without throwing.
                    actionEvents.emit(Action.Delete)
                }
        }
    }

    /**
     * The outcomes sent on actionEvents, with Error carrying a ready-to-show message.
     */
    sealed class Action {
        data object Submit : Action()
        data class Error(val message: String) : Action()
        data object Delete : Action()
    }

    /**
     * Only membership of these keys in changedFields is used, and they are not sent with the
     * update request.
     */
    private object Fields {
        const val Name = "name"
        const val Kid = "kid"
        const val Avatar = "avatar"
        const val AgeRestriction = "ageRestriction"
    }
}
