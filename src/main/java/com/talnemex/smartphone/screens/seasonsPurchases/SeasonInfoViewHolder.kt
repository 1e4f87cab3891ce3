/*
 * Binds one season's row on a purchase screen. The row shows the season number, the lowest
 * subscription, rent and purchase prices, a pending-payment spinner, an error label and a
 * purchased-state message. Each price button hands the currently bound SeasonInfo to its own
 * callback. Which parts are visible depends on two fields: whether a payment is pending and
 * whether a purchase status exists.
 */
package com.talnemex.smartphone.screens.seasonsPurchases

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.features.purchases.PurchaseStatus
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.kotlin.extensions.view.setVisible
import by.a1.smartphone.R

class SeasonInfoViewHolder(
    itemView: View,
    onSubscriptionClick: (SeasonsPurchasesContract.SeasonInfo) -> Unit,
    onPurchaseClick: (SeasonsPurchasesContract.SeasonInfo) -> Unit,
    onRentClick: (SeasonsPurchasesContract.SeasonInfo) -> Unit
) : TypedViewHolder<SeasonsPurchasesContract.SeasonInfo>(itemView) {

    private val title: TextView = itemView.findViewById(R.id.title)

    private val subscriptionContainer: LinearLayout = itemView.findViewById(R.id.subscriptionsContainer)
    private val subscriptionPrice: Button = itemView.findViewById(R.id.subscriptionPrice)

    private val rentContainer: LinearLayout = itemView.findViewById(R.id.rentContainer)
    private val rentPrice: Button = itemView.findViewById(R.id.rentPrice)

    private val purchaseContainer: LinearLayout = itemView.findViewById(R.id.purchaseContainer)
    private val purchasePrice: Button = itemView.findViewById(R.id.purchasePrice)

    private val loadingIndicator: ProgressBar = itemView.findViewById(R.id.loadingIndicator)
    private val error: TextView = itemView.findViewById(R.id.error)
    private val purchasedText: TextView = itemView.findViewById(R.id.purchasedText)

    /**
     * Listeners are set once and read item when clicked, so a recycled holder acts on the season
     * bound last; with item null, a click does nothing.
     */
    init {
        rentPrice.setOnClickListener {
            item?.let(onRentClick)
        }

        subscriptionPrice.setOnClickListener {
            item?.let(onSubscriptionClick)
        }

        purchasePrice.setOnClickListener {
            item?.let(onPurchaseClick)
        }
    }

    override fun bind(item: SeasonsPurchasesContract.SeasonInfo) {
        title.text = resources.getString(R.string.season_number, item.number.toString())

        // takeUnless yields null when a payment is pending or a status exists, also sets the price
        // text, and the plain let runs even on null to hide the container. For example, options
        // present with status Purchased gives null, so the container is hidden. When several
        // prices exist, the minimum is formatted as a "from" price.
        item.subscriptionOptions
            ?.takeUnless { item.hasPendingPayment || item.purchaseStatus != null }
            ?.also { subscriptionPrice.text = it.minPricePlan.price.format(resources, asMinPrice = it.hasMultiplePrices).primaryText }
            .let { subscriptionContainer.setVisible(it != null) }

        item.rentOptions
            ?.takeUnless { item.hasPendingPayment || item.purchaseStatus != null }
            ?.also { rentPrice.text = it.minPricePlan.price.format(resources, asMinPrice = it.hasMultiplePrices).primaryText }
            .let { rentContainer.setVisible(it != null) }

        item.purchaseOptions
            ?.takeUnless { item.hasPendingPayment || item.purchaseStatus != null }
            ?.also { purchasePrice.text = it.minPricePlan.price.format(resources, asMinPrice = it.hasMultiplePrices).primaryText }
            .let { purchaseContainer.setVisible(it != null) }

        // The spinner shows only while a payment is pending and no status has arrived yet. Once a
        // status appears, the spinner is replaced by the purchased text.
        loadingIndicator.setVisible(item.hasPendingPayment && item.purchaseStatus == null)
        // Any missing link in error, reason or textRes passes null here.
        error.setTextOrHide(item.error?.reason?.textRes?.let { resources.getString(it) })

        // With no else branch, this when must cover every PurchaseStatus case, so a new status
        // needs its own branch here. The rent messages include the formatted start-watching and
        // availability durations.
        purchasedText.setTextOrHide(item.purchaseStatus?.let {
            when (it) {
                is PurchaseStatus.Subscribed -> resources.getString(R.string.subscribed)
                is PurchaseStatus.Purchased -> resources.getString(R.string.season_purchased)
                is PurchaseStatus.RentActivated -> resources.getString(
                    R.string.season_rent_active_message,
                    it.availableForDuration.getFormattedAlwaysKeepNumber()
                )
                is PurchaseStatus.Rented -> resources.getString(
                    R.string.season_rent_message,
                    it.startWatchingInPeriod.getFormattedAlwaysKeepNumber(),
                    it.availableForDuration.getFormattedAlwaysKeepNumber()
                )
            }
        })
    }
}
