/*
 * Builds the external payment screen. The IndirectPaymentItem under the "payment" argument goes to
 * ExternalPaymentPresenter. ExternalPaymentView wraps the layout's web view and the text fields
 * for plan name, price and subscription period. The toolbar title is a fixed string resource set
 * here, not one supplied by the view.
 */
package com.talnemex.smartphone.screens.paymentMethodsExternal

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.Toolbar
import android.widget.TextView
import com.talnemex.mvp.MvpFragmentBase
import com.talnemex.mvp.inflater.RootViewInflater
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.ExternalPayment
import com.talnemex.v3.items.payments.IndirectPaymentItem
import com.talnemex.v3.presenter.ExternalPaymentPresenter
import com.talnemex.v3.view.ExternalPaymentView
import by.a1.common.webview.ExtendedWebView

class ExternalPaymentFragment : MvpFragmentBase<ExternalPaymentPresenter, ExternalPayment.View>() {

    /**
     * A missing or wrongly typed "payment" argument fails with a NullPointerException when the
     * presenter is created.
     */
    override fun createMvpPresenter(): ExternalPaymentPresenter = ExternalPaymentPresenter((arguments?.getSerializable("payment") as? IndirectPaymentItem)!!)

    override fun createMvpView(inflater: RootViewInflater, activity: FragmentActivity): ExternalPayment.View = inflater.inflateRootView(R.layout.activity_external_payment).let {
        val toolbar = it.findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.payment_external)
        // Back navigation delegates to the hosting activity, so it leaves this screen the same way
        // the system back button does.
        toolbar.setNavigationOnClickListener { activity.onBackPressed() }
        val webView: ExtendedWebView = it.findViewById(R.id.webView)
        val planName = it.findViewById<TextView>(R.id.planName)
        val planPrice = it.findViewById<TextView>(R.id.planPrice)
        val subscriptionPeriod = it.findViewById<TextView>(R.id.subscriptionPeriod)

        // Named arguments pair each looked-up widget with its role, so reordering
        // ExternalPaymentView's parameters cannot swap them.
        ExternalPaymentView(
                webView = webView,
                planName = planName,
                planPrice = planPrice,
                subscriptionPeriod = subscriptionPeriod
        )
    }

}
