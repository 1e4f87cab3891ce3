/*
 * Shows the details of one featured product and starts payment or unsubscribe flows through two
 * child presenters bound to parts of the view. Updates from the injected interactor are cached in
 * lastState and shown, and that cache is what handleBackButton and startPaymentFlow read. Before
 * the first update, both of them do nothing. A payment flow is built from the cached details plus
 * the chosen plan. An unsubscribe flow starts only for a subscription that is not already being
 * canceled.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.FeaturedProductDetails
import com.talnemex.v3.interactors.offline.MayOfflineState
import com.talnemex.v3.interactors.products.ObserveFeaturedProductDetailsInteractor
import com.talnemex.v3.items.FeaturedProductDetailsItem
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.ProductPaymentParams
import by.a1.common.content.subscriptions.items.SubscriptionItem

class FeaturedProductDetailsPresenter(private val observeProductDetails: ObserveFeaturedProductDetailsInteractor) :
    MvpPresenter<FeaturedProductDetails.View>(), FeaturedProductDetails.Presenter {

    private val paymentFlowPresenter = bindChildTo(PaymentFlowPresenter()) { it.paymentFlowView }
    private val unsubscribeFlowPresenter = bindChildTo(UnsubscribeFlowPresenter()) { it.unsubscribeFlowView }
    /**
     * This is null until the first emission, and its state may itself be null; every reader
     * handles both cases.
     */
    private var lastState: MayOfflineState<FeaturedProductDetailsItem>? = null

    override fun handleBackButton(): Boolean {
        val details = lastState?.state
        // The back press is consumed, returning true, only when the details have both a
        // subscription and a promo, and then the whole products flow is closed. In every other
        // case, including having no state yet, false is returned.
        return if (details?.subscription != null && details.promo != null) {
            view?.closeProductsFlow()
            true
        } else false
    }

    override fun onViewAttached() {
        super.onViewAttached()
        observeProductDetails.toTask {
            lastState = it
            view?.showState(it)
        }.runWhileViewAttached()
    }

    override fun startPaymentFlow(plan: PaymentPlan.SubscriptionPlan) {
        // With no cached details there is nothing to pay for, so the call is dropped.
        lastState?.state?.let { details ->
            if (details.pendingPlan?.id != plan.id) {
                // ProductItem is rebuilt from the details' id, name and plans, the cached promo is
                // carried over, and simpleCheckoutAllowed is always true here.
                paymentFlowPresenter.startPaymentFlow(
                    ProductPaymentParams(
                        product = ProductItem(
                            id = details.id,
                            name = details.description.name,
                            plans = details.plans
                        ),
                        plan = plan,
                        promo = details.promo,
                        simpleCheckoutAllowed = true
                    )
                )
            }
        }
    }

    override fun unsubscribe(subscription: SubscriptionItem) {
        // A subscription that is already being canceled is ignored, so repeated requests don't
        // start a second unsubscribe flow.
        if (!subscription.cancelingInProgress) {
            unsubscribeFlowPresenter.startUnsubscribeFlow(subscription)
        }
    }
}
