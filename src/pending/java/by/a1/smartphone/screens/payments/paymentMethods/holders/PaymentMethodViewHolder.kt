package by.a1.smartphone.screens.payments.paymentMethods.holders

import android.view.View
import androidx.core.view.isInvisible
import by.a1.common.TvApplication
import by.a1.common.content.paymentMethods.PaymentMethodItem
import by.a1.common.payments.PlanToPaymentMethod
import by.a1.common.payments.formatPlanPrice
import by.a1.common.utils.ViewBindingViewHolder
import by.a1.smartphone.R
import by.a1.smartphone.databinding.ItemPaymentMethodBinding
import com.talnemex.kotlin.extensions.view.setTextOrHide

/**
 * Row for one payment method of a plan. A click hands back the whole plan-to-method pairing, not
 * just the method.
 */
class PaymentMethodViewHolder(
    root: View,
    private val onItemClick: (PlanToPaymentMethod) -> Unit
) : ViewBindingViewHolder<ItemPaymentMethodBinding, PlanToPaymentMethod>(ItemPaymentMethodBinding.bind(root)) {
    override fun bind(item: PlanToPaymentMethod) {
        binding.name.text = item.paymentMethodItem.paymentMethodTitle()
        // The listener is reset on every bind, so a recycled row reports its current item rather
        // than an earlier one.
        binding.button.setOnClickListener { onItemClick(item) }

        val price = item.plan.formatPlanPrice(resources, item.paymentMethodItem)
        // The condition text takes precedence over the evergreen price. If neither is present,
        // null is passed.
        binding.price.setTextOrHide(price?.condition ?: price?.evergreenPriceText)
        binding.button.text = price?.actionText
        // Button and progress swap, so exactly one is visible. isInvisible keeps the layout space,
        // so the row keeps its size while pending.
        binding.button.isInvisible = item.isPending
        binding.progress.isInvisible = !item.isPending
    }

    private fun PaymentMethodItem.paymentMethodTitle(): String {
        // This when has no else branch, so it must cover every PaymentMethodItem subtype. A new
        // subtype needs a title here.
        return when (this) {
            is PaymentMethodItem.Direct.ExistingCard -> TvApplication.instance.getString(
                R.string.payment_existing_card_title,
                card.last4
            )
            is PaymentMethodItem.Direct.InApp -> TvApplication.instance.getString(R.string.payment_in_app)
            is PaymentMethodItem.Direct.Operator -> TvApplication.instance.getString(R.string.payment_operator)
            is PaymentMethodItem.Direct.Promo -> TvApplication.instance.getString(R.string.payment_promo)
            is PaymentMethodItem.Indirect.Cash -> TvApplication.instance.getString(R.string.payment_cash)
            is PaymentMethodItem.Indirect.External -> TvApplication.instance.getString(R.string.payment_external)
            is PaymentMethodItem.Indirect.NewCard -> TvApplication.instance.getString(R.string.payment_new_card)
        }
    }
}
