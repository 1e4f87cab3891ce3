/*
 * Loads products from the products API, caches them at several levels and exposes them as flows of
 * Purchasable.Product priced with the available payment methods. Every public product flow goes
 * through observeProducts, which recomputes whenever payment methods change or the user's profile
 * changes. It picks a source list (per-promo cache, or the per-user cache plus per-id read-only
 * loads), filters it by ids and markers, and maps each DTO. A profile change first resets the
 * per-user cache, so the recomputation that follows reloads it. The class also serves product-card
 * pages through CachedCardsRepository.
 */
package com.talnemex.common.content.products

import com.talnemex.common.api.ApiUtils
import com.talnemex.common.api.PaginationParams
import com.talnemex.common.api.UserInfo
import com.talnemex.common.content.CachedCardsRepository
import com.talnemex.common.content.CardsType
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.cards.CardsParams
import com.talnemex.common.content.paymentMethods.PaymentMethodsRepository
import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.common.helpers.cache.LastLoadedDataCache
import com.talnemex.common.payments.products.dtos.IdDto
import com.talnemex.common.payments.products.dtos.ProductDto
import com.talnemex.common.payments.products.items.PromoCodeItem
import com.talnemex.kotlin.extensions.coroutine.flowFromSuspend
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.transformLatest
import toothpick.InjectConstructor
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

