/*
 * Connects the featured products page to the MVP fragment base. It provides the layout, creates a
 * new presenter, and builds the view from the inflated layout with a router bound to the hosting
 * activity.
 */
package com.talnemex.smartphone.screens.featuredProducts

import androidx.fragment.app.FragmentActivity
import android.view.View
import by.a1.smartphone.R
import com.talnemex.v3.fragment.PageMvpFragment
import com.talnemex.v3.navigation.RouterImpl

class FeaturedProductsPageFragment : PageMvpFragment<FeaturedProductsPagePresenter, FeaturedProductsPageView>() {
    override val layoutRes = R.layout.fragment_featured_products

    override fun createMvpPresenter(): FeaturedProductsPagePresenter = FeaturedProductsPagePresenter()

    override fun createMvpView(view: View, activity: FragmentActivity): FeaturedProductsPageView {
        return FeaturedProductsPageView(view, RouterImpl(activity))
    }
}
