/*
 * A screen for paying with a new card. It has a web view, plan details, and separate layouts for
 * errors, no connection, loading and completion. The presenter takes its payment item from the
 * fragment's arguments. The view also gets a callback that closes the screen when the flow ends.
 */
package com.talnemex.androidtv.fragment

import android.view.View

import androidx.fragment.app.FragmentActivity

import com.talnemex.androidtv.flow.FlowHost
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpFragment
import com.talnemex.v3.items.payments.IndirectPaymentItem
import com.talnemex.v3.presenter.NewCardPaymentPresenter
import com.talnemex.v3.view.NewCardPaymentView

class NewCardPaymentFragment : MvpFragment<NewCardPaymentPresenter, NewCardPaymentView>() {
    override val layoutRes: Int = R.layout.fragment_new_card_payment

    /**
     * The "payment" argument must be an IndirectPaymentItem. If it is absent or of another type,
     * the !! throws.
     */
    override fun createMvpPresenter(): NewCardPaymentPresenter =
            NewCardPaymentPresenter(
                (arguments?.getSerializable("payment") as? IndirectPaymentItem)!!
            )

    override fun createMvpView(view: View, activity: FragmentActivity): NewCardPaymentView =
            NewCardPaymentView(
                view.findViewById(R.id.webView),
                view.findViewById(R.id.planName),
                view.findViewById(R.id.planPrice),
                view.findViewById(R.id.subscriptionPeriod),
                view.findViewById(R.id.errorLayout),
                view.findViewById(R.id.retryButton),
                view.findViewById(R.id.noInternetStub),
                view.findViewById(R.id.completeLayout),
                view.findViewById(R.id.chargeDetails),
                view.findViewById(R.id.trialDetails),
                view.findViewById(R.id.mainLayout),
                view.findViewById(R.id.loadingMessage),
                view.findViewById(R.id.loadingLayout)
            ) { if (activity is FlowHost) activity.closeFlow() else if (!activity.isFinishing) activity.finish() }
}