@InjectConstructor
class ProductsRepository(
    private val productsApi: ProductsApiInterface,
    private val paymentMethodsRepository: PaymentMethodsRepository,
) : CachedCardsRepository {

    // Cache by Promo Code
    private val promoCodeToProducts = ConcurrentHashMap<String, LastLoadedDataCache<List<ProductDto>>>()

    // Cache by ContentId
    private val contentIdToProductIdsCacheMap = ConcurrentHashMap<String, LastLoadedDataCache<List<String>>>()

    // Cache by ProductId
    private val readOnlyProductsCacheMap = ConcurrentHashMap<String, LastLoadedDataCache<ProductDto>>()

    // Cache by User
    private val productDtosCache: LastLoadedDataCache<List<ProductDto>> =
        LastLoadedDataCache(TimeUnit.HOURS.toMillis(1)) {
            // Loads all pages of products
            val items = ArrayList<ProductDto>()
            // Pages of 100 are read until the reported position reaches the total; e.g. total 250
            // gives offsets 0, 100, 200, then 200 + 50 = 250 stops. With total 0 one request is
            // still made.
            var offset = 0
            do {
                val response = productsApi.getProducts(offset = offset, limit = 100)
                items.addAll(response.data)
                val pagination = response.meta.pagination
                offset = pagination.offset + pagination.count
            } while (offset < pagination.total)
            items
        }

    /**
     * Shared eagerly in its own Default-dispatcher scope, so the reset runs even before anyone
     * observes products. Subscribers only receive events emitted after they subscribe.
     */
    private val profileChangedAndProductCacheResetEvent = UserInfo.profileChangedEvent
        .onEach { productDtosCache.reset() }
        .shareIn(CoroutineScope(Dispatchers.Default), SharingStarted.Eagerly)

    /**
     * Same paging as the per-user cache but with pages of 10; ids keep the order the API returns
     * them in.
     */
    private suspend fun getProductIdsByContentId(id: String): List<String> {
        // Loads all pages of product ids
        val items = ArrayList<IdDto>()
        var offset = 0
        do {
            val response = productsApi.getProductIdsByContent(id, offset, 10)
            items.addAll(response.data)
            val pagination = response.meta.pagination
            offset = pagination.offset + pagination.count
        } while (offset < pagination.total)
        return items.map { it.id }
    }

    /**
     * A null ids or markers argument means no filtering on that criterion. The onStart Unit gives
     * combine an initial value, so the first list is produced without waiting for a profile
     * change.
     */
    private fun observeProducts(
        ids: List<String>? = null,
        markers: List<String>? = null,
        promoCode: PromoCodeItem? = null,
        readOnly: Boolean = false,
    ): Flow<List<Purchasable.Product>> = combine(
        paymentMethodsRepository.observeAvailablePaymentMethods(promoCode = promoCode?.code),
        profileChangedAndProductCacheResetEvent.onStart { emit(Unit) },
    ) { paymentMethods, _ ->
        val products = if (promoCode != null) {
            // One cache per promo id, kept for an hour; it is not cleared by the profile-change
            // reset.
            promoCodeToProducts.getOrPut(promoCode.id) {
                LastLoadedDataCache(TimeUnit.HOURS.toMillis(1)) {
                    // Loads all pages of promo products
                    val items = ArrayList<ProductDto>()
                    var offset = 0
                    do {
                        val response = productsApi.promoProducts(offset, 10, promoCode.id)
                        items.addAll(response.data)
                        val pagination = response.meta.pagination
                        offset = pagination.offset + pagination.count
                    } while (offset < pagination.total)
                    items
                }
            }.get()
        } else {
            val cachedProducts = productDtosCache.get()
            // With readOnly, ids missing from the per-user list are fetched one at a time, each
            // cached for 60 seconds, and placed before the cached products. E.g. ids [a, b] with
            // only a cached fetches b alone, giving [b, ...cached], which the id filter then
            // narrows to b and a.
            if (readOnly && ids != null) {
                // Products missing from the common list are loaded one by one
                val cachedIds = cachedProducts.map { it.id }.toSet()
                val readOnlyProducts = ids.minus(cachedIds)
                    .takeIf { it.isNotEmpty() }
                    ?.mapTo(LinkedHashSet()) { productId ->
                        readOnlyProductsCacheMap.getOrPut(productId) {
                            LastLoadedDataCache(60_000L) { productsApi.getProductById(productId).data }
                        }.get()
                    }
                (readOnlyProducts ?: emptyList<ProductDto>()) + cachedProducts
            } else {
                cachedProducts
            }
        }
        // The marker filter keeps a product if it shares at least one marker with the request;
        // products with null markers are dropped.
        products
            .filter { ids == null || it.id in ids }
            .filter { markers == null || it.markers?.intersect(markers)?.isNotEmpty() == true }
            .map { Purchasable.Product.fromData(productDto = it, paymentMethods = paymentMethods, promoCode = promoCode) }
    }

    fun observeAllProducts() = observeProducts()

    fun observeFeaturedProducts() = observeProducts(markers = listOf("featured"))

    /**
     * first() throws NoSuchElementException when the id is not in the resulting list, e.g. an id
     * missing from the per-user list while readOnly is false.
     */
    fun observeProduct(id: String, promoCode: PromoCodeItem? = null, readOnly: Boolean = false) =
        observeProducts(listOf(id), promoCode = promoCode, readOnly = readOnly)
            .map { it.first() }

    /**
     * transformLatest cancels the previous inner product flow each time a new id list is emitted.
     */
    fun observeProductsByContent(id: String, promoCode: PromoCodeItem?) = flowFromSuspend { getProductIdsByContentId(id) }
        .transformLatest { ids -> emitAll(observeProducts(ids, promoCode = promoCode)) }

    fun observePromoProducts(promoCode: PromoCodeItem) =
        observeProducts(promoCode = promoCode)


    /**
     * Any params other than ParamsForType fail the cast with ClassCastException.
     */
    override suspend fun requestCardsChunk(params: CardsParams) =
        requestCardsChunk(params as CardsParams.ParamsForType)

    /**
     * Wraps the product id and content types into product-card params with only a limit set and
     * hands them to the params-based getFlow.
     */
    fun getFlow(productId: String, types: List<ContentType>, limit: Int) =
        getFlow(
            CardsParams.ParamsForType(
                cardsType = CardsType.ProductCards(productId),
                types = types,
                pagination = PaginationParams(limit = limit)
            )
        )

    /**
     * cardsType must be ProductCards, or the cast fails; content types are sent by their key, with
     * offset and limit from the params.
     */
    private suspend fun requestCardsChunk(type: CardsParams.ParamsForType) =
        ApiUtils.responseToCardsChunk(
            productsApi.getProductCardsItems(
                (type.cardsType as CardsType.ProductCards).productId,
                type.types.map { it.key },
                type.pagination.offset,
                type.pagination.limit,
                emptyMap()
            ),
            type
        )
}
