package by.a1.smartphone.screens.payments.contentPaymentOptions.viewHolders

import android.view.View
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.content.purchasableContent.PurchasableIdentity
import by.a1.common.payments.contentPaymentOptions.ProductToStatus
import by.a1.common.payments.formatPlanPrice
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.smartphone.databinding.ItemProductWithDescBinding
import com.talnemex.kotlin.extensions.view.setTextOrHide

/**
 * Shows product with description
 */
class ProductWithDescriptionViewHolder(
    root: View,
    private val onPurchaseClick: (Purchasable.Product) -> Unit,
    private val onMoreClick: (PurchasableIdentity.Product) -> Unit
) : ViewBindingViewHolder<ItemProductWithDescBinding, ProductToStatus>(ItemProductWithDescBinding.bind(root)) {
    override fun bind(item: ProductToStatus) {
        binding.name.text = item.product.title
        binding.button.setOnClickListener { onPurchaseClick(item.product) }

        val bestPlan = item.product.bestPlan
        // A product without a best plan yields a null price, so the condition line is hidden and
        // the button has no text.
        val price = bestPlan?.let { it.formatPlanPrice(resources) }
        binding.run {
            // The info block is shown only when the product has a description text, so no empty
            // container is left behind.
            productInfo.isVisible = item.product.description?.description != null
            productDesc.setTextOrHide(item.product.description?.description)
            more.setOnClickListener {
                onMoreClick(item.product.identity)
            }
            trialCondition.setTextOrHide(price?.condition)
            // Several plans show the best plan's action text; a single plan shows its price text
            // directly.
            button.text = if (item.product.plans.size > 1) {
                price?.actionText
            } else {
                price?.evergreenPriceText
            }
            // These use invisible rather than gone, so the button and spinner keep their space and
            // the row doesn't shift while a purchase is pending.
            button.isInvisible = item.pending
            progress.isInvisible = !item.pending
        }
    }
}
