/*
 * A payment screen that shows a web view next to the plan's name, price and subscription period.
 * The presenter gets its payment item from the fragment's arguments, and the view is built from
 * four views found in the inflated layout.
 */
package com.talnemex.androidtv.fragment

import android.view.View

import androidx.fragment.app.FragmentActivity

import com.talnemex.leanback.R
import com.talnemex.mvp.MvpFragment
import com.talnemex.v3.items.payments.IndirectPaymentItem
import com.talnemex.v3.presenter.ExternalPaymentPresenter
import com.talnemex.v3.view.ExternalPaymentView

class ExternalPaymentFragment : MvpFragment<ExternalPaymentPresenter, ExternalPaymentView>() {
    override val layoutRes: Int = R.layout.fragment_external_payment

    /**
     * The "payment" argument must hold an IndirectPaymentItem. If it is missing or of another
     * type, the safe cast yields null and !! throws.
     */
    override fun createMvpPresenter(): ExternalPaymentPresenter =
        ExternalPaymentPresenter(
            (arguments?.getSerializable("payment") as? IndirectPaymentItem)!!
        )

    override fun createMvpView(view: View, activity: FragmentActivity): ExternalPaymentView =
        ExternalPaymentView(
            view.findViewById(R.id.webView),
            view.findViewById(R.id.planName),
            view.findViewById(R.id.planPrice),
            view.findViewById(R.id.subscriptionPeriod)
        )
}
