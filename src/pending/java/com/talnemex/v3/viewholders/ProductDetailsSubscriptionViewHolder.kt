/*
 * Binds a subscription detail row, which shows exactly one of the active label, the unsubscribe
 * button or the canceling indicator. It also shows the expiration label and a hold label. A tap on
 * unsubscribe forwards the bound item to onUnsubscribeClick.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import by.a1.common.content.subscriptions.items.SubscriptionItem

class ProductDetailsSubscriptionViewHolder(
    itemView: View,
    onUnsubscribeClick: (SubscriptionItem) -> Unit
) : TypedViewHolder<SubscriptionItem>(itemView) {
    private val activeLabel = itemView.findViewById<Button>(R.id.activeLabel)
    private val unsubscribeButton = itemView.findViewById<Button>(R.id.unsubscribeButton).also {
        // Before any bind, item is null and the tap is ignored.
        it.setOnClickListener { item?.also(onUnsubscribeClick) }
    }
    private val cancelingInProgressIndicator = itemView.findViewById<FrameLayout>(R.id.cancelingInProgressIndicator)
    private val expirationLabel = itemView.findViewById<TextView>(R.id.expirationLabel)
    private val holdSubscriptionLabel = itemView.findViewById<TextView>(R.id.holdSubscriptionLabel)

    override fun bind(item: SubscriptionItem) {
        // Cases: while canceling, only the indicator shows; otherwise a cancelable item shows the
        // unsubscribe button, and a non-cancelable one shows the active label.
        activeLabel.setVisible(!item.cancelingInProgress && !item.cancelable)
        unsubscribeButton.setVisible(!item.cancelingInProgress && item.cancelable)
        cancelingInProgressIndicator.setVisible(item.cancelingInProgress)
        expirationLabel.setTextOrHide(item.expirationLabel)
        // The hold label is shown for a subscription that is active but has no access granted.
        holdSubscriptionLabel.setVisible(!item.isAccessGranted && item.isActive)
    }

}
