/*
 * Serves product lists as flows, each list paired with the currently available payment methods.
 * Product data comes from three caches: a one-hour cache of the whole paged catalogue, a one-hour
 * cache per promo code, and a one-minute cache per id for products not in the catalogue. A shared
 * reset event invalidates the catalogue cache on each profile change and makes every observing
 * flow recompute. The repository also pages a product's content cards, activates promo codes and
 * loads promo products once without caching.
 */
package by.a1.common.content.products

import androidx.annotation.VisibleForTesting
import by.a1.common.api.ApiUtils
import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import by.a1.common.cleanarchitecture.network.retrofit.ClientType
import by.a1.common.content.CachedCardsRepository
import by.a1.common.content.CardsType
import by.a1.common.content.cards.CardsParams
import by.a1.common.content.paymentMethods.PaymentMethodsRepository
import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.content.purchasableContent.product.Product
import by.a1.common.helpers.cache.LastLoadedDataCache
import by.a1.common.payments.products.dtos.IdDto
import by.a1.common.payments.products.dtos.ProductDto
import by.a1.common.payments.products.items.PromoCodeItem
import by.a1.common.users.UserApiInterface
import by.a1.coroutines.AppCoroutineScopes
import toothpick.InjectConstructor
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.shareIn

@InjectConstructor
class ProductsRepository(
    private val paymentMethodsRepository: PaymentMethodsRepository,
    private val apiProvider: ApiProvider,
    private val userUseCase: UserUseCase,
    appCoroutineScopes: AppCoroutineScopes
) : CachedCardsRepository {

    /**
     * The reset flow is shared eagerly in the application scope, so the catalogue is invalidated
     * on profile changes even when no product flow is being collected.
     */
    private val cacheResetScope: CoroutineScope = appCoroutineScopes.applicationScope

    /**
     * Keyed by promo code string; observeProducts creates each entry on first use, and that entry
     * then holds the code's full product list for one hour.
     */
    @VisibleForTesting
    internal val promoCodeToProducts = ConcurrentHashMap<String, LastLoadedDataCache<List<ProductDto>>>()

    /**
     * Keyed by product id and filled only for requested ids that the catalogue lacks; each entry
     * expires after 60 seconds.
     */
    @VisibleForTesting
    internal val readOnlyProductsCacheMap = ConcurrentHashMap<String, LastLoadedDataCache<ProductDto>>()

    // Loads all pages of the product list
    @VisibleForTesting
    internal val productDtosCache: LastLoadedDataCache<List<ProductDto>> =
        LastLoadedDataCache(TimeUnit.HOURS.toMillis(1)) {
            val resultData = mutableListOf<ProductDto>()
            var offset = 0
            val limit = 100
            while (true) {
                val data = api().getProducts(pageOffset = offset, pageLimit = limit)
                resultData += data.data
                val pagination = data.meta.pagination
                // Paging stops once offset plus count reaches the reported total; for example, a
                // total of 250 is fetched at offsets 0, 100 and 200, and the last page returns 50.
                if (pagination.offset + pagination.count >= pagination.total) {
                    break
                } else {
                    offset = pagination.offset + pagination.count
                }
            }
            resultData
        }

    /**
     * distinctUntilChanged means only a changed profile triggers work; onEach invalidates the
     * catalogue before the event reaches subscribers, so their next getOrReload fetches fresh
     * data. Promo and per-id caches are not reset here.
     */
    private val profileChangedAndProductCacheResetEvent: SharedFlow<Unit> = userUseCase.getProfileFlow()
        .distinctUntilChanged()
        .onEach { productDtosCache.invalidate() }
        .map { }
        .onStart { emit(Unit) }
        .shareIn(cacheResetScope, SharingStarted.Eagerly, 0)


    private fun api() = apiProvider.createService(ProductsApiInterface::class.java, ClientType.AUTH_CACHE)
    private fun userApi() = apiProvider.createService(UserApiInterface::class.java, ClientType.AUTH)

    /**
     * One page of a product's content cards; the params are ParamsForType with ProductCards.
     */
    override suspend fun requestCardsChunk(params: CardsParams) = (params as CardsParams.ParamsForType).let { type ->
        ApiUtils.responseToCardsChunk(
            api().getProductCardsItems(
                (type.cardsType as CardsType.ProductCards).productId,
                type.types.map { it.key },
                type.pagination.offset,
                type.pagination.limit,
                emptyMap()
            ),
            type
        )
    }

    /**
     * Pages through the ids of products linked to a content id, 10 at a time, using the same
     * stopping rule as the catalogue loader.
     */
    private suspend fun getProductIdsByContentId(id: String): List<String> {
        val result = mutableListOf<IdDto>()
        var offset = 0
        val limit = 10
        while (true) {
            val data = api().getProductIdsByContent(id, offset, limit)
            result += data.data
            val pagination = data.meta.pagination
            if (pagination.offset + pagination.count >= pagination.total) {
                break
            } else {
                offset = pagination.offset + pagination.count
            }
        }
        return result.map { it.id }
    }

    suspend fun activatePromoCodeOnTv(code: String): PromoCodeItem {
        val promoCode = userApi().activatePromoCode(code).data
        return PromoCodeItem.fromData(code, promoCode)
    }

    /**
     * Makes a single uncached request for the first 50 promo products, while observePromoProducts
     * pages through all of them and caches the list; a null item sends a null catalogPromoId.
     */
    fun getProducts(item: PromoCodeItem?): Flow<List<Product>> = flow {
        val products = api().promoProducts(
            pageOffset = 0,
            pageLimit = 50,
            catalogPromoId = item?.code,
        ).data.map { Product.fromDto(it) }
        emit(products)
    }

    fun observeAllProducts(): Flow<List<Purchasable.Product>> {
        return observeProducts()
    }

    fun observeFeaturedProducts(): Flow<List<Purchasable.Product>> {
        return observeProducts(ids = null, markers = listOf("featured"))
    }

    fun observeProduct(id: String, promoCode: PromoCodeItem? = null): Flow<Purchasable.Product> {
        // first() throws if the list is empty, for example when the id is not in the catalogue and
        // its single load failed and was skipped.
        return observeProducts(ids = listOf(id), promoCode = promoCode).map { it.first() }
    }

    fun observeProductsByContent(id: String, promoCode: PromoCodeItem?): Flow<List<Purchasable.Product>> {
        // The id lookup runs once per collection; flatMapLatest then observes only those ids.
        return flow { emit(getProductIdsByContentId(id)) }.flatMapLatest {
            observeProducts(it, promoCode = promoCode)
        }
    }

    fun observePromoProducts(promoCode: PromoCodeItem): Flow<List<Purchasable.Product>> {
        return observeProducts(promoCode = promoCode)
    }

    private fun observeProducts(
        ids: List<String>? = null,
        markers: List<String>? = null,
        promoCode: PromoCodeItem? = null
    ): Flow<List<Purchasable.Product>> {
        // combine emits only after both sources have emitted, and the shared reset flow keeps no
        // replay, so the onStart emission supplies the first value. After that, each
        // payment-method change or reset event rebuilds the list.
        return combine(
            paymentMethodsRepository.observeAvailablePaymentMethods(promoCode?.id),
            profileChangedAndProductCacheResetEvent.onStart { emit(Unit) }
        ) { paymentMethods, _ ->
            val storedProductDtos = when (promoCode) {
                null -> {
                    val allProductDtos = productDtosCache.getOrReload()
                    if (ids == null) {
                        allProductDtos
                    } else {
                        // Requested ids missing from the full list are loaded one by one; failed loads are skipped
                        val inlinedProductsIds = allProductDtos.map { it.id }.toSet()
                        // For example, for ids [a, b] where the catalogue holds only a, only b is
                        // loaded separately.
                        val additionalProductsIds = ids - inlinedProductsIds
                        val additionalProductDtos = additionalProductsIds.mapNotNull { productId ->
                            runCatching {
                                readOnlyProductsCacheMap.getOrPut(productId) {
                                    LastLoadedDataCache(60_000) { api().getProductById(productId).data }
                                }.getOrReload()
                            }.getOrNull()
                        }
                        allProductDtos + additionalProductDtos
                    }
                }
                else -> {
                    promoCodeToProducts.getOrPut(promoCode.code) {
                        LastLoadedDataCache(TimeUnit.HOURS.toMillis(1)) {
                            val resultData = mutableListOf<ProductDto>()
                            var offset = 0
                            val limit = 10
                            while (true) {
                                val data = api().promoProducts(offset, limit, catalogPromoId = promoCode.code)
                                resultData += data.data
                                val pagination = data.meta.pagination
                                if (pagination.offset + pagination.count >= pagination.total) break
                                offset = pagination.offset + pagination.count
                            }
                            resultData
                        }
                    }.getOrReload()
                }
            }
            // A null ids or markers list keeps every DTO. When markers are given, a DTO stays only
            // if it shares at least one marker with them, and a DTO with null markers is dropped.
            val productDtos = storedProductDtos
                .filter { e -> ids?.let { e.id in it } ?: true }
                .filter { e ->
                    markers?.let { e.markers?.intersect(it)?.isNotEmpty() ?: false } ?: true
                }
            // Every DTO is built with the same payment methods and promo code from this combine
            // round.
            productDtos.map { Purchasable.Product.fromData(it, paymentMethods, promoCode) }
        }
    }
}
