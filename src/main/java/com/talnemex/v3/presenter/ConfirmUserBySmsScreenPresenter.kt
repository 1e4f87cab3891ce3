/*
 * Runs the SMS confirmation step of registration for the given phone. A child text-input presenter
 * holds the typed code, and every text change recomputes whether the confirm button is enabled. A
 * child countdown timer gates the resend button through its start and stop callbacks. Confirming
 * sends the code to the confirmation interactor. On success, the presenter signs in with the
 * stored phone and password, then either loads the main page or falls back to sign-in.
 */
package com.talnemex.v3.presenter

import com.talnemex.api.ApiClient
import by.a1.common.api.errors.ApiError
import com.talnemex.features.auth.AuthManager
import com.talnemex.lib.R
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.utils.PageUtil
import com.talnemex.v3.contract.ConfirmUserBySmsScreen
import com.talnemex.v3.interactors.auth.ConfirmUserInteractor
import com.talnemex.v3.interactors.auth.ResendUserConfirmationCodeBySms
import com.talnemex.v3.interactors.pages.GetMainPageInteractor

class ConfirmUserBySmsScreenPresenter(
        private val phone: String,
        private val password: String,
        isCodeSent: Boolean)
    : MvpPresenter<ConfirmUserBySmsScreen.View>(), ConfirmUserBySmsScreen.Presenter {

    companion object {
        /**
         * Resend lockout of 60000 ms, applied to the timer both at construction and after each
         * successful resend.
         */
        private const val CODE_RESEND_INTERVAL_MS = 60000
        /**
         * Required code length. Both the button state and confirmUser test text length against it,
         * so a 3- or 5-character code is rejected before any request.
         */
        private const val CONFIRMATION_CODE_LENGTH = 4
    }

    private val getMainPage = GetMainPageInteractor()

    private val resendConfirmation = ResendUserConfirmationCodeBySms()
    private val confirmUser = ConfirmUserInteractor()

    /**
     * Each edit of the code field re-runs the length check, so the confirm button follows the text
     * as it is typed.
     */
    private val codePresenter = bindChildTo(TextInputPresenter(object : TextInputPresenter.OnTextChangedListener {
        override fun onTextChanged() {
            updateConfirmationButtonAvailability()
        }

    }), { codeView })

    /**
     * Timer callbacks are the only place, besides onViewAttached, that toggle the resend button.
     */
    private val resendCodeTimerPresenter: CountdownTimerPresenter = bindChildTo(CountdownTimerPresenter(object : CountdownTimerPresenter.OnTimerListener {
        override fun onTimerStopped() {
            view?.enableResendCode()
        }

        override fun onTimerStarted() {
            view?.disableResendCode()
        }

    }), { sendCodeTimerView })

    init {
        // When the caller reports a code already sent, the timer gets the resend offset up front
        // instead of only after a manual resend.
        if (isCodeSent) {
            // Set offset for resend code timer
            resendCodeTimerPresenter.setOffsetFromNow(CODE_RESEND_INTERVAL_MS)
        }
    }


    override fun onViewAttached() {
        super.onViewAttached()

        view?.showPhoneToConfirm(phone)

        // On reattach, the timer may have stopped or started while no view was present, so the
        // resend button is re-derived from its current state.
        if (resendCodeTimerPresenter.isStopped) {
            view?.enableResendCode()
        } else {
            view?.disableResendCode()
        }

        updateConfirmationButtonAvailability()
    }

    override fun resendCode() {
        // Failure shows a sending error. Success resets the offset and starts the timer, whose
        // onTimerStarted callback disables resend.
        resendConfirmation.toTask(phone, { view?.showCodeSendingError() }, {
            resendCodeTimerPresenter.setOffsetFromNow(CODE_RESEND_INTERVAL_MS)
            resendCodeTimerPresenter.start()
        }).runWhileViewAttached()
    }

    override fun confirmUser() {
        if (!codePresenter.isEmpty && codePresenter.text.length == CONFIRMATION_CODE_LENGTH) {
            confirmUser.toTask(ConfirmUserInteractor.Params(phone, codePresenter.text), {
                // Only an ApiError carrying invalid_confirmation_code is mapped to a field error
                // on the code input.
                if (it is ApiError && it.hasError("invalid_confirmation_code")) {
                    codePresenter.setError(R.string.invalid_confirmation_code)
                }
            }, { onUserConfirmed() }).runWhileViewAttached()
        } else {
            codePresenter.setError(R.string.enter_valid_confirmation_code)
        }
    }

    override fun backToSignIn() {
        PageUtil.showSignIn()
    }


    override fun cancelRegistration() {
        view?.showCancelRegistrationDialog()
    }

    private fun updateConfirmationButtonAvailability() {
        if (!codePresenter.isEmpty && codePresenter.text.length == CONFIRMATION_CODE_LENGTH) {
            view?.enableConfirmationButton()
        } else {
            view?.disableConfirmationButton()
        }
    }

    private fun onUserConfirmed() {
        // Success and failure both go to onAuthComplete, which decides by the authenticator's
        // state. The task is tied to the presenter's lifetime rather than the view's.
        AuthManager.signInByPassword(phone, password)
                .toTask({ onAuthComplete() }, { onAuthComplete() }, AuthManager)
                .runWhilePresenterAlive()
    }

    private fun onAuthComplete() {
        // When sign-in left the user authorized, the main page is fetched and handed to the view;
        // otherwise the sign-in page is shown.
        if (ApiClient.getTokenAuthenticator().isUserAuthorized) {
            getMainPage.toTask { view?.goToMainPage(it) }
                    .runWhileViewAttached()
        } else {
            PageUtil.showSignIn()
        }
    }
}
