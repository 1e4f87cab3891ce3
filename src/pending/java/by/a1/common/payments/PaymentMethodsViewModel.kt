package by.a1.common.payments

import androidx.lifecycle.ViewModel
import by.a1.common.content.paymentMethods.PaymentMethodItem
import by.a1.common.content.payments.base.ISubscribeHandler
import by.a1.common.content.purchasableContent.PurchasableIdentity
import by.a1.common.helpers.payment.SubscribeHandler
import by.a1.common.payments.products.items.PromoCodeItem
import by.a1.common.ui.pagestate.PageStateHandler
import toothpick.Scope
import toothpick.ktp.KTP

/**
 * Payment methods of one plan of a purchasable. ISubscribeHandler calls are delegated to
 * subscribeHandler, which is taken from the scope unless passed in.
 */
class PaymentMethodsViewModel(
    purchasableId: PurchasableIdentity,
    currentPlanId: String,
    val promoCode: PromoCodeItem?,
    scope: Scope = KTP.openRootScope(),
    subscribeHandler: SubscribeHandler = scope.getInstance(SubscribeHandler::class.java),
) : ViewModel(), ISubscribeHandler by subscribeHandler {

    private val observeState = ObservePaymentMethodsState(scope)

    val stateHandler = PageStateHandler(observeState(purchasableId, promoCode, currentPlanId))

    /**
     * The payment action runs only when a purchasable and plan are loaded. Otherwise the method is
     * just remembered.
     */
    fun resolveAction(paymentMethodItem: PaymentMethodItem) {
        observeState.selectMethod(paymentMethodItem) { purchasable, plan, method ->
            resolvePaymentAction(purchasable, plan, method, promoCode)
        }
    }
}
