package by.a1.smartphone.screens.productDetails.holders

import android.view.View
import by.a1.common.payments.formatPlanPrice
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.smartphone.databinding.ItemProductPaymentButtonBinding
import by.a1.smartphone.screens.productDetails.items.PaymentButtonItem
import com.talnemex.kotlin.extensions.view.setTextOrHide

class ProductPaymentButtonHolder(
    root: View,
    private val onItemClick: (PaymentButtonItem) -> Unit
) : ViewBindingViewHolder<ItemProductPaymentButtonBinding, PaymentButtonItem>(
    ItemProductPaymentButtonBinding.bind(root)
) {

    override fun bind(item: PaymentButtonItem) {
        // The listener is replaced on every bind so it captures the current item, not one a reused
        // holder showed earlier.
        binding.payButton.setOnClickListener { onItemClick(item) }
        val bestPlan = item.product.bestPlan
        // Only the resources and the fourth flag are passed; the rest keep their defaults.
        val price = bestPlan?.formatPlanPrice(resources, useTrialForm = true)
        // With no best plan the price is null, so both the button text and the trial message get
        // null.
        binding.payButton.setTextOrHide(price?.actionText)
        binding.trialMessage.setTextOrHide(price?.condition)
    }
}
