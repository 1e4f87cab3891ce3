package by.a1.smartphone.screens.payments.productPlans.holders

import android.view.View

import by.a1.common.payments.contentPaymentOptions.PlanToStatus
import by.a1.common.payments.formatPlanPrice
import by.a1.common.payments.products.items.PlanItem
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.smartphone.R
import by.a1.smartphone.databinding.ItemProductPlanBinding

import com.talnemex.kotlin.extensions.view.setTextOrHide

class ProductPlanViewHolder(
    root: View,
    private val onPayClick: (PlanItem) -> Unit,
) : ViewBindingViewHolder<ItemProductPlanBinding, PlanToStatus<PlanItem.Subscription>>(ItemProductPlanBinding.bind(root)) {

    override fun bind(item: PlanToStatus<PlanItem.Subscription>) {
        val plan = item.plan as PlanItem.Subscription
        val formattedPrice = plan.formatPlanPrice(resources)
        // Promo price text wins when present; otherwise the evergreen phase's price and access
        // period are shown.
        binding.priceForPeriod.text =  formattedPrice?.promoPriceText
            ?: resources.getString(R.string.price_for_period, plan.evergreenPhase?.price?.formatted, plan.evergreenPhase?.accessPeriod?.getFormatted())
        // Hidden when the plan has no trial phase duration.
        binding.trialPeriod.setTextOrHide(plan.trialPhase?.duration?.getFormatted()?.let { trialPeriod->
            resources.getString(R.string.free_for, trialPeriod)
        })

        binding.payButton.setOnClickListener { onPayClick(item.plan) }

        // While pending, the button and spinner swap places; INVISIBLE rather than GONE keeps the
        // row's space, so it does not shift.
        binding.payButton.visibility =
            if (item.isPending) View.INVISIBLE else View.VISIBLE

        binding.progress.visibility =
            if (item.isPending) View.VISIBLE else View.INVISIBLE
    }
}
