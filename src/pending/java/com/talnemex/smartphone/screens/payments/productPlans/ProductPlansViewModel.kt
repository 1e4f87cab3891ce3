/*
 * Builds the product-plans screen from the Toothpick scope. The plans flow goes to
 * PageStateHandler, and plan taps go to resolvePaymentAction together with the stored product and
 * the promo code.
 */
package com.talnemex.smartphone.screens.payments.productPlans

import androidx.lifecycle.ViewModel
import com.talnemex.common.content.payments.base.ISubscribeHandler
import com.talnemex.common.content.purchasableContent.PurchasableIdentity
import com.talnemex.common.helpers.payment.SubscribeHandler
import com.talnemex.common.payments.products.items.PlanItem
import com.talnemex.common.payments.products.items.PromoCodeItem
import com.talnemex.common.ui.pagestate.PageStateHandler
import toothpick.Scope

class ProductPlansViewModel(
    private val productIdentity: PurchasableIdentity.Product,
    val promoCode: PromoCodeItem?,
    scope: Scope,
    private val subscribeHandler: SubscribeHandler =
        scope.getInstance(SubscribeHandler::class.java, null),
) : ViewModel(), ISubscribeHandler by subscribeHandler {

    /**
     * selectPlan only works if this is the same instance whose observe flow feeds stateHandler,
     * because that flow is what stores the selected product.
     */
    private val observeProductPlansState: ObserveProductPlansState =
        scope.getInstance(ObserveProductPlansState::class.java, null)
    /**
     * The flow is built once, when the ViewModel is constructed, with the identity and promo code
     * it was created with.
     */
    val stateHandler = PageStateHandler(
        observeProductPlansState.observe(productIdentity, promoCode)
    )

    /**
     * Does nothing until the state flow has emitted a Product.
     */
    fun selectPlan(plan: PlanItem) {
        observeProductPlansState.performPlanAction(plan) { product, selectedPlan ->
            resolvePaymentAction(product, selectedPlan, promoCode)
        }
    }
}
