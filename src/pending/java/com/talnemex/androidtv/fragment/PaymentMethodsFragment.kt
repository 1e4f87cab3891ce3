/*
 * Builds the payment-methods guided screen and hands its presenter a product, a plan and an
 * optional promo code read from the fragment's arguments.
 */
package com.talnemex.androidtv.fragment

import androidx.fragment.app.FragmentActivity

import com.talnemex.androidtv.guided.GuidedScreenFragment
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.androidtv.mvp.view.PaymentMethodsView
import com.talnemex.v3.items.PlanItem
import com.talnemex.v3.items.ProductItem
import by.a1.common.payments.products.items.PromoCodeItem
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.PaymentMethodsPresenter

class PaymentMethodsFragment : GuidedScreenFragment<PaymentMethodsPresenter, PaymentMethodsView>() {
    override fun createGuidedMvpView(activity: FragmentActivity, holder: GuidedScreenHolder) =
            PaymentMethodsView(
                    activity.supportFragmentManager,
                    holder,
                    RouterImpl(activity)
            )

    override fun createMvpPresenter(): PaymentMethodsPresenter =
            PaymentMethodsPresenter(
                    (arguments?.getSerializable("product") as? ProductItem)!!,
                    (arguments?.getSerializable("plan") as? PlanItem)!!,
                    arguments?.getSerializable("promo_description") as? PromoCodeItem
            )
}
