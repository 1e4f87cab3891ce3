/*
 * Shows the payment methods screen for one product and subscription plan, with an optional promo
 * fixed at construction. While attached it renders each screen state. Once the content status is
 * Purchased it waits five seconds and goes back. Choosing a method hands params built from the
 * product, plan, promo and method to a child PaymentFlowPresenter, whose status handling decides
 * what happens next.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.PaymentMethods
import com.talnemex.v3.interactors.core.ObserveScreenStateInteractor
import com.talnemex.v3.interactors.payment.ObservePaymentMethodsScreenInteractor
import com.talnemex.v3.interactors.utils.DelayInteractor
import com.talnemex.v3.items.PaymentPlan
import by.a1.common.payments.PaymentStatus
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.ProductPaymentParams
import by.a1.common.payments.products.items.PromoCodeItem
import by.a1.common.content.paymentMethods.PaymentMethodItem
import com.talnemex.v3.items.payments.PaymentMethodsContent

import java.util.concurrent.TimeUnit

class PaymentMethodsPresenter(
        val product: ProductItem,
        val plan: PaymentPlan.SubscriptionPlan,
        val promo: PromoCodeItem?
) : MvpPresenter<PaymentMethods.View>(), PaymentMethods.Presenter {

    /**
     * Child bound to the view's paymentFlowView; sign-in, warnings, PIN checks and payment pages
     * are all handled there.
     */
    private val paymentFlow: PaymentFlowPresenter = bindChildTo(PaymentFlowPresenter()) { it.paymentFlowView }

    /**
     * Screen content comes from an interactor built for this product and plan.
     */
    private val observeContent: ObserveScreenStateInteractor<PaymentMethodsContent> =
            ObserveScreenStateInteractor(ObservePaymentMethodsScreenInteractor(product, plan))

    /**
     * Delay before leaving the screen after a purchase.
     */
    private val delayedClose = DelayInteractor(5, TimeUnit.SECONDS)

    override fun onViewAttached() {
        super.onViewAttached()
        runWhileViewAttached(
                observeContent.toTask { state ->
                    view?.showState(state)
                    // content may be null, for example before data arrives, in which case no close
                    // is scheduled.
                    val paymentState = state.content?.status
                    if (paymentState is PaymentStatus.Purchased) {
                        // Leave the screen a few seconds after the purchase went through
                        runWhileViewAttached(delayedClose.toTask { view?.router?.goBack() })
                    }
                }
        )
    }

    override fun startPaymentFlow(method: PaymentMethodItem) {
        // The three true arguments are positional, so their meaning follows the parameter order of
        // ProductPaymentParams.
        paymentFlow.startPaymentFlow(
                ProductPaymentParams(
                        product,
                        plan,
                        promo,
                        true,
                        true,
                        true,
                        method
                )
        )
    }
}
