/*
 * Builds the guided screen that lists the products for a promo code. The presenter takes the
 * PromoCodeItem serialized under "promo_description" in the arguments, and the view wraps the
 * guided screen holder with a router for the activity. If that argument is missing or has another
 * type, the soft cast gives null and the non-null assertion throws when the presenter is created.
 */
package com.talnemex.androidtv.fragment

import androidx.fragment.app.FragmentActivity
import com.talnemex.androidtv.guided.GuidedScreenFragment
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.androidtv.mvp.view.PromoProductsPageView
import by.a1.common.payments.products.items.PromoCodeItem
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.PromoProductsPagePresenter

class PromoProductsPageFragment : GuidedScreenFragment<PromoProductsPagePresenter, PromoProductsPageView>() {
    override fun createMvpPresenter(): PromoProductsPagePresenter {
        val promoInfo = arguments?.getSerializable("promo_description") as? PromoCodeItem
        return PromoProductsPagePresenter(promoInfo!!)
    }

    override fun createGuidedMvpView(activity: FragmentActivity, holder: GuidedScreenHolder): PromoProductsPageView =
        PromoProductsPageView(holder, RouterImpl(activity))
}
