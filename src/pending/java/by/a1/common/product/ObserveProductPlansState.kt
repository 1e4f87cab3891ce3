/*
 * Merges a product's purchase status with its purchasable data into a stream of plan states,
 * remembering the last product seen. Emissions whose purchasable is not a product are dropped.
 * setPlan uses the remembered product, so it does nothing until the flow has emitted a product.
 */
package by.a1.common.product

import by.a1.common.content.purchasableContent.ObservePurchasable
import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.content.purchasableContent.PurchasableIdentity
import by.a1.common.payments.ObservePurchasableStatus
import by.a1.common.payments.PurchasableStatus
import by.a1.common.payments.products.items.PlanItem
import by.a1.common.payments.products.items.PromoCodeItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import toothpick.InjectConstructor

@InjectConstructor
class ObserveProductPlansState(
    val observePurchasable: ObservePurchasable
) {

    /**
     * Set only as a side effect of collecting the flow from invoke, and null until then.
     */
    var product: Purchasable.Product? = null

    operator fun invoke(
        productIdentity: PurchasableIdentity.Product,
        promoCode: PromoCodeItem?
    ): Flow<ProductPlansState> {
        // combine waits for one value from each source, then re-runs on every new value from
        // either.
        return combine(
            ObservePurchasableStatus().invoke(productIdentity),
            observePurchasable.invoke(
                productIdentity, promoCode
            )
        ) { status, purchasable ->
            (purchasable as? Purchasable.Product)?.also { product = it }
                ?.let { product -> ProductPlansState(status, product) }
        }.filterNotNull()
    }

    fun setPlan(plan: PlanItem, action: (Purchasable, PlanItem) -> Unit) {
        product?.let { action(it, plan) }
    }
}
