/*
 * Extends the base sign-in view with sign-up and password-reset actions and a sentence explaining
 * registration. setupVisibility keeps the base flags and also enables or disables the two extra
 * actions. updateWhyRegisterSentence then builds the root step from those flags and the shared
 * actions. Clicks on the extra actions start presenter flows, and everything else falls back to
 * the base handling.
 */
package com.talnemex.leanback.views

import androidx.fragment.app.FragmentActivity
import androidx.leanback.widget.GuidedAction

import com.talnemex.leanback.R
import com.talnemex.leanback.utils.guided.GuidedSentenceUtils
import com.talnemex.leanback.utils.guided.GuidedStep
import com.talnemex.leanback.utils.guided.GuidedStepsHost
import by.a1.common.api.auth.config.license.SentenceWithLinks
import com.talnemex.v3.contract.SignInDefault

class SignInDefaultView(host: GuidedStepsHost, activity: FragmentActivity) :
    SignInBaseView<SignInDefault.Presenter>(host, activity),
    SignInDefault.View {

    private val actionSignUp = GuidedAction.Builder(host.context)
        .title(R.string.sign_up_action)
        .build()

    private val resetPassword = GuidedAction.Builder(host.context)
        .title(R.string.forgot_your_password_question)
        .build()

    override fun setupVisibility(reset: Boolean, registration: Boolean) {
        super.setupVisibility(reset, registration)
        resetPassword.isEnabled = reset
        actionSignUp.isEnabled = registration
    }

    /**
     * For registration true and reset false, the step holds phone, password, sign in, sign up and
     * the sentence. If createSentenceAction returns null, the sentence is left out.
     */
    override fun updateWhyRegisterSentence(sentence: SentenceWithLinks) {
        val context = host.context
        val whyRegisterAction = GuidedSentenceUtils.createSentenceAction(context, sentence)
        host.showGuidedStep(
            GuidedStep.Builder()
                .title(context.getString(R.string.sign_in))
                .add(actionPhone)
                .add(actionPassword)
                .add(actionSignIn)
                .addWhen(getPasswordEnabled, actionSignUp)
                .addWhen(resetPasswordEnabled, resetPassword)
                .addWhen(whyRegisterAction != null && getPasswordEnabled, whyRegisterAction)
                .listener(onActionClickedListener)
                .asRoot()
                .build()
        )
    }

    /**
     * The extra actions are checked first, so only unmatched ones reach sign-in or link handling.
     */
    override fun handleActionClick(action: GuidedAction) {
        when (action) {
            actionSignUp -> presenter?.startSignUpFlow()
            resetPassword -> presenter?.startPasswordResetFlow()
            else -> super.handleActionClick(action)
        }
    }
}
