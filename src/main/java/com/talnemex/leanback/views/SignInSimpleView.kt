/*
 * A variant of the sign-in view whose password field uses a phone-style input type and which
 * offers a get-password-by-SMS action. The same action object is shared with sendPasswordTimer and
 * toggled by enableSendPassword and disableSendPassword, each of which tells the host to refresh
 * it. showLicenseSentence builds the root step, and the SMS action appears only when the base
 * registration flag is set.
 */
package com.talnemex.leanback.views

import android.text.InputType

import androidx.fragment.app.FragmentActivity
import androidx.leanback.widget.GuidedAction

import com.talnemex.leanback.R
import com.talnemex.leanback.utils.guided.GuidedSentenceUtils
import com.talnemex.leanback.utils.guided.GuidedStep
import com.talnemex.leanback.utils.guided.GuidedStepsHost
import by.a1.common.api.auth.config.license.SentenceWithLinks
import com.talnemex.v3.contract.SignInSimple

class SignInSimpleView(host: GuidedStepsHost, activity: FragmentActivity) :
    SignInBaseView<SignInSimple.Presenter>(host, activity, InputType.TYPE_CLASS_PHONE or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS),
    SignInSimple.View {

    private val getPasswordBySms = GuidedAction.Builder(host.context)
        .title(R.string.get_password_by_sms)
        .build()

    override val sendPasswordTimer = CountdownTimerView(
        host,
        getPasswordBySms,
        R.string.get_password_by_sms_after,
        R.string.get_password_by_sms
    )

    /**
     * With getPasswordEnabled false and a non-null sentence action, the step holds phone,
     * password, sign in and the sentence.
     */
    override fun showLicenseSentence(sentence: SentenceWithLinks) {
        val context = host.context
        val licenseAction = GuidedSentenceUtils.createSentenceAction(context, sentence)
        host.showGuidedStep(
            GuidedStep.Builder()
                .title(context.getString(R.string.sign_in))
                .add(actionPhone)
                .add(actionPassword)
                .add(actionSignIn)
                .addWhen(getPasswordEnabled, getPasswordBySms)
                .addWhen(licenseAction != null, licenseAction)
                .listener(onActionClickedListener)
                .asRoot()
                .build()
        )
    }

    override fun handleActionClick(action: GuidedAction) {
        when (action) {
            getPasswordBySms -> presenter?.requestPasswordBySms()
            else -> super.handleActionClick(action)
        }
    }

    /**
     * Answers the presenter with false at once, without prompting the user.
     */
    override fun requestSmsPermission() {
        presenter?.onRequestSmsPermissionResult(false)
    }

    /**
     * The flag changes before notifyActionChanged, so the host redraws the row in its new state.
     */
    override fun enableSendPassword() {
        getPasswordBySms?.let {
            it.isEnabled = true
            host.notifyActionChanged(getPasswordBySms)
        }
    }

    override fun disableSendPassword() {
        getPasswordBySms?.let {
            it.isEnabled = false
            host.notifyActionChanged(getPasswordBySms)
        }
    }
}
