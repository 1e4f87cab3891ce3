/*
 * Shows a password-reset screen with one phone-number text input and a "find my account" button,
 * and passes user input to the presenter while carrying out the presenter's display and navigation
 * requests. The guidance text and both actions are set once at construction. Each text change
 * sends the input's current title to the presenter, and clicking the button asks it to continue
 * with that phone. From there the presenter can set the phone text or an error, focus the input or
 * button, show a user-not-found dialog, or route to a dial or SMS confirmation page.
 */
package com.talnemex.leanback.views

import android.text.InputType
import androidx.annotation.StringRes
import androidx.leanback.widget.GuidedAction
import androidx.leanback.widget.GuidedActionTextInput
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.leanback.R
import com.talnemex.leanback.utils.guided.Dialog
import com.talnemex.leanback.utils.guided.Guidance
import com.talnemex.leanback.utils.guided.GuidedScreen
import com.talnemex.v3.contract.ResetPasswordLoginScreen
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.presenter.ResetPasswordLoginScreenPresenter

class ResetPasswordLoginScreenView(screen: GuidedScreen, private val router: Router) : GuidedMvpView<ResetPasswordLoginScreenPresenter>(screen), ResetPasswordLoginScreen.View {
    /**
     * The input uses a phone keyboard with suggestions off, and only its title (the typed number)
     * can be edited, not its description.
     */
    private val phoneInput = GuidedActionTextInput.Builder(context)
            .editable(true)
            .description(R.string.mobile_phone_number)
            .editInputType(InputType.TYPE_CLASS_PHONE or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
            .descriptionEditable(false)
            .build().apply {
                // Every text input event triggers onTextChanged, so the presenter sees each edit
                // rather than only the final value.
                setOnTextInputListener(GuidedActionTextInput.OnTextInput {
                    onTextChanged()
                })
            }

    private val findButton = GuidedAction.Builder(context)
            .title(R.string.find_my_account)
            .build()

    init {
        screen.updateGuidance(Guidance(resources.getString(R.string.password_reset),
                resources.getString(R.string.password_reset_login_text_hint)))
        screen.updateActions(listOf(phoneInput, findButton))
    }

    private fun onTextChanged() {
        // The title holds the typed text. Before a presenter is attached, the edit is not
        // reported.
        presenter?.onPhoneChanged(phoneInput?.title.toString())
    }

    override fun onActionClicked(action: GuidedAction) {
        when (action) {
            // Clicks on the phone input itself are ignored here.
            findButton -> presenter?.continueWithPhone()
        }
    }

    override fun showKeyboard() {
        screen.openInEditMode(phoneInput)
    }

    override fun selectFindButton() {
        screen.setSelected(findButton)
    }

    override fun showPhone(phone: String) {
        phoneInput.title = phone
    }

    override fun showErrorRes(@StringRes errorRes: Int) {
        phoneInput.error = resources.getString(errorRes)
    }

    override fun showUserNotExistDialog() {
        screen.showDialog(Dialog(context.getString(R.string.user_not_found),
                context.getString(R.string.user_not_found_create_acc),
                context.getString(R.string.sign_up_action),
                context.getString(android.R.string.cancel)
        ))?.subscribeBy(
                onSuccess = {
                    if (it) {
                        // The number is read when the user confirms, so it is whatever the input
                        // holds then. A false result (cancel) does nothing.
                        router.signUp(phoneInput.title.toString())
                    }
                }
        )
    }

    override fun startConfirmationByPhone(phone: String) {
        router.showPasswordResetPhoneConfirmByDialPage(phone)
    }

    override fun startConfirmationBySms(phone: String) {
        router.showPasswordResetPhoneConfirmBySmsPage(phone)
    }
}
