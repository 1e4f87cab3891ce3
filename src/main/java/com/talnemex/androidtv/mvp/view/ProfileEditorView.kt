/*
 * Turns profile editor states from the presenter into guided actions on the screen holder, and
 * shows modal choices through a dialog helper built on the same fragment manager. A new-profile
 * state shows only a name field, and Loading or Saving shows a single spinner row. An editor state
 * first starts an avatar image load when the avatar changed, and it is drawn only when no load is
 * in flight; otherwise the load callback draws the newest editor state with the loaded drawable.
 * Every dialog row reports its choice through a presenter callback, and most rows then dismiss the
 * dialog.
 */
package com.talnemex.androidtv.mvp.view

import android.graphics.drawable.Drawable
import android.text.InputType

import androidx.fragment.app.FragmentManager

import com.talnemex.androidtv.fragment.ProfileAvatarSelectionDialog
import com.talnemex.androidtv.guided.DialogHelper
import com.talnemex.androidtv.guided.GuidedAction
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import com.talnemex.utils.AvatarImageBuilder
import com.talnemex.v3.contract.ProfileEditorContract
import com.talnemex.v3.items.AvatarInfo
import com.talnemex.v3.items.AvatarItem
import com.talnemex.v3.items.Gender
import by.a1.common.content.pages.dtos.PageItem
import com.talnemex.v3.items.SelectableOption
import com.talnemex.v3.navigation.Router

import by.a1.common.helpers.time.UiDateHelper

import java.util.Calendar

import rx.Subscription

/**
 * The fragment manager is not stored; it is only handed to the PIN validator view and the dialog
 * helper when the view is built.
 */
