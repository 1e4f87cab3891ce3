/*
 * Renders a payment screen for a new card. showPayment fills the plan name, price, trial and
 * charge details and the subscription or access period, then loads the payment URL into the web
 * view. The web form reports back through a JavaScript object that forwards messages to the
 * presenter. The current status and the connection flag together decide which of the no-internet,
 * error, complete, main and loading layouts and the overlay are shown. Status or payment changes
 * recompute visibility on the UI thread, while a connection change recomputes it directly through
 * the callback.
 */
package com.talnemex.v3.view

import android.view.View
import android.webkit.JavascriptInterface
import android.widget.Button
import android.widget.TextView
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.lib.R
import com.talnemex.libcommonutils.ThreadUtils
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.NewCardPayment
import by.a1.smartphone.screens.payments.indirectPayments.newCardPayment.NewCardPaymentStatus
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.items.Price
import com.talnemex.v3.items.payments.IndirectPaymentItem
import by.a1.common.webview.ExtendedWebView

class NewCardPaymentView(
    val webView: ExtendedWebView,
    val planNameView: TextView,
    val planPriceView: TextView,
    val subscriptionPeriodView: TextView,
    val errorLayout: View,
    val retryButton: Button,
    val noInternetStub: View,
    val completeLayout: View,
    val chargeDetails: TextView,
    val trialDetails: TextView,
    val mainLayout: View,
    val loadingMessage: TextView,
    val loadingLayout: View,
    val overlay: View? = null,
    val closeFlow: () -> Unit
) : MvpView<NewCardPayment.Presenter>(), NewCardPayment.View {
    /**
     * The callback runs on every online-flag assignment, so visibility is recomputed even when the
     * value is unchanged.
     */
    override val connection = SimpleConnectionView { updateViewsVisibility() }

    /**
     * Read only by updateViewsVisibility, together with connection.online, to pick the visible
     * layouts and the loading message.
     */
    private var status = NewCardPaymentStatus.LOADING

    // Receives messages posted by the payment web form via the "Android" JS object.
    inner class JavaScriptHandler {
        /**
         * Methods exposed to JavaScript run on a WebView background thread, not the UI thread, so
         * the presenter receives form messages off the main thread; null messages are dropped.
         */
        @JavascriptInterface
        fun postMessage(message: String?) {
            message?.let { presenter?.handleWebFormMessage(it) }
        }
    }

    init {
        // Registered at construction, before showPayment sets any URL.
        webView.setJavaScriptInterface(JavaScriptHandler(), "Android")
        retryButton.setOnClickListener { presenter?.tryAgain() }
    }

    override fun showPayment(payment: IndirectPaymentItem) {
        planNameView.text = payment.plan.name

        val formatted = payment.method.getFormattedPrice(resources, withCondition = true)
        // Trial prices show the formatted primary text and its condition. Other prices format the
        // plan price for the payment method type and show the generic pay note instead.
        if (payment.method.price is Price.Trial) {
            planPriceView.text = formatted.primaryText
            trialDetails.text = formatted.condition
            chargeDetails.text = payment.amountToPay?.formatted?.let {
                resources.getString(R.string.new_card_payment_charge_details_for_trial)
            }
        } else {
            planPriceView.text = payment.plan.price
                .format(resources, payment.method.type).primaryText
            trialDetails.text = resources.getString(R.string.pay_note)
            chargeDetails.text = payment.amountToPay?.formatted?.let {
                resources.getString(R.string.new_card_payment_charge_details, it)
            }
        }
        // The two plan types are handled exhaustively. A subscription without an access duration
        // falls back to the plain subscription label, while a rent plan's duration is used
        // directly.
        subscriptionPeriodView.text = when(payment.plan) {
            is PaymentPlan.SubscriptionPlan -> resources.run {
                payment.plan.price.accessDuration?.getFormattedAlwaysKeepNumber()?.let {
                    getString(R.string.subscription_period, it)
                } ?: getString(R.string.subscription)
            }
            is PaymentPlan.RentPlan -> resources.run {
                getString(R.string.access_period, payment.plan.price.accessDuration.getFormattedAlwaysKeepNumber())
            }
        }
        webView.setUrl(payment.paymentUrl)
        postUpdateViewsVisibility()
    }

    override fun showStatus(status: NewCardPaymentStatus) {
        this.status = status
        postUpdateViewsVisibility()
    }

    override fun closePaymentFlow() {
        closeFlow()
    }

    /**
     * Lets callers from any thread trigger a refresh; the view changes themselves run on the UI
     * thread.
     */
    private fun postUpdateViewsVisibility() = ThreadUtils.runOnUiThread { updateViewsVisibility() }

    /**
     * Offline shows only the no-internet stub and the overlay. Online, each layout follows its
     * status flag. For example, CREATING shows the loading layout, the overlay and the "creating
     * transaction" message, and the main layout stays visible unless the status counts as initial
     * loading.
     */
    private fun updateViewsVisibility() {
        noInternetStub.setVisible(!connection.online)
        errorLayout.setVisible(connection.online && status.isError)
        completeLayout.setVisible(connection.online && status.isCompleted)
        mainLayout.setVisible(connection.online && !status.isInitialLoading)
        loadingLayout.setVisible(connection.online && status.isAnyLoading)
        // The overlay covers the form whenever any of the offline, error, complete or loading
        // states applies.
        val overlayVisible = !connection.online || status.isError || status.isCompleted || status.isAnyLoading
        overlay?.setVisible(overlayVisible)

        loadingMessage.text = when (status) {
            NewCardPaymentStatus.CREATING -> resources.getString(R.string.creating_transaction)
            NewCardPaymentStatus.PROCESSING -> resources.getString(R.string.verifying_transaction)
            else -> null
        }
        // Only CREATING and PROCESSING produce text, so the message is hidden for every other
        // status.
        loadingMessage.setVisible(loadingMessage.text.isNullOrEmpty().not())

        if (connection.online && status.isError) {
            // Moves focus to retry so key or D-pad users can act on the error immediately.
            retryButton.requestFocus()
        }
    }
}
