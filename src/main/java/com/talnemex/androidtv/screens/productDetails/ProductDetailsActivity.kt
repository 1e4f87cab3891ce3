/*
 * Guided screen for one product's details; it builds the presenter from intent extras and lets the
 * presenter intercept the back key before the default handling.
 */
package com.talnemex.androidtv.screens.productDetails

import com.talnemex.androidtv.guided.GuidedScreenActivity
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.features.featuredProducts.FeaturedProductItem
import com.talnemex.features.products.GetProductInfoInteractor
import by.a1.common.payments.products.items.PromoCodeItem
import com.talnemex.v3.navigation.RouterImpl

class ProductDetailsActivity : GuidedScreenActivity<ProductDetailsPresenter, ProductDetailsView>() {

    override fun createGuidedMvpView(holder: GuidedScreenHolder) =
            ProductDetailsView(RouterImpl(this), holder, supportFragmentManager)

    override fun createMvpPresenter(): ProductDetailsPresenter {
        // A featured product extra takes precedence, since it feeds the interactor and supplies
        // the id; otherwise the "id" string extra is used with the optional promo, and a missing
        // id throws NullPointerException.
        val promo = intent?.getSerializableExtra("promo_description") as? PromoCodeItem
        val featuredItem = intent?.getSerializableExtra("featured_product") as? FeaturedProductItem
        val id = intent?.getStringExtra("id")
        return ProductDetailsPresenter(
                promo = promo,
                closeWhenPaymentCompleted = false,
                getProduct = if (featuredItem != null) GetProductInfoInteractor(featuredItem) else GetProductInfoInteractor(id!!, promo),
                productId = featuredItem?.id ?: id!!
        )
    }

    override fun onBackPressed() {
        // Default back handling runs when the presenter is null or returns false.
        if (mvpPresenter?.handleBackPressed() != true) {
            super.onBackPressed()
        }
    }
}
