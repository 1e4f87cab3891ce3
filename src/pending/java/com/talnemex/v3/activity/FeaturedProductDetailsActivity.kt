/*
 * Builds the featured-product details screen: the presenter gets an interactor made from whichever
 * product extra the launching intent carries. The view is created only after the layout is set,
 * and it is paired with a router bound to this activity.
 */
package com.talnemex.v3.activity

import com.talnemex.kotlin.extensions.intent.getSerializable
import com.talnemex.smartphone.R
import com.talnemex.v3.interactors.products.ObserveFeaturedProductDetailsInteractor
import com.talnemex.v3.items.FeaturedProductCompactItem
import com.talnemex.v3.items.FeaturedProductFullItem
import com.talnemex.v3.items.ProductItem
import by.a1.common.payments.products.items.PromoCodeItem
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.FeaturedProductDetailsPresenter
import com.talnemex.v3.view.FeaturedProductDetailsView

class FeaturedProductDetailsActivity: MvpActivity<FeaturedProductDetailsPresenter, FeaturedProductDetailsView>() {

    override fun createMvpPresenter(): FeaturedProductDetailsPresenter {
        // The extras are tried in a fixed order: full item, then compact item, then product item,
        // then a plain "id" string. The first one present wins. Only the product-item path also
        // passes the optional "promo_description" extra.
        val interactor = intent.getSerializable<FeaturedProductFullItem>("featured_product")?.let {
            ObserveFeaturedProductDetailsInteractor(it)
        } ?: intent.getSerializable<FeaturedProductCompactItem>("featured_product_compact")?.let {
            ObserveFeaturedProductDetailsInteractor(it)
        } ?: intent.getSerializable<ProductItem>("item")?.let {
            ObserveFeaturedProductDetailsInteractor(it, intent.getSerializable<PromoCodeItem>("promo_description"))
        } ?: intent.getStringExtra("id")?.let {
            ObserveFeaturedProductDetailsInteractor(it)
        }
        // If none of the four extras is present, interactor is null and this line throws, so the
        // screen cannot open without one.
        return FeaturedProductDetailsPresenter(interactor!!)
    }

    override fun createMvpView(): FeaturedProductDetailsView {
        setContentView(R.layout.activity_featured_product_details)
        return FeaturedProductDetailsView(
                this,
                RouterImpl(this, true)
        )
    }
}
