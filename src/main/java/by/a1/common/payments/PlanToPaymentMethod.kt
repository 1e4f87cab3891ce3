/*
 * Pairs a plan with a payment method and a pending flag as a list item. Its id is the payment
 * method's id, and equality compares all three fields by value.
 */
package by.a1.common.payments

import by.a1.common.content.paymentMethods.PaymentMethodItem
import by.a1.common.features.difflist.WithId
import by.a1.common.payments.products.items.PlanItem

class PlanToPaymentMethod(
    val plan: PlanItem,
    val paymentMethodItem: PaymentMethodItem,
    val isPending: Boolean,
) : WithId {
    /**
     * The id comes from the payment method alone. Items that differ only in plan or pending flag
     * therefore share an id, while equals still tells them apart.
     */
    override val id: String = paymentMethodItem.id

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is PlanToPaymentMethod -> false
            plan != other.plan -> false
            paymentMethodItem != other.paymentMethodItem -> false
            isPending != other.isPending -> false
            else -> true
        }
    }

    override fun hashCode(): Int {
        var result = plan.hashCode()
        result = 31 * result + paymentMethodItem.hashCode()
        result = 31 * result + isPending.hashCode()
        return result
    }

    override fun toString(): String {
        return "PlanToPaymentMethod(plan=$plan, paymentMethodItem=$paymentMethodItem, isPending=$isPending)"
    }
}
