/*
 * Contract for starting payments: callers use a resolvePaymentAction overload, and results come
 * back as events on the shared flows.
 */
package by.a1.common.content.payments.base

import by.a1.common.content.paymentMethods.PaymentMethodItem
import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.helpers.payment.PaymentDirection
import by.a1.common.helpers.payment.SubscribeHandler
import by.a1.common.payments.products.items.PlanItem
import by.a1.common.payments.products.items.PromoCodeItem
import kotlinx.coroutines.flow.MutableSharedFlow

interface ISubscribeHandler {

    /**
     * Each flow sends a one-off signal that a caller collects, such as payment done, login needed,
     * a PIN request, a dialog to show, or where to navigate next.
     */
    val eventPaymentCompleted: MutableSharedFlow<Unit>
    val eventNeedAuth: MutableSharedFlow<Unit>
    val eventPinRequired: MutableSharedFlow<Unit>
    val eventShowDialog: MutableSharedFlow<SubscribeHandler.ShowDialog>
    val eventPaymentNavigation: MutableSharedFlow<PaymentDirection>

    fun resolvePaymentAction(
        purchasable: Purchasable,
        plan: PlanItem,
        promoCode: PromoCodeItem? = null
    )

    fun resolvePaymentAction(
        purchasable: Purchasable,
        plan: PlanItem,
        paymentMethod: PaymentMethodItem,
        promoCode: PromoCodeItem? = null
    )

    /**
     * This overload takes no plan; showAlreadySubscribedDialog defaults to true.
     */
    fun resolvePaymentAction(
        purchasable: Purchasable,
        promoCode: PromoCodeItem? = null,
        showAlreadySubscribedDialog: Boolean = true
    )

    /**
     * Called after the user enters a PIN requested by eventPinRequired.
     */
    fun pinCodeEntered()

    fun subscribeConfirmed()
    suspend fun collectPaymentEvent()
}
