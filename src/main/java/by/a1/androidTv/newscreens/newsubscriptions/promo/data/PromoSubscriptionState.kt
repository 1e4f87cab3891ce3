/*
 * Immutable state for the promo subscription screen; a new instance starts out loading with no
 * products.
 */
package by.a1.androidTv.newscreens.newsubscriptions.promo.data

import by.a1.common.content.purchasableContent.Purchasable

data class PromoSubscriptionState(
    val isLoading: Boolean = true,
    val isError: Boolean = false,
    val products: List<Purchasable.Product> = emptyList()
)
