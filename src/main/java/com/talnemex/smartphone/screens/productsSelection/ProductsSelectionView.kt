/*
 * Renders the products-selection screen: a toolbar, a product list, a loading indicator, and
 * either a PIN-entry or an alert-dialog overlay. The presenter pushes a complete State into
 * renderState, which redraws every part from it. Taps on a product row or its pay button go back
 * to the presenter as showDetails and startPaymentFlow, and closePaymentFlow ends the host
 * activity.
 */
package com.talnemex.smartphone.screens.productsSelection

import android.app.Activity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.Toolbar
import com.talnemex.difflist.DiffAdapter
import com.talnemex.features.pinCode.PinCodeValidationHolder
import com.talnemex.kotlin.extensions.finishSafe
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.mvp.inflater.RootViewInflater
import by.a1.smartphone.R
import com.talnemex.utils.ScreenDialogsHolder
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.ProductViewHolder
import com.talnemex.widgets.AppCompatProgressBar

class ProductsSelectionView(
    override val router: Router,
    inflater: RootViewInflater,
    fragmentManager: FragmentManager,
    private val activity: Activity,
    private val dialogHolder: ScreenDialogsHolder
) : MvpView<ProductsSelection.Presenter>(), ProductsSelection.View {
    private val view = inflater.inflateRootView(R.layout.screen_products_by_content)
    private val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
    private val list = view.findViewById<RecyclerView>(R.id.list)
    private val loadingIndicator = view.findViewById<AppCompatProgressBar>(R.id.loadingIndicator)
    private val pinInputHolder = PinCodeValidationHolder(fragmentManager, resources)
    /**
     * Each ProductItem row gets a ProductViewHolder whose row click and pay-button click are
     * routed to the two handlers below.
     */
    private val adapter = DiffAdapter.create {
        register<ProductItem>(R.layout.item_product_v2) { view ->
            ProductViewHolder(view, { onProductClick(it) }, { onProductPayButtonClick(it) })
        }
    }

    /**
     * The toolbar's navigation arrow behaves like the system back button by delegating to the
     * activity.
     */
    init {
        list.adapter = adapter
        list.disableDefaultChangeAnimation()
        toolbar.setNavigationOnClickListener {
            activity.onBackPressed()
        }
    }

    /**
     * The presenter is nullable here, so taps arriving while none is attached are dropped.
     */
    internal fun onProductClick(item: ProductItem) {
        presenter?.showDetails(item)
    }

    internal fun onProductPayButtonClick(item: ProductItem) {
        presenter?.startPaymentFlow(item)
    }

    override fun closePaymentFlow() {
        activity.finishSafe()
    }

    override fun renderState(state: ProductsSelection.State) {
        // The spinner shows for both null and empty products, so an empty result looks the same as
        // loading. For example, a list of two items hides it.
        loadingIndicator.setVisible(state.products.isNullOrEmpty())
        toolbar.title = state.title
        toolbar.subtitle = state.subtitle
        // A null list is shown as no rows rather than leaving the previous rows in place.
        adapter.showItems(state.products ?: emptyList())
        // Every render updates both holders, so an overlay of the other kind, or none, gives the
        // PIN holder null and the dialog holder hide().
        when (val overlay = state.overlay) {
            is ProductsSelection.Overlay.Pin -> pinInputHolder.renderState(overlay.state)
            else -> pinInputHolder.renderState(null)
        }
        when (val overlay = state.overlay) {
            is ProductsSelection.Overlay.Dialog -> dialogHolder.showAlertByState(overlay.state)
            else -> dialogHolder.hide()
        }
    }
}
