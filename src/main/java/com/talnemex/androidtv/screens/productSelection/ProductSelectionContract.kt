/*
 * Sets out how the product selection presenter and view talk to each other. The presenter handles
 * product actions, and the view renders a State and can close the payment flow. The selection type
 * in State decides whether the screen describes content to buy or ad disabling.
 */
package com.talnemex.androidtv.screens.productSelection

import com.talnemex.features.dialog.AlertDialogState
import com.talnemex.features.pinCode.PinCodeValidationHelper
import com.talnemex.v3.items.ContentToPurchase
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.navigation.Router

object ProductSelectionContract {

    interface Presenter {
        fun showDetails(product: ProductItem)
        fun startPaymentFlow(product: ProductItem)
    }

    interface View {
        val router: Router

        fun renderState(state: State)

        fun closePaymentFlow()
    }

    /**
     * A null products list gives a screen with only the header row. A null overlay shows the
     * normal screen.
     */
    data class State(
            val products: List<ProductItem>?,
            val overlay: Overlay?,
            val type: SelectionType
    )

    sealed class SelectionType {
        data class Content(val content: ContentToPurchase) : SelectionType()
        object DisableAds : SelectionType()
    }

    sealed class Overlay {
        data class Pin(val state: PinCodeValidationHelper.State) : Overlay()
        data class Dialog(val state: AlertDialogState) : Overlay()
    }
}
