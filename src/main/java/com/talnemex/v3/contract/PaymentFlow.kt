package com.talnemex.v3.contract

import com.talnemex.v3.items.PaymentAcceptanceRequirement
import com.talnemex.v3.navigation.Router

object PaymentFlow {
    interface View {
        val router: Router
        val pinCodeValidatorView: PinCodeValidator.View

        fun showFullNameRequiredError()
        fun showPaymentInProgressError()
        fun showPaymentWarningDialog(requirement: PaymentAcceptanceRequirement)
    }

    interface Presenter {
        fun onPaymentWarningAccepted()
    }
}
