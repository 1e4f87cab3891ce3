/*
 * Creating a PIN takes two entries, a new PIN and then its confirmation; the view shows matching
 * inputs, errors, loading and closing.
 */
package com.talnemex.v3.contract

object CreatePinCode {
    interface View {
        fun showNewPinInput()
        fun showPinConfirmationInput()

        fun showPinCreationError()
        fun showWrongConfirmationError()

        fun showLoading()

        fun close()
    }

    interface Presenter {
        fun onPinCodeEntered(pin: String)
        fun onPinConfirmationEntered(pin: String)
    }
}
