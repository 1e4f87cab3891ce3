/*
 * Describes the Retrofit call that fetches rent plans, with the phases and promos of both plan
 * kinds expanded.
 */
package by.a1.common.content.rentPlans

import by.a1.common.api.response.ListItemsResponse
import by.a1.common.payments.products.dtos.RentPlanDto
import retrofit2.http.GET
import retrofit2.http.Query

interface RentPlansApiInterface {

    @GET(
        "/v3/purchases/rent_plans.json?expand[tvod_plan]=phases,phases.promos&expand[est_plan]=phases,phases.promos"
    )
    /**
     * Retrofit leaves a null id or catalogPromoId out of the query string.
     */
    suspend fun getRentPlans(
        @Query("filter[resource_id_in]") id: String?,
        @Query("catalog_promo_id") catalogPromoId: String? = null,
    ): ListItemsResponse<RentPlanDto>

}
