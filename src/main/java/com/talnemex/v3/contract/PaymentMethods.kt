package com.talnemex.v3.contract

import by.a1.common.content.paymentMethods.PaymentMethodItem
import com.talnemex.v3.items.ScreenState
import com.talnemex.v3.items.payments.PaymentMethodsContent
import com.talnemex.v3.navigation.Router

object PaymentMethods {
    interface View {
        val router: Router
        val paymentFlowView: PaymentFlow.View

        fun showState(state: ScreenState<PaymentMethodsContent>)
        fun closePaymentFlow()
    }

    interface Presenter {
        fun startPaymentFlow(method: PaymentMethodItem)
    }
}
