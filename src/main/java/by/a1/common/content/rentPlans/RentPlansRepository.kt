package by.a1.common.content.rentPlans

import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import by.a1.common.cleanarchitecture.network.retrofit.ClientType
import by.a1.common.content.paymentMethods.PaymentMethodsRepository
import by.a1.common.helpers.cache.LastLoadedDataCache
import by.a1.common.payments.products.dtos.RentPlanDto
import by.a1.common.payments.products.items.PlanItem
import by.a1.common.payments.products.items.PromoCodeItem
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import toothpick.InjectConstructor

@InjectConstructor
class RentPlansRepository(
    private val paymentMethodsRepository: PaymentMethodsRepository,
    private val apiProvider: ApiProvider,
) {

    // Кэш тарифов аренды по id контента.
    private val rentsPlanDtosCacheMap = ConcurrentHashMap<String, LastLoadedDataCache<List<RentPlanDto>>>()

    /**
     * createService is called on every request rather than holding one instance.
     */
    private fun api() =
        apiProvider.createService(RentPlansApiInterface::class.java, ClientType.AUTH_CACHE)

    /**
     * Все тарифы аренды для контента (без фильтрации по промокоду). Кэшируется по id контента
     * на одну минуту. Используется в [observeRentPlans].
     */
    private suspend fun getRentPlanDtosByContentId(id: String): List<RentPlanDto> {
        // getOrPut may run the lambda twice under contention, but only one cache is kept per id.
        // Entries are never removed.
        val cache = rentsPlanDtosCacheMap.getOrPut(id) {
            LastLoadedDataCache(60_000L) { api().getRentPlans(id).data }
        }
        return cache.getOrReload()
    }

    /**
     * Each payment-method emission loads plans again, from the cache or the network.
     */
    fun observeRentPlans(id: String?, item: PromoCodeItem?): Flow<List<PlanItem.Rent>> {
        val restrictedPaymentMethodsFlow =
            paymentMethodsRepository.observeAvailablePaymentMethods(item?.id)
        return restrictedPaymentMethodsFlow.map { restrictedPaymentMethods ->
            val rentPlans = if (item == null && id != null) {
                getRentPlanDtosByContentId(id)
            } else {
                // This also covers a null id. With no promo code as well, the request carries no
                // filters.
                api().getRentPlans(id, item?.id).data
            }

            // Plans that fromDto turns into null are dropped.
            rentPlans.mapNotNull { PlanItem.Rent.fromDto(it, restrictedPaymentMethods, item?.id) }
        }
    }

    /**
     * Тарифы аренды, доступные для конкретного промокода; запрос идёт с catalog_promo_id.
     * Логика общего получения тарифов для контента находится в [observeRentPlans].
     */
    fun observeRentPlansForPromoCode(promoCode: PromoCodeItem): Flow<List<PlanItem.Rent>> {
        // A null id means the request is filtered only by catalog_promo_id.
        return observeRentPlans(id = null, item = promoCode)
    }
}
