/*
 * Builds the cash payment screen from an IndirectPaymentItem stored in the fragment arguments
 * under the key "payment". The presenter receives that item. The view wraps the inflated layout's
 * web view, progress bar and offline text, and sets the toolbar title through a callback.
 */
package com.talnemex.smartphone.screens.paymentMethodsCache

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.Toolbar
import android.widget.ProgressBar
import android.widget.TextView
import com.talnemex.mvp.MvpFragmentBase
import com.talnemex.mvp.inflater.RootViewInflater
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.CashPayment
import com.talnemex.v3.items.payments.IndirectPaymentItem
import com.talnemex.v3.presenter.CashPaymentPresenter
import com.talnemex.v3.view.CashPaymentView
import by.a1.common.webview.ExtendedWebView

class CashPaymentFragment : MvpFragmentBase<CashPaymentPresenter, CashPayment.View>() {

    /**
     * Throws if the argument is missing or is not an IndirectPaymentItem, because the safe cast
     * yields null and the !! rejects it.
     */
    override fun createMvpPresenter(): CashPaymentPresenter = CashPaymentPresenter((arguments?.getSerializable("payment") as? IndirectPaymentItem)!!)

    override fun createMvpView(inflater: RootViewInflater, activity: FragmentActivity): CashPayment.View = inflater.inflateRootView(R.layout.activity_cash_payment).let {
        val toolbar = it.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener { activity.onBackPressed() }

        val webView: ExtendedWebView = it.findViewById(R.id.webView)
        val progress = it.findViewById<ProgressBar>(R.id.progress)
        val noInternetView = it.findViewById<TextView>(R.id.noInternetView)
        // The trailing lambda receives a title from CashPaymentView and writes it into the
        // toolbar; here `it` is that title, shadowing the root view.
        CashPaymentView(webView, progress, noInternetView) {
            toolbar.title = it
        }
    }

}
