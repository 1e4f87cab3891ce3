/*
 * Contract for paying with a new card: the presenter takes retries and string messages from a web
 * form, while the view shows the payment and its status and can close the flow.
 */
package com.talnemex.v3.contract

import by.a1.smartphone.screens.payments.indirectPayments.newCardPayment.NewCardPaymentStatus
import com.talnemex.v3.items.payments.IndirectPaymentItem

object NewCardPayment {

    interface View {
        fun showPayment(payment: IndirectPaymentItem)
        fun showStatus(status: NewCardPaymentStatus)
        fun closePaymentFlow()

        val connection: Connection.View
    }

    interface Presenter {
        fun tryAgain()
        fun handleWebFormMessage(message: String)
    }
}
