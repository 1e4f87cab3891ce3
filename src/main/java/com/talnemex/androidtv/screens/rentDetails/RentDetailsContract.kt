/*
 * Defines the contract for the rent details screen, where the view draws a State and the presenter
 * handles plan and payment method picks. State combines the content being rented, the current
 * purchase stage, an offline flag and an optional overlay.
 */
package com.talnemex.androidtv.screens.rentDetails

import com.talnemex.features.dialog.AlertDialogState
import com.talnemex.features.pinCode.PinCodeValidationHelper
import com.talnemex.v3.items.ContentToPurchase
import com.talnemex.v3.items.PaymentPlan
import by.a1.common.payments.PaymentStatus
import com.talnemex.v3.items.payments.PaymentMethodItem
import com.talnemex.v3.navigation.Router

object RentDetailsContract {
    interface View {
        val router: Router
        fun renderState(state: RentDetailsContract.State)

        fun closePurchaseFlow()
    }

    interface Presenter {
        fun onPlanSelected(plan: PaymentPlan.RentPlan)
        fun onPaymentMethodClick(method: PaymentMethodItem)
    }

    /**
     * A null overlay means only the stage itself is drawn.
     */
    data class State(
        val content: ContentToPurchase,
        val stage: PurchaseStage,
        val isOffline: Boolean,
        val overlay: Overlay? = null
    )

    sealed class PurchaseStage {
        /**
         * Lists the rent plans, and can also hold a payment error that is shown alongside them.
         */
        data class PlanSelection(
            val plans: List<PaymentPlan.RentPlan>,
            val paymentError: PaymentStatus.Error? = null
        ) : PurchaseStage()

        data class MethodSelection(
            val methods: List<PaymentMethodItem>
        ) : PurchaseStage()

        /**
         * Holds the chosen plan while the payment is still in progress.
         */
        data class Pending(
            val plan: PaymentPlan.RentPlan
        ) : PurchaseStage()

        object Purchased : PurchaseStage()
    }

    /**
     * The pin check and the alert dialog share this single slot, so only one of them can be set at
     * a time.
     */
    sealed class Overlay {
        data class Pin(val state: PinCodeValidationHelper.State) : Overlay()
        data class Dialog(val state: AlertDialogState) : Overlay()
    }
}