class ProfileEditorView(
    private val holder: GuidedScreenHolder,
    private val router: Router,
    fragmentManager: FragmentManager) :
    MvpView<ProfileEditorContract.Presenter>(), ProfileEditorContract.View {

    override val pinCodeValidatorView = PinCodeValidatorView(fragmentManager)

    private val dialogHelper = DialogHelper(fragmentManager)

    /**
     * Latest state given to renderState, of any kind; the avatar callback reads it so it can draw
     * only if the screen is still in editor mode.
     */
    private var lastState: ProfileEditorContract.State? = null
    /**
     * Avatar for which a load was last started, not necessarily finished; it is compared with each
     * new editor state to decide whether to reload.
     */
    private var lastShownAvatarInfo: AvatarInfo? = null
    /**
     * Drawable from the last finished load; null before any load completes or after a load fails.
     */
    private var lastShownAvatarDrawable: Drawable? = null
    /**
     * Non-null only while an avatar load is in flight, and renderState skips drawing the editor
     * during that time.
     */
    private var avatarLoadingSubscription: Subscription? = null

    override fun renderState(state: ProfileEditorContract.State) {
        when (state) {
            // Editing state for new profile - only name input is available
            is ProfileEditorContract.State.NewProfileInput -> {
                // listOfNotNull drops the create row while the name is blank, so a name of "  "
                // shows only the text field; the field's submit and the create row both call
                // onSubmit.
                holder.updateActions(listOfNotNull(
                        GuidedAction.TextInput(
                                id = NAME_INPUT_ID,
                                text = state.name,
                                error = state.error,
                                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME or InputType.TYPE_TEXT_FLAG_CAP_WORDS,
                                onTextChanged = state.onNameChanged,
                                onSubmit = state.onSubmit
                        ),
                        state.name.takeIf { it.isNotBlank() }?.let {
                            GuidedAction.Simple(
                                    title = resources.getString(R.string.create),
                                    onClick = state.onSubmit
                            )
                        }
                ))
                holder.updateScreen(resources.getString(R.string.enter_your_name))
            }
            // Editing state for existing profile
            is ProfileEditorContract.State.ProfileEditor -> {
                // Stored before the load starts so that, if the load finishes synchronously during
                // subscription, the callback already sees this state instead of an older one.
                lastState = state
                loadAvatarIfNeeded(state)
                // In case if loading is busy wait for loading completion
                // Will be rendered automatically after loading completes
                if (avatarLoadingSubscription == null) {
                    // When the avatar is unchanged, for example after only the name was edited,
                    // the editor is redrawn at once with the drawable already held.
                    renderEditorStateInternal(state, lastShownAvatarDrawable)
                }
            }
            // Loading states
            ProfileEditorContract.State.Loading,
            ProfileEditorContract.State.Saving -> {
                // Only the action list is replaced; the screen title and image from the previous
                // render stay as they were.
                holder.updateActions(listOf(GuidedAction.Loading))
            }
        }
        // Recording Loading, Saving and NewProfileInput here makes the pending avatar callback's
        // cast fail, so a late load cannot overwrite those screens with the editor.
        lastState = state
    }

    /**
     * Uses equality on the avatar info, so an unchanged avatar never restarts a load, even one
     * still in flight.
     */
    private fun loadAvatarIfNeeded(state: ProfileEditorContract.State.ProfileEditor) {
        if (lastShownAvatarInfo != state.avatar) {
            lastShownAvatarInfo = state.avatar
            // Unsubscribing the old load keeps its callback from running, so a stale image cannot
            // replace the image for the newer avatar.
            avatarLoadingSubscription?.unsubscribe()
            // Errors become a null drawable, so a failed load still clears the subscription and
            // renders the editor without an image instead of leaving it waiting. The callback
            // renders the latest state, and only if that state is still an editor state.
            avatarLoadingSubscription = AvatarImageBuilder.build(
                    applicationContext,
                    state.avatar,
                    applicationContext.resources.getDimensionPixelSize(R.dimen.card_height_small)
            )
                    .onErrorReturn { null }
                    .subscribeBy(onSuccess = {
                        avatarLoadingSubscription = null
                        lastShownAvatarDrawable = it
                        (lastState as? ProfileEditorContract.State.ProfileEditor)?.let { latest ->
                            renderEditorStateInternal(latest, it)
                        }
                    })
        }
    }

    /**
     * Name, available content and change avatar rows are always present, while birth year, gender,
     * kid flag, switch and delete rows appear only when the state supplies them. Each click
     * handler captures this state, so dialogs open with the values from the render that created
     * them.
     */
    private fun renderEditorStateInternal(state: ProfileEditorContract.State.ProfileEditor, avatarDrawable: Drawable?) {
        holder.updateActions(listOfNotNull(
                GuidedAction.Simple(
                        title = state.name,
                        description = resources.getString(R.string.your_name),
                        error = state.nameInputError,
                        onClick = { showNameInputDialog(state) }
                ),
                state.birthYear?.let { data ->
                    GuidedAction.Simple(
                            title = resources.getString(R.string.birth_year),
                            description = data.selected?.toString(),
                            onClick = { onBirthYearClick(data) }
                    )
                },
                state.gender?.let { gender ->
                    GuidedAction.Simple(
                            title = resources.getString(R.string.gender),
                            description = gender.selected?.getDisplayString(applicationContext),
                            onClick = { onGenderClick(gender) }
                    )
                },
                state.isKid?.let { isKid ->
                    GuidedAction.Simple(
                            title = resources.getString(R.string.kid_s_profile),
                            description = resources.getString(if (isKid) R.string.enabled else R.string.disabled),
                            onClick = { showIsKidPropertyDialog(state.onIsKidChanged) }
                    )
                },
                GuidedAction.Simple(
                        title = resources.getString(R.string.available_content),
                        description = state.ageRestriction.selected?.getDisplayString(applicationContext),
                        onClick = {
                            showOptionSelectionDialog(
                                    title = resources.getString(R.string.age_restrictions),
                                    option = state.ageRestriction,
                                    optionToText = { it.getDisplayString(applicationContext) ?: "" }
                            )
                        }
                ),
                GuidedAction.Simple(
                        title = resources.getString(R.string.change_avatar),
                        onClick = state.changeAvatar
                ),
                state.switchToThisProfile?.let {
                    GuidedAction.Simple(
                            title = resources.getString(R.string.switch_to_this_profile),
                            onClick = it
                    )
                },
                state.delete?.let {
                    GuidedAction.Simple(
                            title = resources.getString(R.string.delete),
                            onClick = { showDeleteConfirmationDialog(state.name, it) }
                    )
                }
        ))
        // An image is attached only when a drawable exists, under the transition name "avatar";
        // with a null drawable the header shows only the name.
        holder.updateScreen(title = state.name, imageInfo = avatarDrawable?.let {
            holder.createImageInfo(avatarDrawable, imageTransitionName = "avatar")
        })
    }

    /**
     * Shares the generic option dialog; options whose display string is null are shown as empty
     * text.
     */
    internal fun onGenderClick(gender: SelectableOption<Gender>) {
        showOptionSelectionDialog(
                title = resources.getString(R.string.gender),
                option = gender,
                optionToText = { it.getDisplayString(applicationContext) ?: "" }
        )
    }

    /**
     * Each year is set as January 1 of that year on a default Calendar and then formatted by
     * UiDateHelper, so 1990 becomes January 1 1990 before its year text is produced; the time of
     * day stays at the current time.
     */
    internal fun onBirthYearClick(birthYear: SelectableOption<Int>) {
        showOptionSelectionDialog(
                title = resources.getString(R.string.birth_year),
                option = birthYear,
                optionToText = {
                    val calendar = Calendar.getInstance().apply {
                        set(it, 0, 1)
                    }
                    UiDateHelper.getYear(calendar.time)
                }
        )
    }

    /**
     * Every edit goes straight to onNameChanged, and submit only closes the dialog without calling
     * a save; the error shown is the one held by the state when the dialog opened.
     */
    private fun showNameInputDialog(state: ProfileEditorContract.State.ProfileEditor) {
        showDialog(
                title = resources.getString(R.string.enter_your_name),
                actions = listOf(
                        GuidedAction.TextInput(
                                id = NAME_INPUT_ID,
                                text = state.name,
                                hint = resources.getString(R.string.your_name),
                                error = state.nameInputError,
                                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME or InputType.TYPE_TEXT_FLAG_CAP_WORDS,
                                onTextChanged = state.onNameChanged,
                                onSubmit = { dismissDialog() }
                        )
                )
        )
    }

    /**
     * One row per option, in list order; choosing a row calls option.change with that value and
     * then dismisses, and an empty option list gives a dialog with no rows.
     */
    internal fun <T> showOptionSelectionDialog(
            title: String,
            option: SelectableOption<T>,
            optionToText: (T) -> String) {
        showDialog(
                title = title,
                actions = option.options.map {
                    GuidedAction.Simple(
                            title = optionToText(it),
                            onClick = {
                                option.change(it)
                                dismissDialog()
                            }
                    )
                }
        )
    }

    /**
     * Disable is listed before Enable; both report the choice and then close the dialog.
     */
    private fun showIsKidPropertyDialog(onIsKidChanged: (Boolean) -> Unit) {
        fun onVariantSelected(isKid: Boolean) {
            onIsKidChanged(isKid)
            dismissDialog()
        }

        showDialog(
                title = resources.getString(R.string.kid_s_profile),
                actions = listOfNotNull(
                        GuidedAction.Simple(
                                title = resources.getString(R.string.disable),
                                onClick = { onVariantSelected(false) }
                        ),
                        GuidedAction.Simple(
                                title = resources.getString(R.string.enable),
                                onClick = { onVariantSelected(true) }
                        )
                )
        )
    }

    /**
     * The PIN creation page is asked to turn on parental control once a PIN is created.
     */
    override fun goToSetPinCodePageAndEnableParentalControl() {
        router.createPin(enableParentalControlWhenCreated = true)
    }

    override fun closePage() {
        holder.closeFlow()
    }

    /**
     * The guided flow is closed before navigating, and clean = true is passed along with the
     * optional welcome user name.
     */
    override fun closeAndGoTo(page: PageItem, showWelcomeForUser: String?) {
        holder.closeFlow()
        router.showPage(page = page, showWelcomeFor = showWelcomeForUser, clean = true)
    }

    /**
     * Goes through the dialog helper directly because this dialog is a custom fragment rather than
     * a guided action list; a pick calls select and then dismisses.
     */
    override fun showAvatarSelectionDialog(availableAvatars: List<AvatarItem>, select: (AvatarItem) -> Unit) {
        dialogHelper.showDialog(ProfileAvatarSelectionDialog(availableAvatars, {
            select(it)
            dismissDialog()
        }))
    }

    /**
     * Activate hands control to enableParentalControl without dismissing here, unlike Not now,
     * which only closes the dialog.
     */
    override fun showEnableParentalControlDialog(enableParentalControl: () -> Unit) {
        showDialog(
                title = resources.getString(R.string.parental_control),
                message = resources.getString(R.string.enable_parental_control_suggestion_message),
                actions = listOfNotNull(
                        GuidedAction.Simple(
                                title = resources.getString(R.string.activate),
                                onClick = enableParentalControl
                        ),
                        GuidedAction.Simple(
                                title = resources.getString(R.string.not_now),
                                onClick = { dismissDialog() }
                        )
                )
        )
    }

    /**
     * Create calls setPinCode without dismissing, while Not now only closes the dialog.
     */
    override fun showSetPinCodeDialog(setPinCode: () -> Unit) {
        showDialog(
                title = resources.getString(R.string.set_pin_suggestion_title),
                message = resources.getString(R.string.set_pin_suggestion_message),
                actions = listOfNotNull(
                        GuidedAction.Simple(
                                title = resources.getString(R.string.create),
                                onClick = setPinCode
                        ),
                        GuidedAction.Simple(
                                title = resources.getString(R.string.not_now),
                                onClick = { dismissDialog() }
                        )
                )
        )
    }

    /**
     * Wait closes the dialog and lets saving go on; Exit calls cancelSave with no dismissal here.
     */
    override fun showCancelSaveDialog(cancelSave: () -> Unit) {
        showDialog(
                title = resources.getString(R.string.saving_in_progress),
                message = resources.getString(R.string.data_may_be_lost_if_you_exit_now),
                actions = listOfNotNull(
                        GuidedAction.Simple(
                                title = resources.getString(R.string.wait),
                                onClick = { dismissDialog() }
                        ),
                        GuidedAction.Simple(
                                title = resources.getString(R.string.exit),
                                onClick = cancelSave
                        )
                )
        )
    }

    /**
     * Passes a null title so only the error message and a single OK row appear.
     */
    override fun showDeleteErrorDialog() {
        showDialog(
                title = null,
                message = resources.getString(R.string.profile_delete_error),
                actions = listOf(
                        GuidedAction.Simple(
                                title = resources.getString(R.string.ok),
                                onClick = { dismissDialog() }
                        )
                )
        )
    }

    /**
     * The profile name is formatted into the confirmation message; OK calls delete without
     * dismissing, and cancel only closes the dialog.
     */
    fun showDeleteConfirmationDialog(profileName: String, delete: () -> Unit) {
        showDialog(
                message = resources.getString(R.string.delete_confirmation_title, profileName),
                actions = listOfNotNull(
                        GuidedAction.Simple(
                                title = resources.getString(R.string.ok),
                                onClick = delete
                        ),
                        GuidedAction.Simple(
                                title = resources.getString(android.R.string.cancel),
                                onClick = { dismissDialog() }
                        )
                )
        )
    }

    /**
     * The only row is close without save, so this dialog offers no way to just dismiss it and
     * stay.
     */
    override fun showSaveErrorDialog(text: String, closeWithoutSave: () -> Unit) {
        showDialog(
                message = text,
                actions = listOf(
                        GuidedAction.Simple(
                                title = resources.getString(R.string.close_without_save),
                                onClick = closeWithoutSave
                        )
                )
        )
    }

    /**
     * Title and message default to null so callers can leave either out.
     */
    private fun showDialog(title: String? = null, message: String? = null, actions: List<GuidedAction>) {
        dialogHelper.showGuidedDialog(title = title, message = message, actions = actions)
    }

    internal fun dismissDialog() {
        dialogHelper.dismissDialog()
    }

    companion object {
        /**
         * The same id is used by the new-profile name field and by the name field in the edit
         * dialog.
         */
        private const val NAME_INPUT_ID = "name_id"
    }
}
