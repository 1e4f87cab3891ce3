/*
 * Provides the shared phone-and-password sign-in view for a guided-step screen. It builds the
 * phone, password and sign-in actions, routes their clicks to the presenter, and carries out
 * presenter requests such as dialogs, navigation and closing. The action objects and the two
 * enable flags are shared with subclasses, which assemble the actual step from them.
 * setupVisibility must run before a subclass builds its step, because the flags are read only when
 * the step is built.
 */
package com.talnemex.leanback.views

import android.app.Activity
import android.app.AlertDialog
import android.text.InputType

import androidx.leanback.widget.GuidedAction
import androidx.leanback.widget.GuidedActionTextInput

import com.talnemex.features.dialog.AlertDialogState
import com.talnemex.leanback.R
import com.talnemex.leanback.utils.guided.GuidedSentenceUtils
import com.talnemex.leanback.utils.guided.GuidedStepsHost
import com.talnemex.leanback.utils.guided.OnGuidedActionClickListener
import com.talnemex.leanback.views.items.TextInputView
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.SignInBase
import by.a1.common.content.pages.dtos.PageItem
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.utils.SmartLock

/**
 * passwordInputType defaults to a masked text password without suggestions, and subclasses may
 * pass another input type.
 */
open class SignInBaseView<TPresenter : SignInBase.Presenter>(
    protected val host: GuidedStepsHost,
    val activity: Activity,
    passwordInputType: Int = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
) : MvpView<TPresenter>(), SignInBase.View {

    protected val actionPhone = GuidedActionTextInput.Builder(host.context)
        .editable(true)
        .description(R.string.mobile_phone_number)
        .editInputType(InputType.TYPE_CLASS_PHONE or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
        .descriptionEditable(false)
        .build()

    protected val actionPassword: GuidedActionTextInput = GuidedActionTextInput.Builder(host.context)
        .editable(true)
        .description(R.string.password)
        .editInputType(passwordInputType)
        .descriptionEditable(false)
        .build()

    protected val actionSignIn = GuidedAction.Builder(host.context)
        .title(R.string.sign_in_action)
        .build()

    override val phoneView = TextInputView(actionPhone, host.context)
    override val passwordView = TextInputView(actionPassword, host.context)

    /**
     * Both flags start false, so optional actions stay out of the step until setupVisibility sets
     * them.
     */
    protected var getPasswordEnabled: Boolean = false
    protected var resetPasswordEnabled: Boolean = false

    /**
     * Requires the host to also be an Activity; otherwise construction throws ClassCastException.
     */
    private val router = RouterImpl(host as Activity)

    /**
     * One listener instance is handed to each built step. It calls the open handleActionClick, so
     * subclass overrides apply.
     */
    protected val onActionClickedListener = OnGuidedActionClickListener { action ->
        handleActionClick(action)
    }

    override fun goToFbSignIn() {}

    override fun goToVkSignIn() {}

    /**
     * Each button reports its Result through onResult, and when onResult is null a click only
     * closes the dialog.
     */
    override fun showAuthorizeByProviderDialog(dialogState: AlertDialogState) {
        AlertDialog.Builder(activity)
            .setTitle(dialogState.title)
            .setMessage(dialogState.message)
            .setNegativeButton(dialogState.negativeButtonText) { dialog, which ->
                dialogState.onResult?.let { it(AlertDialogState.Result.NEGATIVE) }
            }
            .setPositiveButton(dialogState.positiveButtonText) { dialog, which ->
                dialogState.onResult?.let { it(AlertDialogState.Result.POSITIVE) }
            }
            .show()
    }

    override fun showMsisdnAuth(number: String) {
    }

    override fun setupVisibility(reset: Boolean, registration: Boolean) {
        resetPasswordEnabled = reset
        getPasswordEnabled = registration
    }

    override fun showLoading() {}

    override fun hideLoading() {}

    /**
     * A sign-in click goes to the presenter and is dropped if no presenter is attached; any other
     * action is treated as a link inside a sentence.
     */
    protected open fun handleActionClick(action: GuidedAction) {
        when (action) {
            actionSignIn -> presenter?.signIn()
            else -> GuidedSentenceUtils.handleLinkClick(host.context, action)
        }
    }

    override fun showMainPage(page: PageItem) {
        router.showPage(page, null, true)
    }

    override fun resolveSmartLockException(resolvable: SmartLock.Resolvable) {
        resolvable.startResolutionForResult(activity)
    }

    override fun close() {
        host.finish()
    }
}
