/*
 * Binds a subscription list row: product name, current price, trial label, hold note, unsubscribe
 * button, status message and a loading indicator. A tap on the row goes to onItemClick, and the
 * unsubscribe button forwards the bound item to onUnsubscribeClick. The button, the status and the
 * loading indicator depend on the cancelable and cancelingInProgress flags, so at most one of them
 * is visible at a time.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setInvisible
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import by.a1.common.content.subscriptions.items.SubscriptionItem
import com.talnemex.widgets.AppCompatProgressBar

class SubscriptionViewHolder(
    itemView: View,
    onItemClick: (SubscriptionItem) -> Unit,
    onUnsubscribeClick: (SubscriptionItem) -> Unit
) : TypedViewHolder<SubscriptionItem>(itemView, onItemClick) {
    private val name = itemView.findViewById<TextView>(R.id.name)
    private val price = itemView.findViewById<TextView>(R.id.price)
    private val trial = itemView.findViewById<TextView>(R.id.trial)
    private val holdSubscription = itemView.findViewById<TextView>(R.id.holdSubscription)

    private val unsubscribe = itemView.findViewById<Button>(R.id.unsubscribe).also {
        // The tap is ignored until an item has been bound.
        it.setOnClickListener { item?.also(onUnsubscribeClick) }
    }
    private val status = itemView.findViewById<TextView>(R.id.subscriptionStatus)
    private val loading = itemView.findViewById<AppCompatProgressBar>(R.id.loading)

    override fun bind(item: SubscriptionItem) {
        name.text = item.product.name
        price.setTextOrHide(item.currentPriceLabel)
        trial.setTextOrHide(item.trialExpirationLabel)
        holdSubscription.setVisible(!item.isAccessGranted && item.isActive)
        // The button is visible only when the item is cancelable and no cancel is in progress.
        unsubscribe.setInvisible(!item.cancelable || item.cancelingInProgress)
        status.text = item.createStatusMessage()
        // The status needs a non-cancelable item, so it never shows alongside the unsubscribe
        // button, and it is hidden while canceling, when only loading shows.
        status.setVisible(item.isActiveOrAccessible && !item.cancelable && !item.cancelingInProgress)
        loading.setVisible(item.cancelingInProgress)
    }

}
