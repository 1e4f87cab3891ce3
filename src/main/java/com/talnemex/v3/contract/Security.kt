/*
 * Security settings contract: the presenter turns PIN, fingerprint and parental control on or off,
 * while the view renders a SecurityStatus screen state and exposes a pin-code validator subview.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.SecurityStatus

object Security {
    interface Presenter {
        fun enablePin()
        fun changePin()
        fun disablePin()
        fun enableFingerprint()
        fun disableFingerprint()
        fun enableParentalControl()
        fun disableParentalControl()
    }

    interface View : ScreenView<SecurityStatus> {
        val pinCodeValidatorView: PinCodeValidator.View
    }
}
