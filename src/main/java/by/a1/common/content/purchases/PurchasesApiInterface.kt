/*
 * Retrofit endpoint that fetches one page of purchases with status purchased or active, addressed
 * by offset and limit.
 */
package by.a1.common.content.purchases

import by.a1.common.api.response.ListItemsResponse
import retrofit2.http.GET
import retrofit2.http.Query

internal interface PurchasesApiInterface {
	@GET("/v3/purchases?expand[tvod_purchase]=$PURCHASE_FIELDS&expand[est_purchase]=$PURCHASE_FIELDS&filter[status_in]=purchased,active")
	suspend fun get(@Query("page[offset]") offset: Int, @Query("page[limit]") limit: Int): ListItemsResponse<PurchaseDto>

	companion object {
		// Used by both the tvod and est expand parameters, so an edit here changes both.
		const val PURCHASE_FIELDS =
			"resource,resource.slug,resource.images,resource.genres,resource.series,resource.series.images,rent_plan"
	}
}
