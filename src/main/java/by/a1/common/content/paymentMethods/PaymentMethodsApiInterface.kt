/*
 * Retrofit endpoints that list the user's payment methods and delete one by id. Both are suspend
 * functions, so they must be called from a coroutine.
 */
package by.a1.common.content.paymentMethods

import com.talnemex.common.content.paymentMethods.PaymentMethodDto
import by.a1.common.api.response.BaseServerResponseImpl
import by.a1.common.api.response.ListItemsResponse
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Path

interface PaymentMethodsApiInterface {
    @GET("/v1/payments/payment_methods.json")
    suspend fun getPaymentMethods(): ListItemsResponse<PaymentMethodDto>

    @DELETE("/v1/payments/payment_methods/{id}")
    suspend fun deletePaymentMethod(@Path("id") id: String): BaseServerResponseImpl
}
