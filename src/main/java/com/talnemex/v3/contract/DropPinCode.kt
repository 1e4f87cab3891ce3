/*
 * Contract for removing a PIN, checked either by the PIN or, after switching input, by the
 * password; the view reports wrong input, too many requests, loading, closing and fingerprint
 * status.
 */
package com.talnemex.v3.contract

object DropPinCode {
    interface View : CanBeClosed, CanIndicateLoading {
        fun showPinInput()
        fun showPasswordInput()

        fun showWrongPinError()
        fun showWrongPasswordError()

        fun showToManyRequestsError()

        fun showFingerprintLogo()
        fun hideFingerprintLogo()
        fun showFingerprintError(error: String)
    }

    interface Presenter {
        fun handleBackButton(): Boolean
        fun dropPin(pin: String)
        fun switchToPasswordInput()
        fun dropPinWithPassword(password: String)
    }
}
