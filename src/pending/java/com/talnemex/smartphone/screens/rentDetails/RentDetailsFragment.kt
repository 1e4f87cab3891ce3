/*
 * Hosts the rent-details screen and builds its view and presenter from two fragment arguments, a
 * rent plan type name and a serialized ContentToPurchase. Both are read under fixed keys, and a
 * missing value throws NullPointerException. The same type is passed to both the view and the
 * presenter.
 */
package com.talnemex.smartphone.screens.rentDetails

import androidx.fragment.app.FragmentActivity
import com.talnemex.mvp.MvpFragmentBase
import com.talnemex.mvp.inflater.RootViewInflater
import com.talnemex.utils.ScreenDialogsHolder
import com.talnemex.v3.items.ContentToPurchase
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.navigation.RouterImpl

class RentDetailsFragment : MvpFragmentBase<RentDetailsPresenter, RentDetailsView>() {

    /**
     * Lazy, so the arguments are read on first use and not when the fragment object is built; the
     * string must exactly match a Type constant name, or valueOf throws IllegalArgumentException.
     */
    private val type by lazy {
        PaymentPlan.RentPlan.Type.valueOf(arguments?.getString(fragmentArgumentType) ?: throw NullPointerException())
    }

    /**
     * fragmentManager!! throws if no manager is attached when the view is created.
     */
    override fun createMvpView(inflater: RootViewInflater, activity: FragmentActivity): RentDetailsView =
            RentDetailsView(inflater, RouterImpl(activity), activity, ScreenDialogsHolder(activity, this), fragmentManager!!, type)

    override fun createMvpPresenter(): RentDetailsPresenter {
        // The "as?" cast gives null for both a missing value and a value of another type, so
        // either case ends in the NullPointerException below.
        val purchase = arguments?.getSerializable(fragmentArgumentItem) as? ContentToPurchase
                ?: throw NullPointerException()
        return RentDetailsPresenter(purchase, type)
    }

    companion object {
        private const val fragmentArgumentType = "type"
        private const val fragmentArgumentItem = "item"
    }
}
