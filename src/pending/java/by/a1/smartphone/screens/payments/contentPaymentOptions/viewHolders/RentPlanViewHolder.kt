package by.a1.smartphone.screens.payments.contentPaymentOptions.viewHolders

import android.view.View
import androidx.core.view.isInvisible
import by.a1.common.payments.contentPaymentOptions.PlanToStatus
import by.a1.common.payments.formatPlanPrice
import by.a1.common.payments.products.items.PlanItem
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.smartphone.databinding.ItemRentPlanBinding

/**
 * Shows rent plan
 */
class RentPlanViewHolder(
    root: View,
    private val onPurchaseClick: (PlanItem.Rent) -> Unit
) : ViewBindingViewHolder<ItemRentPlanBinding, PlanToStatus<PlanItem.Rent>>(ItemRentPlanBinding.bind(root)) {
    override fun bind(item: PlanToStatus<PlanItem.Rent>) {
        binding.title.text = item.plan.name
        // If no price can be formatted, the button is left without text.
        binding.payButton.text = item.plan.formatPlanPrice(resources)?.evergreenPriceText
        binding.payButton.setOnClickListener { (item.plan as? PlanItem.Rent)?.let(onPurchaseClick) }
        // Invisible rather than gone, so swapping the button and the spinner during a pending
        // purchase keeps the layout steady.
        binding.payButton.isInvisible = item.isPending
        binding.progress.isInvisible = !item.isPending
    }
}
