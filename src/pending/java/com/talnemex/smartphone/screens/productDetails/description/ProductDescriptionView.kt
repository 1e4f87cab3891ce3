/*
 * Drives the product description screen from one inflated layout: a diff-adapter list with the
 * description item followed by content segments, plus a banner area and two toolbars. renderState
 * applies a State snapshot by setting both toolbar titles, binding the banner when there is one,
 * and choosing which toolbar chrome is visible. Both toolbars hand their navigation click to the
 * activity's back handling.
 */
package com.talnemex.smartphone.screens.productDetails.description

import android.app.Activity
import com.google.android.material.appbar.AppBarLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.Toolbar
import android.widget.FrameLayout
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.mvp.inflater.RootViewInflater
import by.a1.smartphone.R
import com.talnemex.v3.holders.FeaturedProductBannerHolder
import com.talnemex.v3.items.ContentByProductSegment
import by.a1.common.content.products.items.FeaturedProductBannerItem
import by.a1.common.content.products.items.FeaturedProductDescriptionItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.SegmentViewHolder
import java.io.Serializable

class ProductDescriptionView(inflater: RootViewInflater, activity: Activity, private val router: Router) : MvpView<ProductDescriptionPresenter>() {
    private val view = inflater.inflateRootView(R.layout.activity_product_details)

    private val list: RecyclerView = view.findViewById(R.id.list)

    private val toolbarForBanner: Toolbar = view.findViewById(R.id.toolbarForBanner)
    private val toolbarNoBanner: Toolbar = view.findViewById(R.id.toolbarNoBanner)
    private val bannerRoot: FrameLayout = view.findViewById(R.id.bannerRoot)
    private val appBar: AppBarLayout = view.findViewById(R.id.appBar)

    /**
     * Built once over bannerRoot and reused on every render, so each show call rebinds the same
     * views.
     */
    private val bannerHolder = FeaturedProductBannerHolder(bannerRoot)
    private val adapter = DiffAdapter.create {
        register<FeaturedProductDescriptionItem>(R.layout.item_featured_product_description_full) { _, it ->
            ProductDescriptionFullViewHolder(it)
        }
        register<ContentByProductSegment>(R.layout.item_collection) { _, it ->
            SegmentViewHolder(it, router) {
                router.showProductContent(it)
            }
        }
    }

    init {
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter

        toolbarForBanner.setNavigationOnClickListener { activity.onBackPressed() }
        toolbarNoBanner.setNavigationOnClickListener { activity.onBackPressed() }
    }

    fun renderState(state: State) = with(state) {
        toolbarForBanner.title = description.name
        toolbarNoBanner.title = description.name
        // With a null banner the holder is left untouched; the old banner content stays bound, but
        // the app bar is hidden below.
        banner?.let {
            bannerHolder.show(it)
        }

        // Exactly one chrome is visible: with a banner, appBar is shown and toolbarNoBanner
        // hidden; without one, the reverse.
        val hasBanner = banner != null
        appBar.setVisible(hasBanner)
        toolbarNoBanner.setVisible(!hasBanner)

        // Order is the description first, then segments as given; empty content yields a one-item
        // list.
        adapter.showItems(listOfNotNull<Serializable>(description, *content.toTypedArray()))
    }

    data class State(
        val description: FeaturedProductDescriptionItem,
        val banner: FeaturedProductBannerItem?,
        val content: List<ContentByProductSegment>
    )
}
