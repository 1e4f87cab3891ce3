/*
 * Phone-call step of a password reset: the view shows the state next to the phone number, and it
 * can open the dialer or continue to password input.
 */
package com.talnemex.v3.contract

object ResetPasswordConfirmByPhoneCallScreen {

    enum class State {
        Loading, Error, Idle
    }

    interface View {
        fun showState(state: State, phone: String)
        fun goToPhoneDialer(phone: String)
        fun goToPasswordInput(phone: String)
    }

    interface Presenter {
        fun requestPhoneCall()
    }
}
