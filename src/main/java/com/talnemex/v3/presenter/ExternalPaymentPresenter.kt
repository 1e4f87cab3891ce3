/*
 * Shows the indirect payment given at construction on each view attach; it holds no other state
 * and makes no calls.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.contract.ExternalPayment
import com.talnemex.v3.items.payments.IndirectPaymentItem

class ExternalPaymentPresenter(val payment: IndirectPaymentItem) : MvpPresenter<ExternalPayment.View>(), ExternalPayment.Presenter {

    override fun onViewAttached() {
        super.onViewAttached()
        view?.showPayment(payment)
    }
}
