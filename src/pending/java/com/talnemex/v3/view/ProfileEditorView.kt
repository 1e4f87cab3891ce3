/*
 * Renders the profile editor and new-profile screens from state objects and sends user input back
 * through callbacks carried inside the current state. renderState stores each state and then
 * updates the views while ignoreChanges is set, so programmatic edits are not echoed back as user
 * input. Every listener reads the stored state and acts only when it is the matching kind. Dialogs
 * go through showDialog, which closes any dialog it opened before, and detaching the presenter
 * closes the current one. Navigation goes through the router or by finishing the activity.
 */
package com.talnemex.v3.view

import com.google.android.material.textfield.TextInputLayout
import androidx.fragment.app.FragmentActivity
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.SwitchCompat
import android.widget.Button
import android.widget.FrameLayout

import com.talnemex.kotlin.extensions.view.addOnTextChangedListener
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.utils.RecycleAdapterImpl
import com.talnemex.v3.contract.ProfileEditorContract
import com.talnemex.v3.holders.SpinnerHolder
import by.a1.common.users.profiles.items.AvatarItem
import com.talnemex.v3.items.ContentAgeRestriction
import com.talnemex.v3.items.Gender
import by.a1.common.content.pages.dtos.PageItem
import com.talnemex.v3.navigation.Router
import com.talnemex.widgets.AvatarView

class ProfileEditorView(private val router: Router, private val activity: FragmentActivity) : MvpView<ProfileEditorContract.Presenter>(), ProfileEditorContract.View {
    override val pinCodeValidatorView: PinCodeValidatorView =
            PinCodeValidatorView(activity.supportFragmentManager)

    /**
     * The activity must already have its layout set when this object is built, because every view
     * here is looked up once, at construction.
     */
    private val avatarView: AvatarView =
            activity.findViewById(R.id.avatarView)
    private val loadingIndicator: FrameLayout =
            activity.findViewById(R.id.loadingIndicator)
    private val nameLayout: TextInputLayout =
            activity.findViewById(R.id.nameLayout)
    private val isKidView: SwitchCompat =
            activity.findViewById(R.id.isKidView)
    private val createButton: Button =
            activity.findViewById(R.id.createProfile)
    private val deleteButton: Button =
            activity.findViewById(R.id.deleteButton)

    /**
     * The formatter turns a year into its label, so 1990 shows as "1990". A selection is passed to
     * the birthYear change callback only while the state is ProfileEditor; otherwise it is
     * dropped.
     */
    private val birthYearHolder: SpinnerHolder<Int> = SpinnerHolder(
            activity.findViewById(R.id.birthYearSpinner),
            activity.findViewById(R.id.emptyBirthYearLabel),
            activity.findViewById(R.id.selectedBirthYearHint),
            { year: Int ->
                year.toString()
            }
    ) {
        (state as? ProfileEditorContract.State.ProfileEditor)?.birthYear?.change?.invoke(it)
    }

    /**
     * Wired the same way as birth year, with labels from Gender's display string for this
     * activity.
     */
    private val genderHolder: SpinnerHolder<Gender> = SpinnerHolder(
            activity.findViewById(R.id.genderSpinner),
            activity.findViewById(R.id.emptyGenderHint),
            activity.findViewById(R.id.genderHint),
            { gender: Gender ->
                gender.getDisplayString(activity)
            }
    ) {
        (state as? ProfileEditorContract.State.ProfileEditor)?.gender?.change?.invoke(it)
    }

    /**
     * Wired the same way as birth year, with labels from the restriction's display string.
     */
    private val ageRestrictionHolder: SpinnerHolder<ContentAgeRestriction> = SpinnerHolder(
            activity.findViewById(R.id.restrictionSpinner),
            activity.findViewById(R.id.emptyRestrictionHint),
            activity.findViewById(R.id.restrictionHint),
            { ageRestriction: ContentAgeRestriction ->
                ageRestriction.getDisplayString(activity)
            }
    ) {
        (state as? ProfileEditorContract.State.ProfileEditor)?.ageRestriction?.change?.invoke(it)
    }

