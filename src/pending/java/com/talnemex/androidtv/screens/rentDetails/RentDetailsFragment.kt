/*
 * Hosts the rent details screen. It creates the view with a router bound to the activity and its
 * child fragment manager, and creates the presenter from the "item" and "type" arguments. Back
 * presses go to the presenter, reporting false when none exists.
 */
package com.talnemex.androidtv.screens.rentDetails

import androidx.fragment.app.FragmentActivity
import com.talnemex.androidtv.flow.CanHandleBack
import com.talnemex.androidtv.guided.GuidedScreenFragment
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.v3.items.ContentToPurchase
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.navigation.RouterImpl

class RentDetailsFragment : GuidedScreenFragment<RentDetailsPresenter, RentDetailsView>(), CanHandleBack {
    override fun createGuidedMvpView(activity: FragmentActivity, holder: GuidedScreenHolder) = RentDetailsView(
        holder,
        RouterImpl(activity),
        childFragmentManager
    )

    /**
     * Both arguments are mandatory. A missing or non-ContentToPurchase item, or a missing type,
     * throws from the !! checks. A type string that matches no enum name throws from valueOf.
     */
    override fun createMvpPresenter() = RentDetailsPresenter(
        (arguments?.getSerializable("item") as? ContentToPurchase)!!,
        arguments?.getString("type")?.let { PaymentPlan.RentPlan.Type.valueOf(it) }!!
    )

    override fun handleBackPressed() = presenter?.handleBackPressed() ?: false
}
