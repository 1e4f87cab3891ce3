package com.talnemex.v3.contract

import by.a1.common.payments.IndirectPaymentItem

object ExternalPayment {
    interface View {
        /**
         * Shows an indirect payment item. The presenter declares no methods.
         */
        fun showPayment(payment: IndirectPaymentItem)
    }

    interface Presenter
}
