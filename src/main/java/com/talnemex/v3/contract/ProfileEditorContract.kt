/*
 * Defines how a profile-editing screen and its presenter talk: the presenter pushes a State
 * through renderState and asks the view to open dialogs or navigate. User actions come back as
 * lambdas, either carried inside the state or handed to each dialog method. Because of this the
 * Presenter interface declares no members.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.AvatarInfo
import com.talnemex.v3.items.AvatarItem
import com.talnemex.v3.items.ContentAgeRestriction
import com.talnemex.v3.items.Gender
import by.a1.common.content.pages.dtos.PageItem
import com.talnemex.v3.items.SelectableOption

object ProfileEditorContract {

    interface View {
        fun renderState(state: State)

        val pinCodeValidatorView: PinCodeValidator.View

        /**
         * Each dialog method takes the follow-up action as a lambda for the view to invoke, so the
         * view never calls into the presenter directly.
         */
        fun showSetPinCodeDialog(setPinCode: () -> Unit)

        fun goToSetPinCodePageAndEnableParentalControl()

        fun showEnableParentalControlDialog(enableParentalControl: () -> Unit)

        fun showCancelSaveDialog(cancelSave: () -> Unit)

        fun showAvatarSelectionDialog(
            availableAvatars: List<AvatarItem>,
            select: (AvatarItem) -> Unit
        )

        fun showDeleteErrorDialog()

        fun closePage()

        fun closeAndGoTo(page: PageItem, showWelcomeForUser: String?)

        fun showSaveErrorDialog(text: String, closeWithoutSave: () -> Unit)
    }

    /**
     * One of four states is rendered at a time. The two data classes carry their own input
     * callbacks, so rendering a new state also replaces the handlers the view should call.
     */
    sealed class State {
        object Loading : State()

        data class NewProfileInput(
            val name: String,
            val error: String?,
            val onNameChanged: (String) -> Unit,
            val onSubmit: () -> Unit
        ) : State()

        /**
         * Nullable fields mark absence: a null delete or switchToThisProfile lambda means that
         * action is not offered, and a null birthYear, gender or isKid leaves that value unset,
         * while ageRestriction is always present.
         */
        data class ProfileEditor(
            val name: String,
            val onNameChanged: (String) -> Unit,
            val nameInputError: String?,

            val birthYear: SelectableOption<Int>?,
            val gender: SelectableOption<Gender>?,
            val isKid: Boolean?,
            val onIsKidChanged: (Boolean?) -> Unit,
            val ageRestriction: SelectableOption<ContentAgeRestriction>,

            val isCurrentProfile: Boolean,
            val avatar: AvatarInfo,
            val changeAvatar: () -> Unit,

            val delete: (() -> Unit)?,
            val switchToThisProfile: (() -> Unit)?
        ) : State()

        object Saving : State()
    }

    interface Presenter
}
