/*
 * Shows one subscription as a block row, with a status area and three optional text lines. The
 * status area is an active label, an unsubscribe button or a progress indicator. The click
 * listener is set once in init and reads the item bound at click time, so it reports whichever
 * subscription was bound last.
 */
package com.talnemex.smartphone.screens.productDetails.holders

import android.view.View
import com.talnemex.common.content.subscriptions.items.SubscriptionItem
import com.talnemex.common.utils.BaseBlockViewHolder
import com.talnemex.kotlin.extensions.view.setTextOrGone
import com.talnemex.smartphone.screens.productDetails.holdSubscriptionText
import com.talnemex.smartphone.screens.productDetails.nextBillingOrExpiresText
import com.talnemex.smartphone.screens.productDetails.trialOrPriceText
import databinding.ProductDetailsSubscriptionBinding

class ProductDetailsSubscriptionViewHolder(
    root: View,
    onUnsubscribeClick: (SubscriptionItem) -> Unit
) : BaseBlockViewHolder<ProductDetailsSubscriptionBinding, SubscriptionItem>(
    ProductDetailsSubscriptionBinding.bind(root),
    { }
) {

    init {
        binding.apply {
            unsubscribeButton.setOnClickListener {
                item?.let(onUnsubscribeClick)
            }
        }
    }

    override fun bindItem(item: SubscriptionItem) {
        binding.apply {
            // Exactly one of the three status views is visible. A cancel in progress shows the
            // indicator; otherwise a cancelable item shows the button and any other item shows the
            // label.
            activeLabel.visibility =
                if (!item.cancelingInProgress && !item.isCancelable) View.VISIBLE else View.GONE
            unsubscribeButton.visibility =
                if (!item.cancelingInProgress && item.isCancelable) View.VISIBLE else View.GONE
            cancelingInProgressIndicator.visibility =
                if (item.cancelingInProgress) View.VISIBLE else View.GONE

            trialOrPrice.setTextOrGone(item.trialOrPriceText())
            nextBillingOrExpires.setTextOrGone(item.nextBillingOrExpiresText())
            holdSubscription.setTextOrGone(item.holdSubscriptionText())
        }
    }
}
