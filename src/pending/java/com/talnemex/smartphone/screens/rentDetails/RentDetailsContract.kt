/*
 * Defines the rent screen's model: one immutable State made of the content, the current purchase
 * stage, an offline flag and at most one overlay. The view draws whole states and can close the
 * flow, while the presenter receives plan and payment-method choices. Stages go from choosing a
 * plan and method, to a pending payment, to purchased.
 */
package com.talnemex.smartphone.screens.rentDetails

import com.talnemex.features.dialog.AlertDialogState
import com.talnemex.features.pinCode.PinCodeValidationHelper
import com.talnemex.v3.items.ContentToPurchase
import com.talnemex.v3.items.PaymentPlan
import by.a1.common.payments.PaymentStatus
import by.a1.common.content.paymentMethods.PaymentMethodItem
import com.talnemex.v3.navigation.Router

object RentDetailsContract {

    data class State(
            val content: ContentToPurchase,
            val stage: PurchaseStage,
            val isOffline: Boolean,
            val overlay: Overlay? = null
    )

    /**
     * State holds a single nullable overlay, so a PIN prompt and an alert dialog can't be shown at
     * once; null means nothing covers the screen.
     */
    sealed class Overlay {
        data class Pin(val state: PinCodeValidationHelper.State) : Overlay()
        data class Dialog(val state: AlertDialogState) : Overlay()
    }

    sealed class PurchaseStage {
        /**
         * The selected plan id and its payment methods are nullable, so plans can be listed before
         * one is chosen; paymentError is null unless a payment failed.
         */
        data class PlanAndMethodSelection(
                val plans: List<PaymentPlan.RentPlan>,
                val selectedPlanId: String?,
                val selectedPlanPaymentMethods: List<PaymentMethodItem>?,
                val paymentError: PaymentStatus.Error? = null
        ) : PurchaseStage()

        /**
         * Keeps the plan whose payment is still in progress.
         */
        data class Pending(val plan: PaymentPlan.RentPlan) : PurchaseStage()

        object Purchased : PurchaseStage()
    }

    interface View {
        val router: Router

        fun renderState(state: State)

        fun closePurchaseFlow()
    }

    interface Presenter {
        fun onPaymentMethodClick(method: PaymentMethodItem)

        fun onPlanSelected(plan: PaymentPlan.RentPlan)
    }
}
