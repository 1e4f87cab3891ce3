/*
 * Looks up the best price of each content item, returned as a map from resource id to price;
 * interact only awaits the Rx variant. When purchases are disabled in the global config, or no
 * item has a supported content type, an empty map comes back without a request. Otherwise one
 * best-prices request covers all supported items for the given plan type, or for both TVOD and
 * EST.
 */
package com.talnemex.common.content.purchases.usecases

import com.talnemex.common.api.Api
import com.talnemex.common.configs.getGlobalConfig
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.purchasableContent.PurchasableIdentity
import com.talnemex.common.payments.SimplePrice
import com.talnemex.common.payments.products.items.PlanItem
import com.talnemex.kotlin.extensions.rx.await
import rx.Single

object GetMinPricesInteractor {
    private val allPaymentPlanTypes = listOf(PlanItem.Rent.Type.TVOD, PlanItem.Rent.Type.EST)
    private val supportedContentTypes =
        setOf(ContentType.AUDIOSHOWS, ContentType.EPISODES, ContentType.MOVIES, ContentType.SERIES, ContentType.AUDIOSHOW_PARTS)

    suspend fun interact(
        ids: List<PurchasableIdentity.Content>,
        planType: PlanItem.Rent.Type? = null
    ): Map<String, SimplePrice> =
        interactRx(ids, planType).await()

    fun interactRx(
        content: List<PurchasableIdentity.Content>,
        planType: PlanItem.Rent.Type? = null
    ): Single<Map<String, SimplePrice>> =
        if (getGlobalConfig().baseConfig.purchasesEnabled) {
            // Items of unsupported types are dropped, and an empty remainder skips the request and
            // falls through to the empty map below.
            content.filter { supportedContentTypes.contains(it.contentIdentity.type) }
                .takeIf { it.isNotEmpty() }
                ?.let { contentIds ->
                    val types = planType?.let { listOf(it) } ?: allPaymentPlanTypes
                    Api()
                        .getBestPrices(contentIds, types)
                        .map { data ->
                            // Every resource of a best price gets that price, keyed by the resource id
                            data.flatMap { bestPrice ->
                                val price = SimplePrice.from(bestPrice)
                                // A best price that SimplePrice.from cannot convert contributes no
                                // entries. With toMap, a resource id that appears under two best
                                // prices keeps the later one.
                                price?.let { bestPrice.resources.map { resource -> resource.id to it } } ?: emptyList()
                            }.toMap()
                        }
                } ?: Single.just(mapOf())
        } else {
            Single.just(mapOf())
        }
}
