/*
 * Builds the screen that lists the products a promo code applies to: the presenter gets the
 * PromoCodeItem passed in the arguments, and the view gets the inflater, an activity-bound router
 * and the activity.
 */
package com.talnemex.smartphone.screens.promoCodeProducts

import androidx.fragment.app.FragmentActivity
import com.talnemex.mvp.MvpFragmentBase
import com.talnemex.mvp.inflater.RootViewInflater
import by.a1.common.payments.products.items.PromoCodeItem
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.PromoProductsPagePresenter

class PromoProductsFragment : MvpFragmentBase<PromoProductsPagePresenter, PromoProductsPageView>() {
    override fun createMvpPresenter(): PromoProductsPagePresenter {
        // The safe cast followed by !! means a missing or wrongly typed "promo_description"
        // argument throws NullPointerException when the presenter is created.
        val promoItem = (arguments?.getSerializable("promo_description")
                as? PromoCodeItem)!!
        return PromoProductsPagePresenter(promoItem)
    }

    override fun createMvpView(inflater: RootViewInflater, activity: FragmentActivity): PromoProductsPageView {
        return PromoProductsPageView(
            inflater = inflater,
            router = RouterImpl(activity),
            activity = activity
        )
    }
}
