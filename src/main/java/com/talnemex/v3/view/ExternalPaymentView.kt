package com.talnemex.v3.view

import android.widget.TextView
import com.talnemex.lib.R
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.ExternalPayment
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.items.payments.IndirectPaymentItem
import by.a1.common.webview.ExtendedWebView

/**
 * Fills a payment screen from one IndirectPaymentItem: the plan name, the price formatted for the
 * payment method type and a period line, then loads the payment URL into the web view.
 */
class ExternalPaymentView(
        val webView: ExtendedWebView,
        val planNameView: TextView,
        val planPriceView: TextView,
        val subscriptionPeriodView: TextView) :
        MvpView<ExternalPayment.Presenter>(),
        ExternalPayment.View {

    override fun showPayment(payment: IndirectPaymentItem) {
        planNameView.text = payment.plan.name
        planPriceView.text = payment.plan.price.format(resources, payment.method.type).primaryText
        // A subscription with an access duration gets subscription_period with that duration, and
        // one without falls back to the plain subscription text. A rent plan's duration is
        // formatted into access_period with no null check.
        val period = when (val plan = payment.plan) {
            is PaymentPlan.SubscriptionPlan -> payment.plan.price.accessDuration?.getFormattedAlwaysKeepNumber()?.let { formatted ->
                resources.getString(R.string.subscription_period, formatted)
            } ?: resources.getString(R.string.subscription)
            is PaymentPlan.RentPlan -> resources.getString(R.string.access_period, plan.price.accessDuration.getFormattedAlwaysKeepNumber())
        }
        subscriptionPeriodView.text = period
        webView.setUrl(payment.paymentUrl)
    }
}
