/*
 * Shows up to four option blocks: subscription, purchase, rent and by-season. Each block has a
 * price button, and init wires each button to its navigation callback. update remembers the last
 * state and skips equal states. It works out loading and error from the payment status. While
 * loading, every block is hidden and the progress bar is shown. A null state hides the whole view.
 */
package com.talnemex.v3.holders

import android.content.res.Resources
import androidx.constraintlayout.widget.ConstraintLayout
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import by.a1.common.payments.PaymentStatus
import com.talnemex.v3.items.WatchAvailabilityState

class PurchaseOptionsHolder(
    private val view: View,
    private val goToProducts: () -> Unit,
    private val goToRents: () -> Unit,
    private val goToPurchases: () -> Unit,
    private val goToSeasonsPurchaseOptions: () -> Unit
) {
    /**
     * This starts as null, so a first update(null) returns early and leaves all visibility
     * unchanged.
     */
    private var state: WatchAvailabilityState.WithPurchases? = null

    private val subscriptionsContainer: ConstraintLayout =
        view.findViewById(R.id.subscriptionsContainer)
    private val subscriptionsPrice: Button = view.findViewById(R.id.subscriptionPrice)
    private val purchaseContainer: ConstraintLayout = view.findViewById(R.id.purchaseContainer)
    private val purchasePrice: Button = view.findViewById(R.id.purchasePrice)
    private val rentContainer: ConstraintLayout = view.findViewById(R.id.rentContainer)
    private val rentPrice: Button = view.findViewById(R.id.rentPrice)
    private val seasonsContainer: ConstraintLayout = view.findViewById(R.id.seasonsContainer)
    private val seasonsPrice: Button = view.findViewById(R.id.seasonsPrice)
    private val error: TextView = view.findViewById(R.id.error)
    private val loadingIndicator: ProgressBar = view.findViewById(R.id.loadingIndicator)
    private val resources: Resources = view.resources
    /**
     * These are the subtitles of the four blocks. update always shows or hides all of them
     * together.
     */
    private val subtitles: List<TextView> = listOf(
        view.findViewById(R.id.subscriptionSubtitle),
        view.findViewById(R.id.purchaseSubtitle),
        view.findViewById(R.id.rentSubtitle),
        view.findViewById(R.id.seasonsSubtitle)
    )

    init {
        subscriptionsPrice.setOnClickListener {
            goToProducts.invoke()
        }
        rentPrice.setOnClickListener {
            goToRents.invoke()
        }
        purchasePrice.setOnClickListener {
            goToPurchases.invoke()
        }
        seasonsPrice.setOnClickListener {
            goToSeasonsPurchaseOptions.invoke()
        }
    }

    fun update(state: WatchAvailabilityState.WithPurchases?) {
        if (this.state == state) {
            return
        }
        this.state = state

        // Idle counts the same as having no status. For Idle or a null state, statuses is null, so
        // isLoading is false and there is no error.
        val statuses = state?.options?.paymentStatus?.takeIf { it != PaymentStatus.Idle }
        // An Error status gives a non-null error and leaves isLoading false. The option blocks
        // stay visible, and the error text is shown beside them.
        val error = statuses as? PaymentStatus.Error
        // Any non-idle status that is not an error means a payment is in progress
        val isLoading = statuses != null && error == null

        val subscriptions = state?.options?.subscriptionOptions

        view.setVisible(state != null)
        subscriptionsContainer.setVisible(subscriptions != null && !isLoading)
        purchaseContainer.setVisible(state?.options?.purchaseOptions != null && !isLoading)
        rentContainer.setVisible(state?.options?.rentOptions != null && !isLoading)
        seasonsContainer.setVisible(state?.options?.bySeasons != null && !isLoading)
        loadingIndicator.setVisible(isLoading)
        // With no error, or an error without a reason, null is passed in, which clears the text or
        // hides the view.
        this.error.setTextOrHide(error?.reason?.let { resources.getString(it.textRes) })
        subtitles.forEach {
            // Every subtitle is tied to whether a by-season option exists, even the subtitles of
            // the other blocks.
            it.setVisible(state?.options?.bySeasons != null)
        }

        // The price comes from the cheapest plan. It is marked as special when the subscription
        // has several prices. With no subscription options, the text becomes null.
        subscriptionsPrice.text = subscriptions?.minPricePlan
            ?.price
            ?.format(view.resources, isSpecialPrice = subscriptions.hasMultiplePrices)
            ?.primaryText

        // The purchase and rent prices are written only when their option exists. Otherwise the
        // old text stays, but its container is hidden.
        state?.options?.purchaseOptions?.let {
            purchasePrice.text = it.minPricePlan.price
                .format(view.resources)
                .primaryText
        }

        state?.options?.rentOptions?.let {
            rentPrice.text = it.minPricePlan.price
                .format(view.resources)
                .primaryText
        }

        // The by-season price is formatted straight from minPrice, not from a plan.
        state?.options?.bySeasons?.let {
            seasonsPrice.text = it.minPrice
                .format(view.resources)
                .primaryText
        }
    }
}
