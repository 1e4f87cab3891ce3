/*
 * Renders one subscription's status and billing labels in a list row, and passes the bound
 * subscription to onUnsubscribeClick when the unsubscribe button is tapped. The click listener is
 * attached once in init and reads the holder's item property at click time, so it reports
 * whichever subscription was bound most recently.
 */
package by.a1.smartphone.screens.productDetails.holders

import android.view.View
import androidx.core.view.isVisible
import by.a1.common.content.subscriptions.items.SubscriptionItem
import by.a1.common.payments.holdSubscriptionLabel
import by.a1.common.payments.nextBillingOrExpiresLabel
import by.a1.common.payments.trialOrPriceLabel
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.smartphone.databinding.ItemProductDetailsSubscriptionBinding
import com.talnemex.kotlin.extensions.view.setTextOrHide

class ProductDetailsSubscriptionViewHolder(root: View, onUnsubscribeClick: (SubscriptionItem) -> Unit) :
    ViewBindingViewHolder<ItemProductDetailsSubscriptionBinding, SubscriptionItem>(
        ItemProductDetailsSubscriptionBinding.bind(root),
        { }
    ) {

    init {
        binding.unsubscribeButton.setOnClickListener {
            // When no item is bound yet, item is null and the tap does nothing.
            item?.let(onUnsubscribeClick)
        }
    }

    override fun bind(item: SubscriptionItem) {
        with(binding) {
            // Exactly one status view shows: canceling in progress shows only the indicator;
            // otherwise a cancelable item shows the button and a non-cancelable one shows the
            // active label.
            activeLabel.isVisible = !item.cancelingInProgress && !item.isCancelable
            unsubscribeButton.isVisible = !item.cancelingInProgress && item.isCancelable
            cancelingInProgressIndicator.isVisible = item.cancelingInProgress

            trialOrPrice.setTextOrHide(item.trialOrPriceLabel())
            nextBillingOrExpires.setTextOrHide(item.nextBillingOrExpiresLabel())
            holdSubscription.setTextOrHide(item.holdSubscriptionLabel())
        }
    }
}
