/*
 * Lets the user enter the SMS security code during a password reset on a guided screen. The screen
 * holds a code field, a Next button and a Resend button. Next sends the typed text to the
 * presenter, and Resend asks for a new code. The presenter drives the Resend button's countdown
 * label and enabled state, and each change reposts the full action list so the screen redraws.
 * Automatic SMS reading is reported as unavailable, and a verified code moves on to the
 * new-password page.
 */
package com.talnemex.leanback.views

import android.text.InputType
import androidx.leanback.widget.GuidedAction
import androidx.leanback.widget.GuidedActionTextInput
import com.talnemex.leanback.R
import com.talnemex.leanback.utils.guided.Guidance
import com.talnemex.leanback.utils.guided.GuidedScreen
import com.talnemex.v3.contract.ResetPasswordConfirmBySmsScreen
import com.talnemex.v3.navigation.Router
import rx.Single

class ResetPasswordConfirmBySmsScreenView(screen: GuidedScreen,
                                          private val router: Router) :
        GuidedMvpView<ResetPasswordConfirmBySmsScreen.Presenter>(screen),
        ResetPasswordConfirmBySmsScreen.View {

    /**
     * The password input type masks the code as it is typed and turns off suggestions.
     */
    private val codeInput = GuidedActionTextInput.Builder(context).editable(true)
            .description(R.string.sms_code)
            .editInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
            .descriptionEditable(false)
            .build()

    private val resendButton = GuidedAction.Builder(context)
            .title(R.string.resend_security_code)
            .build()

    private val nextButton = GuidedAction.Builder(context)
            .title(R.string.next)
            .build()

    /**
     * The same three action objects are reposted in fixed order. Changing an action's title or
     * enabled flag is followed by this call so the screen shows the change.
     */
    private fun updateActions() {
        screen.updateActions(listOf(codeInput, nextButton, resendButton))
    }

    init {
        screen.updateGuidance(Guidance(resources.getString(R.string.password_reset),
                resources.getString(R.string.enter_security_code)))

        updateActions()
    }

    override fun onActionClicked(action: GuidedAction) {
        if (action == nextButton)
            // The field's title holds the entered text, which is sent as is, with no trimming or
            // checks here.
            presenter?.sendCode(codeInput.title.toString())
        else if (action == resendButton)
            presenter?.resendCode()
    }

    override fun showErrorRes(errrorRes: Int) {
        codeInput.setError(resources.getString(errrorRes))
    }

    /**
     * The remaining seconds fill the template; for example, 30 gives the resend-after text with
     * 30. The enabled state is left unchanged.
     */
    override fun setSecondsToResend(seconds: Long) {
        resendButton.title = resources.getString(R.string.resend_security_code_after, seconds)
        updateActions()
    }

    /**
     * This always answers false at once, so no automatic SMS reading happens on this screen.
     */
    override fun prepareSmsCodeRead(): Single<Boolean> = Single.just(false)

    override fun setEnabledResendButton(enable: Boolean) {
        // This restores the plain label, dropping any countdown text set by setSecondsToResend.
        resendButton.title = resources.getString(R.string.resend_security_code)
        resendButton.isEnabled = enable
        updateActions()
    }

    /**
     * The phone and the verified code are passed on so the next page can complete the reset.
     */
    override fun goToPasswordInput(phone: String, code: String) =
            router.showPasswordResetEnterNewPage(phone, code)
}
