/*
 * Pairs a purchasable with one of its plans as a list item whose id is the plan's id.
 */
package by.a1.smartphone.screens.payments.paymentMethods

import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.payments.products.items.PlanItem
import com.talnemex.difflist.WithId

data class PurchasableToPlan(
    val purchasable: Purchasable,
    val plan: PlanItem
) : WithId {
    override val id: String = plan.id
}
