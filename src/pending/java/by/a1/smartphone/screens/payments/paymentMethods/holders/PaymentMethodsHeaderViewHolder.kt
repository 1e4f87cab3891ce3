package by.a1.smartphone.screens.payments.paymentMethods.holders

import android.view.View
import androidx.core.view.isVisible
import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.content.purchasableContent.PurchasableIdentity
import by.a1.common.payments.formatPlanPrice
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.smartphone.databinding.ItemPaymentMethodsHeaderBinding
import by.a1.smartphone.screens.payments.paymentMethods.PurchasableToPlan
import com.talnemex.kotlin.extensions.view.setTextOrHide

class PaymentMethodsHeaderViewHolder(
    root: View,
    private val onMoreClick: (PurchasableIdentity.Product) -> Unit,
) : ViewBindingViewHolder<ItemPaymentMethodsHeaderBinding, PurchasableToPlan>(
    ItemPaymentMethodsHeaderBinding.bind(root)
) {
    /**
     * Content shows the plan's name. Product shows its own title, its description and its trial
     * condition.
     */
    override fun bind(item: PurchasableToPlan) {
        when (val purchasable = item.purchasable) {
            is Purchasable.Content -> {
                binding.name.text = item.plan.name
                binding.price.text =
                    item.plan.formatPlanPrice(resources)?.evergreenPriceText

                // Both views are hidden explicitly because a recycled holder may still show them
                // from a Product bind.
                binding.productInfo.isVisible = false
                binding.trialCondition.isVisible = false
            }
            is Purchasable.Product -> {
                binding.name.text = purchasable.title
                val price = item.plan.formatPlanPrice(resources)
                // The info block appears only when the description has non-blank text.
                binding.productInfo.isVisible = !purchasable.description?.description.isNullOrBlank()
                binding.productDesc.setTextOrHide(purchasable.description?.description)
                binding.trialCondition.setTextOrHide(price?.condition)

                // For products, the promo price wins over the evergreen price. Content always
                // shows the evergreen price.
                binding.price.text = price?.promoPriceText ?: price?.evergreenPriceText
                binding.more.setOnClickListener {
                    onMoreClick(purchasable.identity as PurchasableIdentity.Product)
                }
            }
        }
    }
}
