/*
 * Merges the purchase-status flow and the purchasable flow for one product into ProductPlansState
 * values, and keeps the most recent product as a side effect so a later plan tap can act on it.
 * performPlanAction depends on observe having been collected and having emitted a product; until
 * then the action is skipped.
 */
package com.talnemex.smartphone.screens.payments.productPlans

import com.talnemex.common.content.purchasableContent.ObservePurchasable
import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.common.content.purchasableContent.PurchasableIdentity
import com.talnemex.common.payments.products.items.PlanItem
import com.talnemex.common.payments.products.items.PromoCodeItem
import com.talnemex.smartphone.screens.payments.ObservePurchasableStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import toothpick.InjectConstructor

@InjectConstructor
class ObserveProductPlansState(
    private val observePurchasable: ObservePurchasable,
) {
    private var selectedProduct: Purchasable.Product? = null

    /**
     * combine emits only after both sources have produced a value. A purchasable that is not a
     * Product maps to null and is dropped by filterNotNull, so it neither emits nor replaces the
     * stored product.
     */
    fun observe(
        productIdentity: PurchasableIdentity.Product,
        promoCode: PromoCodeItem?
    ): Flow<ProductPlansState> = combine(
        ObservePurchasableStatus().observe(productIdentity),
        observePurchasable(productIdentity, promoCode)
    ) { payments, purchasable ->
        (purchasable as? Purchasable.Product)
            ?.also { setSelectedProduct(it) }
            ?.let {
                ProductPlansState(
                    payments, it
                )
            }
    }.filterNotNull()

    /**
     * The callback runs only when selectedProduct is set. Otherwise the plan tap is ignored
     * without any error.
     */
    fun performPlanAction(plan: PlanItem, action: (Purchasable, PlanItem) -> Unit) {
        selectedProduct?.let { product ->
            action(product, plan)
        }
    }

    fun setSelectedProduct(product: Purchasable.Product) {
        selectedProduct = product
    }
}
