package by.a1.smartphone.screens.payments.productPlans

import by.a1.common.content.purchasableContent.ObservePurchasable
import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.content.purchasableContent.PurchasableIdentity
import by.a1.common.payments.ObservePurchasableStatus
import by.a1.common.payments.products.items.PlanItem
import by.a1.common.payments.products.items.PromoCodeItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import toothpick.InjectConstructor

@InjectConstructor
class ObserveProductPlansState(
    val observePurchasable: ObservePurchasable,
    val observePurchasableStatus: ObservePurchasableStatus,
) {
    /**
     * Last product emitted by invoke. It is null until the first Product arrives, and setPlan
     * reads it.
     */
    var product: Purchasable.Product? = null


    operator fun invoke(
        productIdentity: PurchasableIdentity.Product,
        promoCode: PromoCodeItem?
    ): Flow<ProductPlansState> {
        // Emits again whenever either status or purchasable changes, pairing the latest value of
        // each.
        return combine(
            observePurchasableStatus(productIdentity),
            observePurchasable(productIdentity, promoCode)
        ) { status, purchasable ->
            val product = purchasable as? Purchasable.Product
            // A non-Product purchasable maps to null and is dropped by filterNotNull. Only a
            // Product updates the cached product.
            product?.also { this@ObserveProductPlansState.product = it }?.let {
                ProductPlansState(
                    status = status,
                    product = it
                )
            }
        }.filterNotNull()
    }

    /**
     * Does nothing until a product has been emitted.
     */
    fun setPlan(plan: PlanItem, action: (Purchasable, PlanItem) -> Unit) {
        product?.also { action(it, plan) }
    }
}
