/*
 * Presenter for a profile editor screen. It keeps a working copy in `profile` and the last
 * persisted copy in `savedProfile`. Each edit callback copies `profile` with one field changed and
 * rebuilds the whole screen state through showProfileInput, which stores it in `lastState` and
 * renders it on the UI thread. Saving compares the working copy with `savedProfile` and calls the
 * update interactor only when they differ. After a successful save it runs a continuation: close
 * the page, show the editor, or switch profiles.
 */
package com.talnemex.v3.presenter

import com.talnemex.lib.R
import com.talnemex.libcommonutils.ThreadUtils
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.ProfileEditorContract
import com.talnemex.v3.interactors.pages.GetMainPageInteractor
import com.talnemex.v3.interactors.profile.DeleteProfileInteractor
import com.talnemex.v3.interactors.profile.GetAvailableAvatars
import com.talnemex.v3.interactors.profile.GetCurrentProfileInteractor
import com.talnemex.v3.interactors.profile.SwitchProfileInteractor
import com.talnemex.v3.interactors.profile.UpdateProfileInteractor
import com.talnemex.v3.interactors.profile.params.ProfileUpdateParams
import com.talnemex.v3.interactors.security.ChangeParentalControlInteractor
import com.talnemex.v3.items.AvatarInfo
import com.talnemex.v3.items.AvatarItem
import com.talnemex.v3.items.ContentAgeRestriction
import com.talnemex.v3.items.Gender
import com.talnemex.v3.items.MayRequirePinParams
import com.talnemex.v3.items.ProfileItem
import com.talnemex.v3.items.SelectableOption
import com.talnemex.v3.entities.SecurityManager
import java.util.Calendar
import java.util.Random

/**
 * Constructor is private: current() passes null so the current profile is loaded in init, and
 * from() starts editing the given profile at once.
 */
