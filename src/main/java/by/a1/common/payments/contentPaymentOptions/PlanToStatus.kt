/*
 * Pairs a plan with a pending flag, so that diffed lists can key the item by the plan id.
 */
package by.a1.common.payments.contentPaymentOptions

import by.a1.common.features.difflist.WithId
import by.a1.common.payments.products.items.PlanItem

class PlanToStatus<T : PlanItem>(
    val plan: PlanItem,
    val isPending: Boolean,
) : WithId {
    val planId = plan.id
    override val id: String
        get() = planId

    /**
     * Equality and hashing compare the plan and the pending flag. A plan whose flag changes keeps
     * its id but counts as a different item.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlanToStatus<*>) return false
        if (plan != other.plan) return false
        if (isPending != other.isPending) return false
        return true
    }

    override fun hashCode(): Int {
        var result = plan.hashCode()
        result = 31 * result + isPending.hashCode()
        return result
    }

    override fun toString(): String {
        return "PlanToStatus(plan=$plan, isPending=$isPending)"
    }
}
