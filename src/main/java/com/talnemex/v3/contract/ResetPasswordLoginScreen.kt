/*
 * First reset step: after the user enters a phone, continueWithPhone leads the view to
 * confirmation by call or SMS, an unknown-user dialog, or an error resource.
 */
package com.talnemex.v3.contract

object ResetPasswordLoginScreen {

    interface View {
        fun showKeyboard()
        fun showErrorRes(errorRes: Int)
        fun startConfirmationByPhone(phone: String)
        fun startConfirmationBySms(phone: String)
        fun selectFindButton()
        fun showUserNotExistDialog()
        fun showPhone(phone: String)
    }

    interface Presenter {
        fun onPhoneChanged(phone: String)
        fun continueWithPhone()
    }
}
