/*
 * Hosts the new card payment screen: the presenter is built from a serialized IndirectPaymentItem
 * in the fragment arguments, and the view wraps the inflated layout's widgets.
 */
package com.talnemex.smartphone.screens.paymentMethodsNewCard

import android.support.v4.app.FragmentActivity
import com.talnemex.kotlin.extensions.finishSafe
import com.talnemex.mvp.MvpFragmentBase
import com.talnemex.mvp.inflater.RootViewInflater
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.NewCardPayment
import com.talnemex.v3.items.payments.IndirectPaymentItem
import com.talnemex.v3.presenter.NewCardPaymentPresenter
import com.talnemex.v3.view.NewCardPaymentView
import kotlinx.android.synthetic.main.activity_new_card_payment.view.*

class NewCardPaymentFragment : MvpFragmentBase<NewCardPaymentPresenter, NewCardPayment.View>() {

    // The "payment" argument must hold an IndirectPaymentItem; if it is missing or of another
    // type, the cast yields null and !! throws.
    override fun createMvpPresenter() =
        NewCardPaymentPresenter((arguments?.getSerializable("payment") as? IndirectPaymentItem)!!)

    override fun createMvpView(inflater: RootViewInflater, activity: FragmentActivity): NewCardPayment.View =
        inflater.inflateRootView(R.layout.activity_new_card_payment).apply {
            toolbar.title = getString(R.string.new_card_payment)
            toolbar.setNavigationOnClickListener { activity.onBackPressed() }
        }.run {
            // run switches the receiver to the inflated root, so the synthetic properties below
            // resolve against its children.
            NewCardPaymentView(
                webView,
                planName,
                planPrice,
                subscriptionPeriod,
                errorLayout,
                retryButton,
                noInternetStub,
                completeLayout,
                chargeDetails,
                trialDetails,
                mainLayout,
                loadingMessage,
                loadingLayout,
                overlayLayout
            ) {
                // Callback handed to the view; it finishes the host activity.
                activity.finishSafe()
            }
        }
}
