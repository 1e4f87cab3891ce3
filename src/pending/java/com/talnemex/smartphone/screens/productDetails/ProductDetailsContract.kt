/*
 * Declares the data and interfaces that the product details presenter and view share. The view
 * exposes a Router and renders whole State snapshots, while the presenter receives user actions
 * such as plan selection, payment method taps and unsubscribe. State carries the product info, the
 * current purchase stage, an offline flag and an optional overlay, which is either a PIN prompt or
 * an alert dialog.
 */
package com.talnemex.smartphone.screens.productDetails

import com.talnemex.features.dialog.AlertDialogState
import com.talnemex.features.pinCode.PinCodeValidationHelper
import com.talnemex.features.products.ProductInfo
import com.talnemex.v3.items.PaymentPlan
import by.a1.common.payments.PaymentStatus
import com.talnemex.v3.items.ProductPlans
import by.a1.common.content.subscriptions.items.SubscriptionItem
import by.a1.common.content.paymentMethods.PaymentMethodItem
import com.talnemex.v3.navigation.Router

object ProductDetailsContract {
    data class State(
            val info: ProductInfo?,
            val stage: PurchaseStage?,
            val isOffline: Boolean,
            val overlay: Overlay? = null
    )

    /**
     * A State holds one stage at a time: choosing a plan and payment method, already subscribed,
     * or pending for a chosen plan.
     */
    sealed class PurchaseStage {
        /**
         * selectedPlanId and the lists tied to the selected plan are nullable, and paymentError
         * defaults to no error.
         */
        data class PlanAndMethodSelection(
                val plans: ProductPlans,
                val selectedPlanId: String?,
                val selectedPlanPaymentMethods: List<PaymentMethodItem>?,
                val selectedPlanConflictsWithSubscriptions: List<String>?,
                val paymentError: PaymentStatus.Error? = null
        ) : PurchaseStage()

        data class Subscribed(val subscription: SubscriptionItem) : PurchaseStage()

        data class Pending(val plan: PaymentPlan.SubscriptionPlan) : PurchaseStage()
    }

    interface Presenter {
        fun onPlanSelected(plan: PaymentPlan.SubscriptionPlan)

        fun onMoreInfoClick()

        fun onPaymentMethodClick(method: PaymentMethodItem)

        fun onUnsubscribeClick()
    }

    interface View {

        val router: Router

        fun closePurchaseFlow()

        fun renderState(state: State)
    }

    /**
     * State holds a single optional overlay, so at most one PIN prompt or dialog is represented at
     * a time.
     */
    sealed class Overlay {
        data class Pin(val state: PinCodeValidationHelper.State) : Overlay()
        data class Dialog(val state: AlertDialogState) : Overlay()
    }

}
