/*
 * Contract for PIN and fingerprint checks: the presenter gets the entered code, change-pin
 * requests and hidden-input events, while the view toggles the inputs and shows loading and
 * errors.
 */
package com.talnemex.v3.contract

object PinCodeValidator {

    interface View {
        fun showPinCodeInput()
        fun hidePinCodeInput()

        fun showFingerprintLogo()
        fun hideFingerprintLogo()
        fun showFingerprintError(error: String)

        fun showLoading()

        fun showCodeVerificationError()
        fun showWrongCodeError()
    }

    interface Presenter {
        fun onPinCodeEntered(code: String)
        fun changePin()
        fun onInputHidden()
    }
}
