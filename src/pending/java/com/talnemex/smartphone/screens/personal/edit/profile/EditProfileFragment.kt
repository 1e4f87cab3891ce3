/*
 * Edits one user profile: name, kids flag, content age restriction and avatar, with submit and
 * delete actions. The fragment writes user input into mutable flows owned by EditProfileViewModel
 * and collects those flows and the view model's event streams back into the views while the
 * lifecycle is at least RESUMED. Submitting and deleting both pass a PIN check first. Deleting
 * then waits for a confirmation dialog that calls back into onConfirmed. A successful save returns
 * to the previous screen, or first offers PIN creation when the view model reports that kid
 * confirmation is needed.
 */
package com.talnemex.smartphone.screens.personal.edit.profile

import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.google.android.material.snackbar.Snackbar
import com.talnemex.common.users.profiles.items.AvatarItem
import com.talnemex.common.users.profiles.items.ContentAgeRestriction
import com.talnemex.common.users.security.PinManager
import com.talnemex.kotlin.extensions.view.formattedString
import com.talnemex.kotlin.extensions.view.string
import com.talnemex.smartphone.databinding.FragmentEditProfileBinding
import com.talnemex.smartphone.screens.auth.AgeRestrictionAdapter
import com.talnemex.smartphone.screens.auth.FragmentWithTwoWayBinding
import com.talnemex.smartphone.screens.base.FragmentNavigation
import com.talnemex.smartphone.screens.common.ConfirmDialogFragment
import com.talnemex.smartphone.screens.common.ErrorDialogFragment
import com.talnemex.smartphone.screens.common.runWithPinCheck
import com.talnemex.smartphone.screens.common.runWithWarningIfNeed
import com.talnemex.smartphone.screens.personal.security.pin.PinTarget
import com.talnemex.smartphone.util.view.DialogHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import res.AppColors
import res.IdRes
import res.StringResources
import toothpick.ktp.KTP

/**
 * The view model factory reads the profile from the navigation arguments and gives the view model
 * a sub-scope opened from the root Toothpick scope.
 */
