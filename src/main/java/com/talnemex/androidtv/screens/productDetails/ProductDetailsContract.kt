/*
 * Contract between the product details screen's view and presenter. The view redraws from one
 * immutable State holding product info, purchase stage, offline flag and an optional overlay. The
 * presenter receives user actions through four callbacks, and navigation runs through the view's
 * router.
 */
package com.talnemex.androidtv.screens.productDetails

import com.talnemex.features.dialog.AlertDialogState
import com.talnemex.features.pinCode.PinCodeValidationHelper
import com.talnemex.features.products.ProductInfo
import com.talnemex.v3.items.PaymentPlan
import by.a1.common.payments.PaymentStatus
import com.talnemex.v3.items.ProductPlans
import com.talnemex.v3.items.SubscriptionItem
import com.talnemex.v3.items.payments.PaymentMethodItem
import com.talnemex.v3.navigation.Router

object ProductDetailsContract {
    /**
     * Info and stage are both nullable, so a render can carry neither. Overlay defaults to null,
     * meaning neither a dialog nor a PIN prompt.
     */
    data class State(
        val info: ProductInfo?,
        val stage: PurchaseStage?,
        val isOffline: Boolean,
        val overlay: Overlay? = null
    )

    /**
     * Steps of the purchase flow. Only PlanSelection can also carry a payment error, which
     * defaults to null.
     */
    sealed class PurchaseStage {
        data class PlanSelection(
            val plans: ProductPlans,
            val paymentError: PaymentStatus.Error? = null
        ) : PurchaseStage()

        data class MethodSelection(val paymentMethods: List<PaymentMethodItem>) : PurchaseStage()

        data class Pending(val plan: PaymentPlan.SubscriptionPlan) : PurchaseStage()

        data class Subscribed(val subscription: SubscriptionItem) : PurchaseStage()
    }

    /**
     * State holds at most one overlay at a time: either an alert dialog state or a PIN-code
     * validation state.
     */
    sealed class Overlay {
        data class Dialog(val state: AlertDialogState) : Overlay()
        data class Pin(val state: PinCodeValidationHelper.State) : Overlay()
    }

    interface View {
        val router: Router

        fun renderState(state: State)

        fun closePurchaseFlow()
    }

    interface Presenter {
        fun onContentInfoClick()

        fun onUnsubscribeClick()

        fun onPlanSelected(plan: PaymentPlan.SubscriptionPlan)

        fun onPaymentMethodClick(method: PaymentMethodItem)
    }
}
