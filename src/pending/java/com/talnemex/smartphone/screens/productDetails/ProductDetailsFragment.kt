/*
 * Builds the product details screen from fragment arguments. createMvpPresenter prefers a
 * serialized featured product as the interactor source and otherwise uses the string id with an
 * optional promo code. The presenter gets the featured product's id, or that string id when no
 * featured product was passed. createMvpView gives the view a router, a dialog holder and a
 * fragment manager, all tied to the host activity.
 */
package com.talnemex.smartphone.screens.productDetails

import android.support.v4.app.FragmentActivity

import com.talnemex.features.featuredProducts.FeaturedProductItem
import com.talnemex.features.products.GetProductInfoInteractor
import com.talnemex.mvp.MvpFragmentBase
import com.talnemex.mvp.inflater.RootViewInflater
import com.talnemex.utils.ScreenDialogsHolder
import com.talnemex.v3.items.PromoCodeItem
import com.talnemex.v3.navigation.RouterImpl

class ProductDetailsFragment : MvpFragmentBase<ProductDetailsPresenter, ProductDetailsView>() {

    override fun createMvpPresenter(): ProductDetailsPresenter {
        val promoCodeItem = arguments?.getSerializable("promo_description") as? PromoCodeItem
        val featuredProductItem = arguments?.getSerializable("featured_product") as? FeaturedProductItem
        val id = arguments?.getString("id")
        val interactor = if (featuredProductItem != null) {
            GetProductInfoInteractor(featuredProductItem)
        } else {
            // When neither a featured product nor an id argument is present, the !! throws here.
            GetProductInfoInteractor(id!!, promoCodeItem)
        }
        return ProductDetailsPresenter(
                featuredProductItem?.id ?: id!!,
                interactor,
                promoCodeItem,
                true
        )

    }

    /**
     * fragmentManager is forced non-null below, so this must run while the fragment is attached.
     */
    override fun createMvpView(inflater: RootViewInflater, activity: FragmentActivity): ProductDetailsView {
        return ProductDetailsView(
                RouterImpl(activity),
                inflater,
                activity,
                ScreenDialogsHolder(activity, this),
                fragmentManager!!
        )
    }

}
