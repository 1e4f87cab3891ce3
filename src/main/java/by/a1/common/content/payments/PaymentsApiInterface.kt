/*
 * Retrofit API for the payment history list, paged by offset and limit.
 */
package by.a1.common.content.payments

import by.a1.common.api.response.ListItemsResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface PaymentsApiInterface {

    @GET("/v1/payment_history")
    suspend fun getPaymentHistory(@Query("page[offset]") offset: Int, @Query("page[limit]") limit: Int): ListItemsResponse<PaymentHistoryEntryDto>
}
