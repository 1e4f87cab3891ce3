/*
 * Hosts the product details screen. It builds the view from an activity-bound router, the screen
 * holder and the child fragment manager. It builds the presenter from fragment arguments,
 * preferring a featured product over a plain id, and passes back presses to that presenter.
 */
package com.talnemex.androidtv.screens.productDetails

import androidx.fragment.app.FragmentActivity
import com.talnemex.androidtv.flow.CanHandleBack
import com.talnemex.androidtv.guided.GuidedScreenFragment
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.features.featuredProducts.FeaturedProductItem
import com.talnemex.features.products.GetProductInfoInteractor
import by.a1.common.payments.products.items.PromoCodeItem
import com.talnemex.v3.navigation.RouterImpl

class ProductDetailsFragment : GuidedScreenFragment<ProductDetailsPresenter, ProductDetailsView>(),
    CanHandleBack {

    override fun createGuidedMvpView(
        activity: FragmentActivity,
        holder: GuidedScreenHolder
    ): ProductDetailsView = ProductDetailsView(
        RouterImpl(activity),
        holder,
        childFragmentManager,
    )

    override fun createMvpPresenter(): ProductDetailsPresenter {
        // Fixed to true, so every presenter created here gets this flag set.
        val shouldUnsubscribeAfterSuccessfulPurchase = true
        // A missing key or a value of another type yields null through the safe cast.
        val promo = arguments?.getSerializable(
            "promo_description"
        ) as? PromoCodeItem
        val featuredProduct = arguments?.getSerializable(
            "featured_product"
        ) as? FeaturedProductItem
        val id = arguments?.getString("id")

        // A featured product wins; the id and promo are used only when it is null, and id!! throws
        // if the id is absent too. Example: arguments with only "id" set give
        // GetProductInfoInteractor(id, promo).
        val interactor = featuredProduct?.let {
            GetProductInfoInteractor(featuredProduct)
        } ?: GetProductInfoInteractor(id!!, promo)
        // The product id comes from the featured product when present, otherwise from the id
        // argument.
        return ProductDetailsPresenter(
            promo,
            shouldUnsubscribeAfterSuccessfulPurchase,
            interactor,
            featuredProduct?.id ?: id!!
        )
    }

    /**
     * Reports false when no presenter exists yet.
     */
    override fun handleBackPressed(): Boolean = presenter?.handleBackPressed() ?: false
}
