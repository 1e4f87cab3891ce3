/*
 * Loads rent plans for a piece of content and turns them into rent plan items paired with the
 * currently available payment methods. Each payment-method emission triggers a new plan load: with
 * a content id and no promo code, plans come from a per-id cache; otherwise the API is called
 * every time. Cards for content are fetched separately.
 */
package com.talnemex.common.content.rentPlans

import com.talnemex.common.content.ContentType
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.paymentMethods.PaymentMethodsRepository
import com.talnemex.common.helpers.cache.LastLoadedDataCache
import com.talnemex.common.payments.products.dtos.RentPlanDto
import com.talnemex.common.payments.products.items.PlanItem
import com.talnemex.common.payments.products.items.PromoCodeItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import toothpick.InjectConstructor
import java.util.concurrent.ConcurrentHashMap

@InjectConstructor
class RentPlansRepository(
    private val rentPlansApi: RentPlansApiInterface,
    private val paymentMethodsRepository: PaymentMethodsRepository,
) {
    private val rentsPlanDtosCacheMap =
        ConcurrentHashMap<String, LastLoadedDataCache<List<RentPlanDto>>>()

    // Rent plans without a promo code are cached per content id for 60 seconds
    private suspend fun getRentPlanDtosByContentId(id: String): List<RentPlanDto> {
        // Cache entries are never removed, so the map keeps one entry per distinct content id
        // requested.
        return rentsPlanDtosCacheMap.getOrPut(id) {
            LastLoadedDataCache(60000L) { rentPlansApi.getRentPlans(id).data }
        }.get()
    }

    /**
     * Type filters are joined with commas via their toString, and cards that fromDto returns null
     * for are dropped.
     */
    suspend fun getRentPlanCards(
        contentId: String,
        typeFilters: Array<ContentType>
    ): List<CardInfo> = rentPlansApi
        .getRentPlansCards(
            typeFilters.joinToString(separator = ","),
            contentId
        ).data.mapNotNull { CardInfo.fromDto(it) }

    /**
     * The promo code's code selects payment methods, while its id is sent with the plan request.
     */
    fun observeRentPlans(id: String?, promoCode: PromoCodeItem?): Flow<List<PlanItem.Rent>> =
        paymentMethodsRepository
            .observeAvailablePaymentMethods(promoCode?.code)
            .map { paymentMethods ->
                val rentPlanDtos =
                    if (promoCode == null && id != null) getRentPlanDtosByContentId(id)
                    else rentPlansApi.getRentPlans(id, promoCode?.id).data
                // Plans that createRent returns null for are skipped.
                rentPlanDtos.mapNotNull { PlanItem.Rent.createRent(it, paymentMethods, promoCode?.id) }
            }

    /**
     * Passing a null id means the cache is never used here.
     */
    fun observeRentPlansForPromoCode(promoCode: PromoCodeItem): Flow<List<PlanItem.Rent>> =
        observeRentPlans(null, promoCode)
}
