/*
 * Builds a flow of payment-method state for one plan of a purchasable item by merging the item,
 * with any promo code applied, and its purchase status. Each state it emits is also cached, so
 * that a later call to selectMethod can hand the current item and plan to its callback. The chosen
 * method is kept in a plain field, and it only reaches the flow when one of the upstream flows
 * emits again.
 */
package by.a1.common.payments

import by.a1.common.content.paymentMethods.PaymentMethodItem
import by.a1.common.content.purchasableContent.ObservePurchasable
import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.content.purchasableContent.PurchasableIdentity
import by.a1.common.payments.products.items.PlanItem
import by.a1.common.payments.products.items.PromoCodeItem

import com.talnemex.kotlin.extensions.coroutine.createStateFlow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onStart

import toothpick.Scope
import toothpick.ktp.extension.getInstance

class ObservePaymentMethodsState(scope: Scope) {
    private var selectedMethod: PaymentMethodItem? = null
    private val observePurchasable = scope.getInstance<ObservePurchasable>()
    private val observePurchasableStatus = scope.getInstance<ObservePurchasableStatus>()
    private val paymentMethodsState: MutableStateFlow<PaymentMethodsState?> = createStateFlow(null)

    operator fun invoke(
        purchasableId: PurchasableIdentity,
        promoCode: PromoCodeItem?,
        planId: String,
    ): Flow<PaymentMethodsState?> {
        // The combined flow first emits once both sources have produced a value, then emits again
        // whenever either one changes. It gives null when the item is null or has no plan whose id
        // equals planId.
        return combine(
            observePurchasable(purchasableId, promoCode),
            observePurchasableStatus(purchasableId)
        ) { purchasable, purchasableStatus ->
            purchasable?.plans
                ?.firstOrNull { it.id == planId }
                ?.let {
                    PaymentMethodsState(
                        purchasable = purchasable,
                        plan = it,
                        status = purchasableStatus,
                        currentMethod = selectedMethod
                    ).also { state -> paymentMethodsState.value = state }
                }
        }.onStart {
            // A new collection starts without a selected method
            selectedMethod = null
            // Clearing the cache means selectMethod does not run its action until this collection
            // has produced a matching plan.
            paymentMethodsState.value = null
        }.distinctUntilChanged()
    }

    /**
     * Changing the selection does not cause a new emission. The action runs only if a state is
     * cached, and it gets the method that was just passed in, not state.currentMethod.
     */
    fun selectMethod(method: PaymentMethodItem, action: (Purchasable, PlanItem, PaymentMethodItem) -> Unit) {
        selectedMethod = method
        paymentMethodsState.value?.let { action(it.purchasable, it.plan, method) }
    }
}