    /**
     * The last state given to renderState. It is null until the first render, and then every
     * listener does nothing.
     */
    private var state: ProfileEditorContract.State? = null
    /**
     * The dialog opened by showDialog that is still showing, or null.
     */
    private var currentDialog: AlertDialog? = null
    // Suppresses listener callbacks while views are being updated from state
    private var ignoreChanges: Boolean = false

    init {
        avatarView.setOnClickListener {
            (state as? ProfileEditorContract.State.ProfileEditor)?.changeAvatar?.invoke()
        }

        // An explicit cast is needed because state is a mutable property and can't be smart-cast.
        // Only the two input states take the name; a null input becomes "".
        nameLayout.editText?.addOnTextChangedListener { input ->
            if (!ignoreChanges) {
                when (state) {
                    is ProfileEditorContract.State.ProfileEditor -> (state as ProfileEditorContract.State.ProfileEditor).onNameChanged(input.orEmpty())
                    is ProfileEditorContract.State.NewProfileInput -> (state as ProfileEditorContract.State.NewProfileInput).onNameChanged(input.orEmpty())
                }
            }
        }
        // Copied into a local so the type check smart-casts. Only the editor state reacts to the
        // switch.
        isKidView.setOnCheckedChangeListener { _, isChecked ->
            val currentState = state
            if (!ignoreChanges && currentState is ProfileEditorContract.State.ProfileEditor) {
                currentState.onIsKidChanged(isChecked)
            }
        }

        // Each click does nothing unless the state is the right kind and carries the callback. A
        // null create callback also disables the button in renderState.
        deleteButton.setOnClickListener { (state as? ProfileEditorContract.State.ProfileEditor)?.delete?.invoke() }
        createButton.setOnClickListener { (state as? ProfileEditorContract.State.NewProfileInput)?.create?.invoke() }
    }

    /**
     * Can be called when no dialog is open; it then only leaves the field null.
     */
    fun closeCurrentDialog() {
        currentDialog?.dismiss()
        currentDialog = null
    }

    private inline fun showDialog(build: AlertDialog.Builder.() -> Unit) {
        closeCurrentDialog()
        // The identity check stops a late dismissal of an older dialog from clearing the reference
        // to a newer one that replaced it.
        currentDialog = AlertDialog.Builder(activity).apply(build).setOnDismissListener { dialog ->
            if (currentDialog === dialog) currentDialog = null
        }.show()
    }

    private fun updateNameIfNeeded(name: String?) {
        // Text is set only when it differs, treating null as "". Re-rendering "Ann" over "Ann"
        // leaves the field alone, so the cursor and selection are kept while the user types.
        if ((nameLayout.editText?.text?.toString().orEmpty()) != (name.orEmpty())) {
            nameLayout.editText?.setText(name.orEmpty())
        }
    }

    override fun closeAndGoTo(page: PageItem, showWelcomeForUser: String?) {
        router.showPage(page, showWelcomeForUser, true)
    }

    override fun closePage() {
        // The activity is finished only if it isn't already finishing, so repeated calls have no
        // further effect.
        activity.takeIf { !it.isFinishing }?.finish()
    }

    override fun goToSetPinCodePageAndEnableParentalControl() {
        router.createPin(true)
    }


    override fun onPresenterDetached() {
        super.onPresenterDetached()
        // Stops a dialog whose buttons call back into the detached presenter from staying open.
        closeCurrentDialog()
    }

