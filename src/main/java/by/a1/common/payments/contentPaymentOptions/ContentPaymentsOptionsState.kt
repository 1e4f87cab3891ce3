/*
 * Bundles one content item's status with its products, TVOD plans and EST plans, each paired with
 * a pending flag.
 */
package by.a1.common.payments.contentPaymentOptions

import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.payments.products.items.PlanItem

class ContentPaymentsOptionsState(
    val status: ContentStatus,
    val content: Purchasable.Content,
    val products: List<ProductToStatus>,
    val tvodPlans: List<PlanToStatus<PlanItem.Rent>>,
    val estPlans: List<PlanToStatus<PlanItem.Rent>>,
)
