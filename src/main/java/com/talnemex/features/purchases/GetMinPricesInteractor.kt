/*
 * Looks up the best price for each purchasable content item and returns a map from resource id to
 * SimplePrice. The suspend entry point just awaits the Rx single. The Rx path returns an empty map
 * when purchases are disabled in the config or when no item has a supported content type.
 * Otherwise it queries the API for the requested plan type, or for both TVOD and EST when the type
 * is null.
 */
package com.talnemex.features.purchases

import com.talnemex.api.Api
import com.talnemex.kotlin.extensions.rx.await
import com.talnemex.utils.ConfigManager
import by.a1.common.content.ContentType
import com.talnemex.v3.items.ContentToPurchase
import com.talnemex.v3.items.PaymentPlan
import by.a1.common.payments.SimplePrice
import rx.Single

object GetMinPricesInteractor {
    private val allPaymentPlanTypes = listOf(PaymentPlan.RentPlan.Type.TVOD, PaymentPlan.RentPlan.Type.EST)
    private val supportedContentTypes = setOf(
        ContentType.AUDIOSHOWS,
        ContentType.EPISODES,
        ContentType.MOVIES,
        ContentType.SERIES,
        ContentType.AUDIOSHOW_PARTS
    )

    suspend fun interact(
        content: List<ContentToPurchase>,
        type: PaymentPlan.RentPlan.Type? = null
    ): Map<String, SimplePrice> =
        interactRx(content, type).await()

    fun interactRx(
        content: List<ContentToPurchase>,
        type: PaymentPlan.RentPlan.Type? = null
    ) = if (ConfigManager.getConfig().purchasesEnabled) {
        content
            .filter { it.contentIdentity.type in supportedContentTypes }
            .takeIf { it.isNotEmpty() }
            ?.let { contentToPurchase ->
                val types = type?.let { listOf(it) } ?: allPaymentPlanTypes
                // Each best-price DTO becomes one SimplePrice shared by all of its resources. DTOs
                // that SimplePrice.from turns into null add nothing. If a resource id appears
                // twice, the last price wins, because toMap overwrites earlier keys.
                Api().getBestPrices(contentToPurchase, types).map { dtos ->
                    dtos.flatMap { simplePrice ->
                        SimplePrice.from(simplePrice)
                            ?.let { price -> simplePrice.resources.map { it.id to price } }
                            .orEmpty()
                    }.toMap()
                }
            } ?: Single.just(emptyMap())
    } else {
        Single.just(emptyMap())
    }
}
