/*
 * Contract for changing a PIN in stages: the presenter receives each entered value and the back
 * press, while the view shows the input for one InputStage with an optional Error, plus loading,
 * closing and fingerprint feedback.
 */
package com.talnemex.v3.contract

class ChangePinCode {
    enum class InputStage {
        OLD_PIN, PASSWORD, NEW_PIN, NEW_PIN_CONFIRMATION
    }

    enum class Error {
        WRONG_DATA, UNKNOWN_SERVER_ERROR
    }


    interface View : CanBeClosed, CanIndicateLoading {
        /**
         * A null error shows the stage without an error.
         */
        fun showInput(input: InputStage, error: Error?)

        fun showFingerprintLogo()
        fun hideFingerprintLogo()
        fun showFingerprintError(error: String)
    }

    interface Presenter {
        fun handleBack(): Boolean

        fun oldPinEntered(pin: String)
        fun newPinEntered(pin: String)
        fun newPinConfirmationEntered(pin: String)

        fun switchToPasswordMode()
        fun passwordEntered(password: String)
    }
}
