/*
 * Builds list adapters for the purchases screen from one shared DiffAdapterFactory that maps three
 * item types, Purchase cards, loading rows and page headers, to layouts and view holders. Each
 * createAdapter call wraps the router and click callback in a private Context, which the factory
 * passes to the view holder builders. createRecycledViewPool comes from the same factory, so its
 * limits match the registrations below.
 */
package com.talnemex.androidtv.screens.purchases

import androidx.recyclerview.widget.RecyclerView
import com.talnemex.androidtv.holders.PageHeaderViewHolder
import com.talnemex.androidtv.holders.TitleViewHolder
import com.talnemex.androidtv.items.PageHeader
import com.talnemex.androidtv.items.TitleHeader
import com.talnemex.androidtv.utils.transitions.TransitionClickHelper
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.DiffAdapterFactory
import com.talnemex.difflist.utils.StubViewHolder
import com.talnemex.features.purchases.Purchase
import com.talnemex.leanback.R
import by.a1.common.content.base.LoadingItem
import com.talnemex.v3.navigation.Router

object PurchasesAdapterCreator {

    /**
     * Used as the recycled view limit for both the loading row and the page header registrations.
     */
    private val maxRecycledHeaderViews = 1

    fun createAdapter(
        router: Router,
        onPurchaseClick: (Router, Purchase) -> Unit
    ): DiffAdapter = creator.createAdapter(Context(router, onPurchaseClick))

    fun createRecycledViewPool(): RecyclerView.RecycledViewPool = creator.createRecycledViewPool()

    private val creator = DiffAdapterFactory<Context>(20) {
        register(
            Purchase::class.java,
            R.layout.item_purchase,
            defaultMaxRecycledViewCount,
            false,
            { context, it -> with(context) {
                // Inside the click lambda, `it` is the clicked Purchase, shadowing the outer view
                // parameter, and `this` is the Router that onPurchaseClick expects.
                PurchaseViewHolder(it, TransitionClickHelper(router) { onPurchaseClick(this, it) })
            } },
            null
        )
        register(
            LoadingItem::class.java,
            R.layout.item_loading_row,
            maxRecycledHeaderViews,
            true,
            { _, it -> StubViewHolder(it) },
            null
        )
        // This is the only registration with a filter; the other two pass null.
        register(
            PageHeader::class.java,
            R.layout.item_grid_title_header,
            maxRecycledHeaderViews,
            true,
            { _, it ->
                PageHeaderViewHolder(it,
                    TitleViewHolder(it)
                )
            },
            // only headers whose item is exactly a TitleHeader
            { it.headerItem?.javaClass == TitleHeader::class.java }
        )
    }

    /**
     * Carries per-adapter dependencies, so the single factory can build holders wired to different
     * routers and callbacks.
     */
    private class Context(
        val router: Router,
        val onPurchaseClick: (Router, Purchase) -> Unit
    )
}
