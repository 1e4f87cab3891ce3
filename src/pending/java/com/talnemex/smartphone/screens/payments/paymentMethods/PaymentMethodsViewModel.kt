/*
 * View model for the payment-methods screen. It builds an ObservePaymentMethodsState for the given
 * plan and feeds its flow to a PageStateHandler. When a method is selected, it passes the cached
 * purchasable, the plan, the method and the promo code to resolvePaymentAction from the delegated
 * ISubscribeHandler.
 */
package com.talnemex.smartphone.screens.payments.paymentMethods

import androidx.lifecycle.ViewModel
import com.talnemex.common.content.paymentMethods.PaymentMethodItem
import com.talnemex.common.content.payments.base.ISubscribeHandler
import com.talnemex.common.content.purchasableContent.PurchasableIdentity
import com.talnemex.common.helpers.payment.SubscribeHandler
import com.talnemex.common.payments.products.items.PromoCodeItem
import com.talnemex.common.ui.pagestate.PageStateHandler
import toothpick.Scope

class PaymentMethodsViewModel(
    scope: Scope,
    private val purchasableIdentity: PurchasableIdentity,
    planId: String,
    val promoCode: PromoCodeItem?,
    subscribeHandler: SubscribeHandler = scope.getInstance(SubscribeHandler::class.java, null)
) : ViewModel(), ISubscribeHandler by subscribeHandler {

    /**
     * The state and its flow are created once, at construction, with the identity, plan id and
     * promo code fixed.
     */
    private val observeState = ObservePaymentMethodsState(planId, scope)

    val stateHandler = PageStateHandler(
        observeState.observePaymentMethods(purchasableIdentity, promoCode)
    )

    /**
     * If no purchasable and plan have been cached yet, the method is only remembered and no
     * payment action runs.
     */
    fun selectPaymentMethod(method: PaymentMethodItem) {
        observeState.selectMethod(method) { purchasable, plan, method ->
            resolvePaymentAction(
                purchasable,
                plan,
                method,
                promoCode
            )
        }
    }
}
