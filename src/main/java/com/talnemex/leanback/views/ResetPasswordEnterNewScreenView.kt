/*
 * Collects a new password as the last step of a password reset on a guided screen. Each text input
 * in the password field is forwarded to the presenter, which can write text back through
 * showPassword or report an error through showErrorRes. Done asks the presenter to apply the
 * password, and goToSignIn then routes to sign-in with the phone. Pressing back asks for
 * confirmation before leaving the flow for the main screen.
 */
package com.talnemex.leanback.views

import android.text.InputType
import androidx.leanback.widget.GuidedAction
import androidx.leanback.widget.GuidedActionTextInput
import com.talnemex.kotlin.extensions.rx.subscribeBy
import com.talnemex.leanback.R
import com.talnemex.leanback.utils.guided.Dialog
import com.talnemex.leanback.utils.guided.Guidance
import com.talnemex.leanback.utils.guided.GuidedScreen
import com.talnemex.v3.contract.ResetPasswordEnterNewScreen
import com.talnemex.v3.navigation.Router

class ResetPasswordEnterNewScreenView(screen: GuidedScreen, private val router: Router) :
    GuidedMvpView<ResetPasswordEnterNewScreen.Presenter>(screen),
    ResetPasswordEnterNewScreen.View {

    private val passwordInput = GuidedActionTextInput.Builder(context).editable(true)
        .description(R.string.password)
        .editInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
        .descriptionEditable(false)
        .build().apply {
            // The passed string is ignored, because onTextChanged reads the field's current title
            // instead.
            setOnTextInputListener(object : GuidedActionTextInput.OnTextInput {
                override fun onTextInput(s: String) {
                    onTextChanged()
                }
            })
        }

    private val doneButton = GuidedAction.Builder(context)
        .title(R.string.done)
        .build()

    init {
        screen.updateGuidance(
            Guidance(
                resources.getString(R.string.password_reset),
                resources.getString(R.string.enter_new_password_for_sign_in)
            )
        )
        // The actions are posted first so the password field is on the screen when it is opened
        // for editing below.
        screen.updateActions(listOf(passwordInput, doneButton))

        //open keyboard
        screen.openInEditMode(passwordInput)
    }

    private fun onTextChanged() {
        // This reads the field's title, so the presenter receives the whole current text, not just
        // the change.
        presenter?.onPasswordChanged(passwordInput.title.toString())
    }

    override fun onActionClicked(action: GuidedAction) {
        if (action == doneButton)
            // No password is passed here; the presenter must use the value it collected through
            // onPasswordChanged.
            presenter?.setNewPassword()
    }

    override fun showPassword(password: String) {
        // This writes the field's title, the same property onTextChanged reads.
        passwordInput.title = password
    }

    override fun showErrorRes(errorRes: Int) {
        passwordInput.setError(resources.getString(errorRes))
    }

    override fun goToSignIn(phone: String) = router.signIn(phone)

    /**
     * This is public, not an override, so the host must call it for back presses to get the
     * confirmation. Only a yes answer leaves for main; a no, or a null dialog, keeps the user on
     * this page.
     */
    fun handleBackPressed() {
        screen.showDialog(
            Dialog(null,
                context.getString(R.string.password_reset_exit_question),
                context.getString(R.string.yes),
                context.getString(R.string.no)
            )
        )?.subscribeBy {
            if (it) {
                router.resumeMain()
            }
        }
    }
}
