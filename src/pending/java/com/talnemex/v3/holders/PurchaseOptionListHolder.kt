/*
 * Lists purchase options in a RecyclerView backed by a DiffAdapter with registered holders for
 * ProductItem and RentPlan rows. The click callbacks from the constructor are passed into those
 * holders when rows are created. bindOptions hides the list when there are no options; otherwise
 * it fills the adapter with products, then subscriptions, then rent plans.
 */
package com.talnemex.v3.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.PurchaseOptionsState
import by.a1.smartphone.screens.products.holders.ProductViewHolder
import com.talnemex.v3.viewholders.RentViewHolder
import common.ui.recycler.view.extensions.setupAsList

class PurchaseOptionListHolder(rootView: View,
                               onItemClick: (ProductItem) -> Unit,
                               onPayButtonClick: (ProductItem) -> Unit,
                               onRentClick: (PaymentPlan.RentPlan) -> Unit) {

    private val productList: RecyclerView = rootView.findViewById(R.id.productList)
    // Products and rent plans share the same item layout
    private val productAdapter: DiffAdapter = DiffAdapter.create {
        register(ProductItem::class.java, R.layout.item_product_v2, defaultContext(), false, {
            ProductViewHolder(it, onItemClick, onPayButtonClick)
        }, null)
        register(PaymentPlan.RentPlan::class.java, R.layout.item_product_v2, defaultContext(), false, {
            // The same onRentClick callback is given for both callback parameters of
            // RentViewHolder.
            RentViewHolder(it, onRentClick, onRentClick)
        }, null)
    }

    init {
        productList.apply {
            adapter = productAdapter
            setupAsList()
            // Nested scrolling is turned off so the list does not take scroll gestures away from
            // its parent.
            isNestedScrollingEnabled = false
        }
    }

    fun bindOptions(options: PurchaseOptionsState.OptionsHolder?) {
        // The safe call is followed by a plain let, not ?.let, so the lambda also runs for null
        // options and the null check inside handles it.
        options?.items.let {
            if (it == null || it.isEmpty()) {
                productList.setVisible(false)
            } else {
                productList.setVisible(true)
                // Rows keep group order: for example, 2 products, 1 subscription and 1 rent plan
                // give 4 rows in that order.
                productAdapter.setItems(listOf(*it.products.toTypedArray(),
                        *it.subscriptions.toTypedArray(),
                        *it.rentPlans.toTypedArray()))
            }
        }
    }

}