    override fun renderState(state: ProfileEditorContract.State) {
        this.state = state
        // The indicator shows only for Loading or Saving, compared by equality. Every other state
        // hides it.
        loadingIndicator.setVisible(state == ProfileEditorContract.State.Loading || state == ProfileEditorContract.State.Saving)

        // setText and isChecked fire their listeners at once. Without this flag, the state's own
        // values would be sent back as user changes.
        ignoreChanges = true
        // Any other state, such as Loading, changes only the indicator and leaves the other views
        // as they were.
        when (state) {
            is ProfileEditorContract.State.NewProfileInput -> {
                avatarView.setVisible(false)
                createButton.setVisible(true)
                createButton.isEnabled = state.create != null
                updateNameIfNeeded(state.name)
                // The detail fields are hidden while a new profile's name is entered. In the
                // editor they are filled from state instead.
                birthYearHolder.setVisibility(false)
                genderHolder.setVisibility(false)
                ageRestrictionHolder.setVisibility(false)
                isKidView.setVisible(false)
                deleteButton.setVisible(false)
            }
            is ProfileEditorContract.State.ProfileEditor -> {
                avatarView.setVisible(true)
                createButton.setVisible(false)
                avatarView.setAvatar(state.avatar)
                nameLayout.error = state.nameInputError
                updateNameIfNeeded(state.name)

                birthYearHolder.update(state.birthYear)
                genderHolder.update(state.gender)
                ageRestrictionHolder.update(state.ageRestriction)

                // A null isKid hides the switch. It is checked only when isKid is true.
                isKidView.setVisible(state.isKid != null)
                isKidView.isChecked = state.isKid == true
                // The delete button appears only when the state offers a delete callback.
                deleteButton.setVisible(state.delete != null)
            }
        }
        ignoreChanges = false
    }

    override fun showAvatarSelectionDialog(availableAvatars: List<AvatarItem>, select: (AvatarItem) -> Unit) {
        // Inflated with no parent, since the list becomes the dialog's content view.
        val list: RecyclerView = activity
                .layoutInflater
                .inflate(R.layout.dialog_avatar_selection, null, false) as RecyclerView

        showDialog {
            setTitle(R.string.choose_avatar)
            setView(list)
            setNegativeButton(android.R.string.cancel, null)
        }

        // Every item uses the same layout. Binding draws the avatar and makes a tap pass that item
        // to select.
        list.adapter = RecycleAdapterImpl(availableAvatars, { R.layout.item_avatar }, { view, item ->
            view.findViewById<AvatarView>(R.id.avatar).setAvatar(item)
            view.setOnClickListener { select(item) }
        })
    }

    override fun showCancelSaveDialog(cancelSave: () -> Unit) {
        showDialog {
            setTitle(R.string.saving_in_progress)
            setMessage(R.string.data_may_be_lost_if_you_exit_now)
            // Exit runs cancelSave; Wait only closes the dialog.
            setPositiveButton(R.string.exit) { _, _ -> cancelSave() }
            setNegativeButton(R.string.wait, null)
        }
    }

    override fun showDeleteErrorDialog() {
        showDialog {
            setMessage(R.string.delete_profile_error)
            setPositiveButton(android.R.string.ok, null)
        }
    }

    override fun showEnableParentalControlDialog(enableParentalControl: () -> Unit) {
        showDialog {
            setTitle(R.string.parental_control)
            setMessage(R.string.enable_parental_control_suggestion_message)
            setPositiveButton(R.string.activate) { _, _ -> enableParentalControl() }
            setNegativeButton(R.string.not_now, null)
        }
    }

    override fun showSaveErrorDialog(text: String, closeWithoutSave: () -> Unit) {
        showDialog {
            setMessage(text)
            // Shows the caller's text, and its single button leaves without saving.
            setPositiveButton(R.string.close_without_save) { _, _ -> closeWithoutSave() }
        }
    }

    override fun showSetPinCodeDialog(setPinCode: () -> Unit) {
        showDialog {
            setTitle(R.string.set_pin_suggestion_title)
            setMessage(R.string.set_pin_suggestion_message)
            // Create runs setPinCode; Not now only closes the dialog.
            setPositiveButton(R.string.create) { _, _ -> setPinCode() }
            setNegativeButton(R.string.not_now, null)
        }
    }
}
