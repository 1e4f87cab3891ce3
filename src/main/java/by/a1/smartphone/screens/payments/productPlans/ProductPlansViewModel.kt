/*
 * Builds the plans screen state from a product identity and an optional promo code, and turns a
 * chosen plan into a payment action. Dependencies come from the given scope, and payment calls are
 * delegated to the subscribe handler.
 */
package by.a1.smartphone.screens.payments.productPlans

import androidx.lifecycle.ViewModel

import by.a1.common.content.payments.base.ISubscribeHandler
import by.a1.common.content.purchasableContent.PurchasableIdentity
import by.a1.common.helpers.payment.SubscribeHandler
import by.a1.common.payments.products.items.PlanItem
import by.a1.common.payments.products.items.PromoCodeItem
import by.a1.common.ui.pagestate.PageStateHandler

import toothpick.Scope
import toothpick.ktp.extension.getInstance

class ProductPlansViewModel(
    val productIdentity: PurchasableIdentity.Product,
    val promoCode: PromoCodeItem?,
    scope: Scope,
    subscribeHandler: SubscribeHandler = scope.getInstance(),
) : ViewModel(), ISubscribeHandler by subscribeHandler {

    private val observeProductPlansState = scope.getInstance<ObserveProductPlansState>()

    val stateHandler = PageStateHandler(observeProductPlansState.invoke(productIdentity, promoCode))

    fun resolveAction(plan: PlanItem) {
        // The callback gets a product and a plan from setPlan and passes them, with the promo code
        // from the constructor, to resolvePaymentAction.
        observeProductPlansState.setPlan(plan) { product, plan ->
            resolvePaymentAction(product, plan, promoCode)
        }
    }
}
