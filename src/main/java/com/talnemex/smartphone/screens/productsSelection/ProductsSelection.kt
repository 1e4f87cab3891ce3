/*
 * Defines the contract of the products-selection screen. The presenter hands the view a whole
 * State to render, and the view reports product taps back through Presenter.
 */
package com.talnemex.smartphone.screens.productsSelection

import com.talnemex.features.dialog.AlertDialogState
import com.talnemex.features.pinCode.PinCodeValidationHelper
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.navigation.Router

object ProductsSelection {
    data class State(
        val title: String,
        val products: List<ProductItem>?,
        val overlay: Overlay?,
        val subtitle: String?
    )

    /**
     * A State carries at most one overlay, so the PIN prompt and the alert dialog are never
     * requested together.
     */
    sealed class Overlay {
        data class Pin(val state: PinCodeValidationHelper.State) : Overlay()
        data class Dialog(val state: AlertDialogState) : Overlay()
    }

    interface View {
        fun renderState(state: ProductsSelection.State)
        fun closePaymentFlow()
        val router: Router
    }

    interface Presenter {
        fun showDetails(product: ProductItem)
        fun startPaymentFlow(product: ProductItem)
    }
}
