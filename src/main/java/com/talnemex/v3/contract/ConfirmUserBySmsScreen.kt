/*
 * Contract for confirming a user by SMS code: the view exposes a code input and a countdown timer,
 * toggles the confirm and resend controls and reports sending errors, while the presenter resends,
 * confirms, cancels or returns to sign-in.
 */
package com.talnemex.v3.contract

import by.a1.common.utils.TextInput
import by.a1.common.content.pages.dtos.PageItem

object ConfirmUserBySmsScreen {
    interface View {
        fun showPhoneToConfirm(phone: String)
        fun goToMainPage(page: PageItem)
        fun showCodeSendingError()
        fun enableConfirmationButton()
        fun disableConfirmationButton()
        fun showCancelRegistrationDialog()
        fun enableResendCode()
        fun disableResendCode()
        val codeView: TextInput.View
        val sendCodeTimerView: CountdownTimer.View
    }

    interface Presenter {
        fun resendCode()
        fun confirmUser()
        fun cancelRegistration()
        fun backToSignIn()
    }
}
