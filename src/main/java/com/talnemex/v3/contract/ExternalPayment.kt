/*
 * View shows an indirect payment item; the presenter declares no methods.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.payments.IndirectPaymentItem

object ExternalPayment {
    interface View {
        fun showPayment(payment: IndirectPaymentItem)
    }

    interface Presenter
}
