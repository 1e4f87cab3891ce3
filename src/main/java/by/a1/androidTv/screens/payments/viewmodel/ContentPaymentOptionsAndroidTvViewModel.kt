package by.a1.androidTv.screens.payments.viewmodel

import androidx.lifecycle.ViewModel
import by.a1.common.content.payments.base.ISubscribeHandler
import by.a1.common.content.purchasableContent.PurchasableIdentity
import by.a1.common.helpers.payment.SubscribeHandler
import by.a1.common.payments.contentPaymentOptions.ObserveContentPaymentOptionsState
import by.a1.common.payments.products.items.PlanItem
import by.a1.common.payments.products.items.PromoCodeItem
import by.a1.common.ui.pagestate.PageStateHandler
import toothpick.Scope
import toothpick.ktp.KTP

/**
 * Payment options of one content on TV: the products, rent plans and purchase plans with their
 * pending flags. A choice goes to the subscribe handler, which decides the next payment step; the
 * promo code given here applies to every choice.
 */
class ContentPaymentOptionsAndroidTvViewModel(
    val contentId: PurchasableIdentity.Content,
    val promoCode: PromoCodeItem?,
    scope: Scope = KTP.openRootScope(),
    subscribeHandler: SubscribeHandler = scope.getInstance(SubscribeHandler::class.java),
) : ViewModel(), ISubscribeHandler by subscribeHandler {

    private val observeState = scope.getInstance(ObserveContentPaymentOptionsState::class.java)

    val stateHandler = PageStateHandler(observeState.observeOptions(contentId, promoCode))

    /** The caller's refresh, run once access to the content is granted. */
    private var onRefresh: (() -> Unit)? = null

    fun refresh(onRefresh: (() -> Unit)?) {
        this.onRefresh = onRefresh
    }

    /** Does nothing until the options have been loaded once. */
    fun purchasePlan(plan: PlanItem.Rent) {
        observeState.runForRentPlan(plan) { content, rentPlan -> resolvePaymentAction(content, rentPlan, promoCode) }
    }

    fun onAccessGranted() {
        onRefresh?.invoke()
    }
}
