/*
 * Defines a key-handling view contract that exposes a router and a pin validator view and can
 * clear its presenters.
 */
package com.talnemex.androidtv.mvp.contracts

import com.talnemex.v3.contract.PinCodeValidator
import com.talnemex.v3.navigation.Router

object KeysHandler {
    interface View {
        val router: Router

        val pinCodeValidatorView: PinCodeValidator.View

        fun clearPresenters()
    }

    interface Presenter
}
