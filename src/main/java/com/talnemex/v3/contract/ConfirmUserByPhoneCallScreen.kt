/*
 * The presenter requests a confirmation call; the view shows one of four states with the phone
 * number, or navigates onward.
 */
package com.talnemex.v3.contract

object ConfirmUserByPhoneCallScreen {
    enum class State {
        Loading, Error, Idle, Completed
    }


    interface View {
        fun showState(state: State, phone: String)
        fun goToMainPage()
        fun goToPhoneDialer(phone: String)
    }

    interface Presenter {
        fun requestPhoneCall()
    }
}
