package com.talnemex.leanback.views

import android.text.InputType
import androidx.leanback.widget.GuidedAction
import androidx.leanback.widget.GuidedActionTextInput
import by.a1.common.content.pages.dtos.PageItem
import com.talnemex.leanback.R
import com.talnemex.leanback.utils.guided.GuidedStep
import com.talnemex.leanback.utils.guided.GuidedStepsHost
import com.talnemex.leanback.utils.guided.OnGuidedActionClickListener
import com.talnemex.leanback.views.items.TextInputView
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.ConfirmUserBySmsScreen
import com.talnemex.v3.navigation.Router

/**
 * The sign-up's confirmation by the code sent by SMS, as the guided steps of [host]: the code, the
 * confirmation and a resend that waits for its timer.
 */
class ConfirmUserBySmsScreenView(private val host: GuidedStepsHost, private val router: Router) :
    MvpView<ConfirmUserBySmsScreen.Presenter>(), ConfirmUserBySmsScreen.View {

    private val context = host.context

    private val codeInput = GuidedActionTextInput.Builder(context).editable(true)
        .description(R.string.sms_code)
        .editInputType(InputType.TYPE_CLASS_NUMBER)
        .descriptionEditable(false)
        .build()

    private val confirmButton = GuidedAction.Builder(context).title(R.string.next).build()
    private val resendButton = GuidedAction.Builder(context).title(R.string.resend_security_code).build()
    private val cancelNo = GuidedAction.Builder(context).title(R.string.no).build()
    private val cancelYes = GuidedAction.Builder(context).title(R.string.yes).build()

    override val codeView = TextInputView(codeInput, context)

    override val sendCodeTimerView =
        CountdownTimerView(host, resendButton, R.string.resend_security_code_after, R.string.resend_security_code)

    private val listener = OnGuidedActionClickListener { action ->
        when (action) {
            confirmButton -> presenter?.confirmUser()
            resendButton -> presenter?.resendCode()
            cancelYes -> presenter?.backToSignIn()
            cancelNo -> host.onBackPressed()
        }
    }

    override fun showPhoneToConfirm(phone: String) {
        host.showGuidedStep(
            GuidedStep.Builder()
                .title(context.getString(R.string.enter_security_code))
                .message(phone)
                .add(codeInput)
                .add(confirmButton)
                .add(resendButton)
                .listener(listener)
                .asRoot()
                .build()
        )
    }

    override fun goToMainPage(page: PageItem) {
        router.showPage(page, null, true)
    }

    override fun showCodeSendingError() {
        codeView.showError(R.string.unknown_server_error)
    }

    override fun enableConfirmationButton() = setEnabled(confirmButton, true)

    override fun disableConfirmationButton() = setEnabled(confirmButton, false)

    override fun enableResendCode() = setEnabled(resendButton, true)

    override fun disableResendCode() = setEnabled(resendButton, false)

    override fun showCancelRegistrationDialog() {
        host.showGuidedStep(
            GuidedStep.Builder()
                .message(context.getString(R.string.cancel_registration_message))
                .add(cancelNo)
                .add(cancelYes)
                .listener(listener)
                .build()
        )
    }

    private fun setEnabled(action: GuidedAction, enabled: Boolean) {
        action.isEnabled = enabled
        host.notifyActionChanged(action)
    }
}
