/*
 * New-password step: the presenter takes each edit and the set request, and the view reports
 * errors by resource id or goes to sign-in with the phone.
 */
package com.talnemex.v3.contract

object ResetPasswordEnterNewScreen {

    interface View {
        fun showPassword(password: String)
        fun showErrorRes(errorRes: Int)
        fun goToSignIn(phone: String)
    }

    interface Presenter {
        fun onPasswordChanged(password: String)
        fun setNewPassword()
    }
}