class ProfileEditorPresenter private constructor(private var profile: ProfileItem?) :
    MvpPresenter<ProfileEditorContract.View>(), ProfileEditorContract.Presenter {

    private val deleteProfileInteractor = DeleteProfileInteractor()
    private val updateProfileInteractor = UpdateProfileInteractor()
    private val switchProfileInteractor = SwitchProfileInteractor()
    private val getAvailableAvatars = GetAvailableAvatars()
    private val getCurrentProfile = GetCurrentProfileInteractor()
    private val changeParentalControl = ChangeParentalControlInteractor()
    private val getMainPage = GetMainPageInteractor()
    /**
     * Child presenter bound to the view's pinCodeValidatorView; it is used only when enabling
     * parental control from the security suggestion.
     */
    private val pinCodeValidator = bindChildTo(PinCodeValidatorPresenter()) { pinCodeValidatorView }

    /**
     * The flags below are read once from resources and decide which fields the editor shows and
     * how the kid flag and content restriction interact.
     */
    private val needShowAgeAndGender =
        resources.getBoolean(R.bool.profile_editor_show_age_and_gender)
    private val needMergeKidWithContentRestriction =
        resources.getBoolean(R.bool.profile_editor_merge_kid_flag_with_content_restrictions)
    private val preferenceGenerateRandomAvatarForNew =
        resources.getBoolean(R.bool.profile_editor_generate_random_avatar_when_profile_created)

    /**
     * Stays null until the avatar list arrives; until then the avatar dialog does not open and new
     * profiles get no random avatar.
     */
    private var availableAvatars: List<AvatarItem>? = null
    /**
     * Baseline for change detection and the "before" value passed to the update call.
     */
    private var savedProfile: ProfileItem? = profile
    /**
     * Makes the security suggestion a one-time prompt for the life of this presenter.
     */
    private var showSecuritySuggestionWhenIsKidChanged = true

    /**
     * Remembered so a view that attaches later, or reattaches, is rendered from the latest state.
     */
    private var lastState: ProfileEditorContract.State = ProfileEditorContract.State.Loading

    init {
        if (profile == null) {
            // profile and savedProfile get the same loaded item, so the editor starts with no
            // unsaved changes.
            getCurrentProfile.toTask {
                profile = it
                savedProfile = it
                showProfileInput()
            }.runWhilePresenterAlive()
        } else {
            showProfileInput()
        }
    }

    override fun onViewAttached() {
        super.onViewAttached()

        renderState(lastState)

        // The request is tied to the view's lifetime; if the view detaches before it returns, the
        // list is still null and the next attach asks again.
        if (availableAvatars == null) {
            getAvailableAvatars.toTask {
                availableAvatars = it
            }.runWhileViewAttached()
        }
    }

    fun saveAndClose() {
        val lastState = lastState
        val profile = profile

        when {
            // While a save is running, the user is asked whether to cancel instead of closing at
            // once.
            lastState == ProfileEditorContract.State.Saving -> view?.showCancelSaveDialog(::closePage)
            // Leaving the loading state or the new-profile name input closes without creating
            // anything.
            lastState == ProfileEditorContract.State.Loading || lastState is ProfileEditorContract.State.NewProfileInput -> {
                closePage()
            }
            lastState is ProfileEditorContract.State.ProfileEditor -> if (profile != null) {
                saveProfileAndRunOnSuccess(profile, ::closePage)
            } else {
                closePage()
            }
        }
    }

    private fun createOrShowError() {
        val state = lastState as? ProfileEditorContract.State.NewProfileInput

        state?.let {
            // A blank name sets the error to an empty string, or keeps an existing error, and
            // re-renders instead of creating.
            if (it.name.isBlank()) {
                lastState = if (it.error != null) {
                    it
                } else {
                    it.copy(error = "")
                }
                renderState(lastState)
            } else {
                createProfile()
            }
        }
    }

    private fun showProfileInput() {
        // Does nothing while the profile is still loading.
        val profile = profile ?: return

        if (profile.isNew) {
            lastState =
                ProfileEditorContract.State.NewProfileInput(
                    profile.name.orEmpty(),
                    profile.name?.takeIf { it.isBlank() }?.run { "" },
                    ::onNameChanged,
                    ::createOrShowError
                )
        } else {
            lastState = ProfileEditorContract.State.ProfileEditor(
                name = profile.name ?: "",
                onNameChanged = ::onNameChanged,
                nameInputError = if (profile.name.isNullOrBlank()) resources.getString(R.string.enter_your_name) else null,
                birthYear = if (needShowAgeAndGender) SelectableOption(
                    selected = profile.birthYear,
                    options = years,
                    change = ::onYearChanged
                ) else null,
                gender = if (needShowAgeAndGender) SelectableOption(
                    selected = profile.gender,
                    options = genders,
                    change = ::onGenderChanged
                ) else null,
                isKid = if (profile.isAccountCreator || needMergeKidWithContentRestriction) null else profile.isSetAsKid,
                onIsKidChanged = { it?.let(::onIsKidChanged) },
                ageRestriction = SelectableOption(
                    selected = profile.ageRestriction,
                    options = if (profile.isSetAsKid && !needMergeKidWithContentRestriction) kidAgeRestrictions else ageRestrictions,
                    change = ::onContentRestrictionChanged
                ),
                profile.isCurrent,
                avatar = AvatarInfo.create(
                    profile.avatar?.image,
                    profile.isCurrent,
                    false,
                    profile.name
                ),
                changeAvatar = ::showAvatarSelectionDialog,
                delete = ::deleteProfile.takeIf { !profile.isCurrent && !profile.isAccountCreator },
                switchToThisProfile = ::switchToThisProfile.takeIf { !profile.isCurrent }
            )
        }

        renderState(lastState)
    }

    private fun showAvatarSelectionDialog() {
        availableAvatars?.let { view?.showAvatarSelectionDialog(it, ::onAvatarChanged) }
    }

    private fun renderState(state: ProfileEditorContract.State) {
        // lastState is updated right away, but drawing is posted to the UI thread and skipped if
        // no view is attached then.
        lastState = state
        ThreadUtils.runOnUiThread {
            view?.renderState(state)
        }
    }

    private fun onNameChanged(name: String) {
        profile = profile?.copy(name = name)
        showProfileInput()
    }

    private fun onYearChanged(year: Int) {
        profile = profile?.copy(birthDate = ProfileItem.dateByYear(year))
        showProfileInput()
    }

    private fun onAvatarChanged(avatar: AvatarItem) {
        profile = profile?.copy(avatar = avatar)
        showProfileInput()
    }

    /**
     * Marking a profile as kid lowers a missing or ADULT restriction to TEENS; for example ADULT
     * with isKid=true becomes TEENS, while clearing the flag keeps the current restriction.
     */
    private fun onIsKidChanged(isKid: Boolean) {
        profile = profile?.let {
            val ageRestriction = when {
                isKid && profile?.ageRestriction == null -> ContentAgeRestriction.TEENS
                isKid && profile?.ageRestriction == ContentAgeRestriction.ADULT -> ContentAgeRestriction.TEENS
                else -> profile?.ageRestriction
            }
            it.copy(isSetAsKid = isKid, ageRestriction = ageRestriction)
        }
        showProfileInput()

        showSecuritySuggestionIfNeeded()
    }

    private fun showSecuritySuggestionIfNeeded() {
        if (showSecuritySuggestionWhenIsKidChanged) {
            // The flag is cleared before the settings request, so a failed request still uses up
            // the one prompt.
            showSecuritySuggestionWhenIsKidChanged = false
            SecurityManager.getSecuritySettings().toTask(onSuccess = {
                when {
                    // A disabled PIN wins: the set-PIN dialog appears, and the parental control
                    // dialog appears only if the PIN is on and parental control is off.
                    it?.pinEnabled == false -> view?.showSetPinCodeDialog(::setPinCode)
                    it?.parentalControlEnabled == false -> view?.showEnableParentalControlDialog(
                        ::enableParentalControl
                    )
                }
            }).runWhileViewAttached()
        }
    }

    private fun setPinCode() {
        view?.goToSetPinCodePageAndEnableParentalControl()
    }

    private fun enableParentalControl() {
        pinCodeValidator.interactWithPinValidationIfNeeded(changeParentalControl, true)
    }

    private fun onGenderChanged(gender: Gender) {
        profile = profile?.copy(gender = gender)
        showProfileInput()
    }

    private fun onContentRestrictionChanged(contentAgeRestriction: ContentAgeRestriction) {
        // In merged mode, any non-ADULT restriction plays the role of marking a kid and may
        // trigger the security suggestion.
        if (needMergeKidWithContentRestriction && contentAgeRestriction != ContentAgeRestriction.ADULT) {
            showSecuritySuggestionIfNeeded()
        }

        profile = profile?.copy(ageRestriction = contentAgeRestriction)
        showProfileInput()
    }

    private fun createProfile() {
        profile?.let { item ->
            saveProfileAndRunOnSuccess(item, ::showProfileInput)
        }
    }

    private fun deleteProfile() {
        profile?.let {
            // The page closes when deletion completes; an error shows a dialog and the page stays
            // open.
            deleteProfileInteractor.toTask(
                params = it,
                onError = { view?.showDeleteErrorDialog() },
                onComplete = ::closePage
            ).runWhilePresenterAlive()
        }
    }

    private fun switchToThisProfile() {
        profile?.let { profile ->
            saveProfileAndRunOnSuccess(profile) {
                switchProfileInteractor.toTask(MayRequirePinParams(profile)) {
                    getMainPage.toTask { mainPage ->
                        doWhenViewReady {
                            closeAndGoTo(mainPage, profile.name)
                        }
                    }.runWhilePresenterAlive()
                }.runWhilePresenterAlive()
            }
        }
    }

    private fun saveProfileAndRunOnSuccess(
        profile: ProfileItem,
        runWhenSaved: () -> Unit
    ) {
        // Read before any async work, so the update diff is taken against the baseline as it was
        // when the save began.
        val baseProfile = savedProfile
        // A new profile without an avatar may get a random one from the available list
        val itemToSave =
            if (profile.avatar == null && profile.isNew) {
                // Random pick example: with 4 avatars, nextInt(4) gives an index from 0 to 3; an
                // empty or unloaded list, or the preference turned off, leaves the avatar null.
                profile.copy(
                    avatar = (if (preferenceGenerateRandomAvatarForNew) availableAvatars else null)
                        ?.takeIf { it.isNotEmpty() }
                        ?.let { it[Random().nextInt(it.size)] }
                )
            } else {
                profile
            }

        when {
            // A blank name blocks saving and shows an error dialog that lets the user close.
            itemToSave.name.isNullOrBlank() -> view?.showSaveErrorDialog(
                resources.getString(R.string.enter_your_name), ::closePage
            )
            // With no baseline or no changes, nothing is sent and the continuation runs at once.
            baseProfile == null || itemToSave == baseProfile -> runWhenSaved()
            else -> {
                // Switching to Saving makes saveAndClose ask for cancellation until the update
                // finishes.
                renderState(ProfileEditorContract.State.Saving)
                updateProfileInteractor.toTask(
                    params = ProfileUpdateParams(baseProfile, itemToSave),
                    onError = {
                        view?.showSaveErrorDialog(
                            resources.getString(R.string.profile_save_error),
                            ::closePage
                        )
                    }
                ) {
                    // The server result becomes both the baseline and the working copy, so a later
                    // save with no edits sends nothing.
                    savedProfile = it
                    this.profile = it
                    runWhenSaved()
                }.runWhilePresenterAlive()
            }
        }
    }

    private fun closePage() {
        // The close is deferred until a view is ready, so closing still works when it is requested
        // while the view is detached.
        doWhenViewReady { closePage() }
    }

    companion object {
        private const val AVAILABLE_YEARS = 110

        /**
         * Built once when the class loads: 111 years from the current year back 110 years, e.g. Y,
         * Y-1, …, Y-110.
         */
        private val years = (0..AVAILABLE_YEARS).map {
            with(Calendar.getInstance()) {
                add(Calendar.YEAR, -it)
                get(Calendar.YEAR)
            }
        }

        private val genders = Gender.values().toList()

        private val ageRestrictions = ContentAgeRestriction.values().toList()

        /**
         * Every ContentAgeRestriction value except ADULT, in declaration order.
         */
        private val kidAgeRestrictions = ageRestrictions - ContentAgeRestriction.ADULT

        fun current() = ProfileEditorPresenter(null)

        fun from(profile: ProfileItem) =
            ProfileEditorPresenter(profile)
    }
}
