/*
 * Presenter for a cash payment screen that passes the payment's paymentUrl to the view as
 * instructions each time a view attaches.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.CashPayment
import com.talnemex.v3.items.payments.IndirectPaymentItem

class CashPaymentPresenter(val payment: IndirectPaymentItem) : MvpPresenter<CashPayment.View>(), CashPayment.Presenter {
    val connection = bindChildTo(ConnectionPresenter()) { it.connection }

    override fun onViewAttached() {
        super.onViewAttached()
        view?.showInstructions(payment.paymentUrl)
    }
}