class EditProfileFragment :
    FragmentWithTwoWayBinding<FragmentEditProfileBinding, EditProfileViewModel>(
        FragmentEditProfileBinding::inflate,
        EditProfileViewModel::class,
        { _, arguments ->
            EditProfileArgs
                .fromBundle(arguments)
                .profile.let { profile ->
                    EditProfileViewModel(profile, KTP.openRootScope().openSubScope(EditProfileViewModel::class.java))
                }
        }
    ),
    SelectAvatarDialogFragment.AvatarSelectListener,
    ConfirmDialogFragment.ConfirmListener {

    // Gives the base class the view model's loading state.
    override val visibilityFlow: StateFlow<Boolean>
        get() = viewModel.loading

    override val toolbar: Toolbar
        get() = binding.editProfileToolbar

    // Holds the age restriction collector so that each rebuild of the chooser can cancel the
    // previous one.
    private var ageRestrictionJob: Job? = null

    // Reached only after the delete confirmation shown by the delete button, so deletion always
    // follows both the PIN check and the user's confirmation.
    override fun onConfirmed(dialog: ConfirmDialogFragment, requestCode: Int?) {
        dialog.dismiss()
        viewModel.deleteProfile()
    }

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        toolbar.title = ""
        // Both submit buttons share this action. It does nothing while the view model has no
        // profile, and otherwise runs submit only after the PIN check for editing that profile
        // passes. The trailing Unit keeps the lambda typed as returning Unit.
        val onSubmitClicked = {
            viewModel.profile.value?.let {
                runWithPinCheck(PinManager.PinCheckReason.ProfileEdit(it)) { viewModel.submit() }
            }

            Unit
        }
        // Each button ignores clicks that follow its previous click within 400 ms
        var lastSubmitClickTime = 0L
        binding.editProfileSubmit.setOnClickListener {
            if (SystemClock.elapsedRealtime() - lastSubmitClickTime < 400L) return@setOnClickListener
            // The time is recorded only for accepted clicks, so steady fast tapping still gets
            // through about once every 400 ms.
            lastSubmitClickTime = SystemClock.elapsedRealtime()
            onSubmitClicked()
        }
        var lastSubmitOutlinedClickTime = 0L
        binding.editProfileSubmitOutlined.setOnClickListener {
            if (SystemClock.elapsedRealtime() - lastSubmitOutlinedClickTime < 400L) return@setOnClickListener
            lastSubmitOutlinedClickTime = SystemClock.elapsedRealtime()
            onSubmitClicked()
        }
        var lastDeleteClickTime = 0L
        binding.editProfileDelete.setOnClickListener {
            if (SystemClock.elapsedRealtime() - lastDeleteClickTime < 400L) return@setOnClickListener
            lastDeleteClickTime = SystemClock.elapsedRealtime()
            // The PIN check comes before the confirmation dialog, and the deletion itself happens
            // in onConfirmed when the user accepts.
            runWithPinCheck(PinManager.PinCheckReason.ProfileDelete) {
                val message = formattedString(
                    StringResources.deleteProfileConfirmation,
                    viewModel.profile.value?.name ?: ""
                )
                DialogHelper.show(
                    this,
                    ConfirmDialogFragment.newInstance(message = message),
                    TAG_CONFIRM
                )
            }
            Unit
        }
        var lastSelectAvatarClickTime = 0L
        binding.editProfileSelectAvatar.setOnClickListener {
            if (SystemClock.elapsedRealtime() - lastSelectAvatarClickTime < 400L) return@setOnClickListener
            lastSelectAvatarClickTime = SystemClock.elapsedRealtime()
            DialogHelper.show(
                this,
                SelectAvatarDialogFragment.newInstance(),
                TAG_SELECT_AVATAR
            )
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        binding.editProfileNameText.also { editText ->
            val mutableName = viewModel.name
            // Text is set only when it differs, so a value that came from this same EditText does
            // not reset the cursor or fire the watcher again.
            val setTextFromCharSequence: (CharSequence?) -> Unit = { text ->
                if (editText.text?.toString() != text?.toString()) {
                    editText.setText(text)
                }
            }
            setTextFromCharSequence(mutableName.value)
            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun afterTextChanged(p0: Editable?) {
                    val newText = p0?.toString() ?: ""
                    // This guard breaks the loop in which a collected value sets the text, the
                    // watcher writes it back and the flow emits again.
                    if (mutableName.value?.toString() != newText) {
                        mutableName.value = newText
                    }
                }

            })
            viewScope.launch {
                mutableName.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collect {
                    setTextFromCharSequence(it)
                }
            }
        }
        // On each kids-flag change the view model is told first, then the age chooser is rebuilt
        // so that ADULT is offered only for non-kid profiles.
        binding.editProfileKidsProfile.bindTo(viewModel.kid) {
            viewModel.onKidChanged(it)
            bindAgeRangeChooser(it)
        }
        viewScope.launch {
            // Each reload event opens the cards destination.
            viewModel.reloadEvents.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collect {
                findNavController().navigate(CardsArgs.cards())
            }
        }
        viewScope.launch {
            viewModel.events.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collect { event ->
                if (event is EditProfileViewModel.ProfileEvent.Error) {
                    DialogHelper.show(
                        this@EditProfileFragment,
                        ErrorDialogFragment.newInstance(event.message),
                        TAG_ERROR
                    )
                } else {
                    // Every event other than Error shows the "profile updated" snackbar, but only
                    // while the fragment still has a view and a context.
                    view?.let {
                        context?.let { context ->
                            Snackbar.make(
                                it,
                                string(StringResources.profileUpdated),
                                Snackbar.LENGTH_LONG
                            )
                                .setBackgroundTint(ContextCompat.getColor(context, AppColors.snackbarBackground))
                                .setActionTextColor(ContextCompat.getColor(context, AppColors.snackbarAction))
                                .show()
                        }
                    }

                    // The PIN warning comes only after a Done event when the view model asks for
                    // kid confirmation. If the warning is not shown, the screen just goes back. If
                    // the user confirms, the app opens PIN creation and pops this edit destination
                    // inclusively, so Back does not return here.
                    if (event is EditProfileViewModel.ProfileEvent.Done && viewModel.isKidConfirmationNeeded()) {
                        binding.composeView.runWithWarningIfNeed(
                            titleRes = StringResources.pinWarningTitle,
                            messageRes = StringResources.pinWarningMessage,
                            confirmRes = StringResources.pinWarningConfirm,
                            cancelRes = StringResources.pinWarningCancel,
                            argumentPinCode = PIN_CODE_CREATE,
                            resources = resources,
                            onNotShown = {
                                FragmentNavigation.navigateBack(this@EditProfileFragment)
                            },
                            onConfirm = {
                                findNavController().navigate(
                                    CardsArgs.pinCreate(PinTarget.TARGET_CREATE),
                                    NavOptions.Builder()
                                        .setPopUpTo(IdRes.editProfileDestination, true, false)
                                        .build()
                                )
                            }
                        )
                    } else {
                        FragmentNavigation.navigateBack(this@EditProfileFragment)
                    }
                }
            }
        }
        viewScope.launch {
            viewModel.hasChanges
                .flowWithLifecycle(this@EditProfileFragment.lifecycle, Lifecycle.State.RESUMED)
                .collect {
                    // Both submit variants stay disabled until the view model reports unsaved
                    // changes.
                    binding.editProfileSubmit.isEnabled = it
                    binding.editProfileSubmitOutlined.isEnabled = it
                }
        }
        viewScope.launch {
            viewModel.deletable
                .flowWithLifecycle(this@EditProfileFragment.lifecycle, Lifecycle.State.RESUMED)
                .collect {
                    // A deletable profile shows the delete button together with the outlined
                    // submit button in place of the filled one. Otherwise only the filled submit
                    // button is shown.
                    binding.editProfileDelete.visibility = if (it) View.VISIBLE else View.GONE
                    binding.editProfileSubmit.visibility = if (it) View.GONE else View.VISIBLE
                    binding.editProfileSubmitOutlined.visibility = if (it) View.VISIBLE else View.GONE
                }
        }
        viewScope.launch {
            viewModel.avatar
                .flowWithLifecycle(this@EditProfileFragment.lifecycle, Lifecycle.State.RESUMED)
                .collect {
                    // A null avatar leaves the image that is already shown.
                    if (it != null) {
                        binding.editProfileAvatar.setAvatar(it)
                    }
                }
        }
    }

    override fun onAvatarSelected(dialog: SelectAvatarDialogFragment, avatar: AvatarItem) {
        dialog.dismiss()
        // Writing to the avatar flow drives the avatar collector, which updates the image.
        viewModel.avatar.value = avatar
    }

    // Rebuilds the age restriction spinner for the given kids flag and binds it both ways to the
    // view model's ageRestriction flow.
    private fun bindAgeRangeChooser(isKid: Boolean) {
        val adapter = binding.editProfileAgeRestrictionChooser
        // listOfNotNull removes ADULT for kid profiles, so itemsCount is 3 for kids and 4
        // otherwise.
        val ageRestrictions = listOfNotNull(
            ContentAgeRestriction.LITTLE_KIDS.getTitle(requireContext()),
            ContentAgeRestriction.OLDER_KIDS.getTitle(requireContext()),
            ContentAgeRestriction.TEENS.getTitle(requireContext()),
            ContentAgeRestriction.ADULT.takeIf { !isKid }?.getTitle(requireContext())
        )
        val mutableRestriction = viewModel.ageRestriction
        val labelView = binding.editProfileAgeRestrictionLabel
        val itemsCount = ageRestrictions.size
        // An empty string is appended after the real titles as a placeholder entry at position
        // itemsCount. The adapter is null when there is no mainActivity.
        adapter.adapter = mainActivity?.let {
            AgeRestrictionAdapter(
                it,
                itemsCount,
                ageRestrictions.toMutableList().apply { add("") }
            )
        }
        // Maps a restriction to a spinner position. For example, TEENS gives 2, and null gives
        // itemsCount, the placeholder. The label is then set from the title list, and getOrNull
        // yields null for the placeholder position.
        val updateViewSelection: (ContentAgeRestriction?) -> Unit = {
            val positionToSet = when (it) {
                ContentAgeRestriction.LITTLE_KIDS -> 0
                ContentAgeRestriction.OLDER_KIDS -> 1
                ContentAgeRestriction.TEENS -> 2
                ContentAgeRestriction.ADULT -> 3
                else -> itemsCount
            }
            adapter.setSelection(positionToSet)
            labelView.setText(ageRestrictions.getOrNull(positionToSet))
        }
        updateViewSelection(mutableRestriction.value)
        adapter.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                if (position == itemsCount || labelView != null) {
                    // Clears the text of the selected item's TextView. When the spinner has not
                    // yet supplied the view, the clearing is posted so it runs on the parent's
                    // selected view after layout.
                    val eraseLabel: (View?) -> Unit = { (it as? TextView)?.text = "" }
                    if (view != null) {
                        eraseLabel(view)
                    } else {
                        parent?.post {
                            eraseLabel(parent.selectedView)
                        }
                    }
                }

                // Positions at or past itemsCount, meaning the placeholder, become index -1 and so
                // a null restriction. For example, position 3 on a kid profile (itemsCount 3)
                // clears the restriction instead of choosing ADULT.
                val index = if (position < itemsCount) position else -1
                val restriction = when (index) {
                    0 -> ContentAgeRestriction.LITTLE_KIDS
                    1 -> ContentAgeRestriction.OLDER_KIDS
                    2 -> ContentAgeRestriction.TEENS
                    3 -> ContentAgeRestriction.ADULT
                    else -> null
                }

                mutableRestriction.value = restriction
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
        // Without this cancel, collectors from earlier kids-flag changes would keep running with
        // their stale lists and item counts.
        ageRestrictionJob?.cancel()
        ageRestrictionJob = viewScope.launch {
            mutableRestriction
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collect {
                    updateViewSelection(it)
                }
        }

    }

    // The tags identify the dialogs shown through DialogHelper. PIN_CODE_CREATE is passed as the
    // PIN code argument of the post-save warning.
    companion object {
        private const val TAG_CONFIRM = "TAG_CONFIRM"
        private const val TAG_SELECT_AVATAR = "TAG_SELECT_AVATAR"
        private const val TAG_ERROR = "TAG_ERROR"
        private const val PIN_CODE_CREATE = "PIN_CODE_CREATE"
    }
}
