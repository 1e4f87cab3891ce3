/*
 * Exposes the page state for choosing how to pay for one content item, optionally with a promo
 * code. The state flow from ObserveContentPaymentOptionsState feeds a PageStateHandler, whose
 * builder resolves the page from the products and rent plans. Selecting a rent plan goes back to
 * that same observer object, which supplies the content it last saw. Subscription calls are
 * delegated to the injected handler.
 */
package com.talnemex.smartphone.screens.payments.contentPaymentOptions

import androidx.lifecycle.ViewModel
import by.a1.common.content.payments.base.ISubscribeHandler
import by.a1.common.content.purchasableContent.PurchasableIdentity
import by.a1.common.helpers.payment.SubscribeHandler
import by.a1.common.payments.products.items.PlanItem
import by.a1.common.payments.products.items.PromoCodeItem
import by.a1.common.ui.pagestate.PageStateHandler
import com.talnemex.common.ui.pagestate.resolvePageState
import toothpick.Scope
import toothpick.ktp.extension.getInstance

class ContentPaymentOptionsViewModel(
    scope: Scope,
    val contentIdentity: PurchasableIdentity.Content,
    val promoCode: PromoCodeItem?,
    private val subscribeHandler: SubscribeHandler = scope.getInstance(),
) : ViewModel(), ISubscribeHandler by subscribeHandler {

    private val observeState = scope.getInstance<ObserveContentPaymentOptionsState>()

    val stateHandler = PageStateHandler(
        data = observeState.observeContentPaymentOptions(
            contentIdentity = contentIdentity,
            promoCode = promoCode,
        ),
        builder = { data ->
            resolvePageState(
                data.paymentOptions.products,
                data.paymentOptions.rentPlans,
                data = data
            )
        }
    )

    /**
     * Runs only once the state flow has emitted content; before that the observer holds none, so
     * nothing happens and null is returned.
     */
    fun selectRentPlan(rentPlan: PlanItem.Rent) = observeState.runRentPlanAction(rentPlan) { content, plan ->
        resolvePaymentAction(
            purchasable = content,
            plan = plan,
            promoCode
        )
    }
}
