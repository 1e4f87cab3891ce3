package by.a1.smartphone.screens.personal.account.profile.edit

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import by.a1.common.users.profiles.items.AvatarItem
import by.a1.common.users.profiles.items.ContentAgeRestriction
import by.a1.common.users.security.PinManager
import by.a1.common.viewmodels.profile.EditProfileViewModel
import by.a1.smartphone.R
import by.a1.smartphone.databinding.FragmentEditProfileBinding
import by.a1.smartphone.screens.auth.FragmentWithTwoWayBinding
import by.a1.smartphone.screens.base.goBack
import by.a1.smartphone.screens.common.runWithPinCheck
import by.a1.smartphone.util.dialogs.ConfirmActionDialogFragment
import by.a1.smartphone.util.view.showDialog
import by.a1.smartphone.util.view.showErrorDialog
import com.google.android.material.snackbar.Snackbar
import com.talnemex.kotlin.extensions.view.setOnClickWithDoubleCheck
import com.talnemex.kotlin.extensions.view.string
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow

/**
 * Edits a profile given by the navigation arguments: name, avatar, kid flag and age restriction;
 * saving and deleting ask for the PIN first.
 */
class EditProfileFragment :
    FragmentWithTwoWayBinding<FragmentEditProfileBinding, EditProfileViewModel>(
        FragmentEditProfileBinding::inflate,
        EditProfileViewModel::class,
        { arguments -> EditProfileViewModel(EditProfileFragmentArgs.fromBundle(arguments).profile) }
    ),
    SelectAvatarDialogFragment.OnDialogResult,
    ConfirmActionDialogFragment.OnDialogResult {

    override val loading: StateFlow<Boolean>
        get() = data.loading

    override val toolbar: Toolbar
        get() = binding.editProfileToolbar

    private var ageRangeChooserJob: Job? = null

    // Called from the confirmation shown by the delete button.
    override fun onActionConfirmed(dialog: ConfirmActionDialogFragment, actionId: Int?) {
        dialog.dismiss()
        data.profile.value?.id?.let { data.delete(it) }
    }

    override fun initializeView(savedBundle: Bundle?) {
        super.initializeView(savedBundle)
        toolbar.title = ""
        // With no loaded profile a click does nothing; otherwise submit runs after the PIN check.
        val onSubmitClicked: (View) -> Unit = {
            data.profile.value?.let { runWithPinCheck(PinManager.PinCheckReason.EditProfile(it)) { data.submit() } }
        }
        binding.editProfileSubmit.setOnClickWithDoubleCheck(onSubmitClicked)
        binding.editProfileSubmitOutlined.setOnClickWithDoubleCheck(onSubmitClicked)
        binding.editProfileDelete.setOnClickWithDoubleCheck {
            // The PIN check runs before the confirmation, so confirming deletes without asking again.
            runWithPinCheck(PinManager.PinCheckReason.DeleteProfile) {
                val message = string(R.string.delete_profile_confirmation, data.profile.value?.name.orEmpty())
                showDialog(ConfirmActionDialogFragment.newInstance(message = message), ConfirmActionDialogFragment.TAG_CONFIRM)
            }
        }
        binding.editProfileSelectAvatar.setOnClickWithDoubleCheck {
            showDialog(SelectAvatarDialogFragment.newInstance(), SelectAvatarDialogFragment.TAG_SELECT_AVATAR)
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        binding.editProfileNameText.bindTo(data.profileName)
        // The age chooser is rebuilt on every toggle because ADULT is offered only to non-kid
        // profiles.
        binding.editProfileKidsProfile.bindTo(data.ageRestrictionEnabled) { bindAgeRangeChooser(it) }

        data.actionEvents.collectWhenResumed { action ->
            if (action is EditProfileViewModel.Action.Error) {
                context?.let { showErrorDialog(it, action.message) }
            } else {
                view?.let { Snackbar.make(it, string(R.string.profile_updated), Snackbar.LENGTH_LONG).show() }
                goBack()
            }
        }
        // Both submit buttons are enabled only when there are unsaved changes.
        data.hasChanges.collectWhenResumed {
            binding.editProfileSubmit.isEnabled = it
            binding.editProfileSubmitOutlined.isEnabled = it
        }
        // A deletable profile shows Delete with the outlined submit; otherwise only the filled
        // submit is shown.
        data.deletable.collectWhenResumed {
            binding.editProfileDelete.isVisible = it
            binding.editProfileSubmit.isVisible = !it
            binding.editProfileSubmitOutlined.isVisible = it
        }
        // A null avatar leaves the current image in place.
        data.avatar.collectWhenResumed { avatar ->
            avatar?.let { binding.editProfileCurrentAvatar.setAvatar(it) }
        }
    }

    override fun onAvatarSelected(dialog: SelectAvatarDialogFragment, avatar: AvatarItem) {
        dialog.dismiss()
        data.avatar.value = avatar
    }

    private fun bindAgeRangeChooser(isKid: Boolean) {
        val ageRestrictions = listOfNotNull(
            ContentAgeRestriction.LITTLE_KIDS,
            ContentAgeRestriction.OLDER_KIDS,
            ContentAgeRestriction.TEENS,
            ContentAgeRestriction.ADULT.takeIf { !isKid },
        )
        // The chooser bound for the previous kid flag stops following the age restriction.
        ageRangeChooserJob?.cancel()
        ageRangeChooserJob = binding.editProfileAgeRestrictionChooser.bindTo(
            ageRestrictions.map { it.getDisplayString(context).orEmpty() },
            data.ageRestriction,
            binding.editProfileAgeRestrictionText,
            { ageRestrictions.indexOf(it) },
            { ageRestrictions.getOrNull(it) },
        )
    }
}
