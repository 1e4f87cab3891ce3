package com.talnemex.v3.items.payments

import by.a1.common.TvApplication
import com.talnemex.data.subscriptions.PaymentMethodData
import com.talnemex.lib.R
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.items.Price

/**
 * Indirect method of payment in cash, for an order created separately.
 * @param instructionsUrl URL for the details about the order
 */
class CashPaymentMethod(
        val instructionsUrl: String,
        type: String,
        price: Price
) : IndirectPaymentMethodItem(type, price) {
    override val title = TvApplication.instance.getString(R.string.payment_cash)

    companion object {
        // Returns null when the data has no instructions URL, because cash payment pages are built
        // from it. The price comes from the plan, not from the data.
        fun fromData(data: PaymentMethodData, plan: PaymentPlan.SubscriptionPlan): CashPaymentMethod? {
            if (data.instructionsUrl == null) return null

            return CashPaymentMethod(
                    instructionsUrl = data.instructionsUrl,
                    type = "cash",
                    price = plan.price
            )
        }
    }
}
