/*
 * Declares the Retrofit endpoints for subscription products, purchases, subscriptions and the
 * payment flow. Each call returns g_2 wrapping a list, single-item or base response. Fixed
 * filters, field selections, expansions and sort order are written into the path strings, and
 * caller values are appended as query parameters, so editing an annotation changes what the server
 * returns. Payment follows an invoice-then-pay order: an invoice is created for a plan, and its id
 * is passed to the cash, promo, operator or stored-method pay calls.
 */
package com.talnemex.common.payments

import com.talnemex.common.api.response.BaseServerResponse
import com.talnemex.common.api.response.ListItemsResponse
import com.talnemex.common.api.response.OneItemResponse
import com.talnemex.common.content.paymentMethods.PaymentMethodDto
import com.talnemex.common.content.purchases.PurchaseDto
import com.talnemex.common.content.subscriptions.dtos.SubscriptionDto
import com.talnemex.common.payments.dtos.ExternalPaymentFormDto
import com.talnemex.common.payments.dtos.InvoiceDto
import com.talnemex.common.payments.dtos.PaymentDto
import com.talnemex.common.payments.inapp.InAppValidationDto
import com.talnemex.common.payments.products.dtos.NestedProductDto
import com.talnemex.common.payments.products.dtos.ProductDto

import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

import rx.g_2

internal interface RestApiSubscriptionsInterface {
    /**
     * Retrofit leaves out query parameters whose value is null, so any filter left at its default
     * is not sent. Offset and limit are always sent.
     */
    @GET("/v1/subscriptions/products.json?filter[type_in]=base&fields[product]=id,name&sort=relevance&expand[product]=plans.eligible_phase,plans.phases")
    fun getProducts(
        @Query("filter[included_add_on_products_id_in]") productId: String? = null,
        @Query("filter[resource_id_in]") resourceId: String? = null,
        @Query("filter[id_in]") productIds: String? = null,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int
    ): g_2<ListItemsResponse<ProductDto>>

    /**
     * The header allows a cached reply to be used for up to 3600 seconds after it goes stale.
     * Conflicting plans can therefore lag behind server changes by up to an hour.
     */
    @GET("/v1/subscriptions/plans.json?expand[plan]=product&fields[plan]=id,product&fields[product]=id,name")
    @Headers("Cache-Control: max-stale=3600")
    fun getConflictPlans(
        @Query("filter[conflict_with_plan_id_eq]") planId: String
    ): g_2<ListItemsResponse<NestedProductDto>>

    @GET(
        "/v3/purchases?" +
            "expand[tvod_purchase]=resource,resource.slug,resource.images,resource.genres,resource.series,resource.series.images,rent_plan" +
            "&expand[est_purchase]=resource,resource.slug,resource.images,resource.genres,resource.series,resource.series.images,rent_plan" +
            "&filter[status_in]=purchased,active"
    )
    /**
     * Pages through every purchased or active purchase with the same expansions as the overload
     * below.
     */
    fun getPurchases(
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int
    ): g_2<ListItemsResponse<PurchaseDto>>

    @GET(
        "/v3/purchases?" +
            "expand[tvod_purchase]=resource,resource.slug,resource.images,resource.genres,resource.series,resource.series.images,rent_plan" +
            "&expand[est_purchase]=resource,resource.slug,resource.images,resource.genres,resource.series,resource.series.images,rent_plan" +
            "&filter[status_in]=purchased,active"
    )
    /**
     * Same path and filters as the paged overload, narrowed to one resource id and sent without
     * paging parameters.
     */
    fun getPurchases(
        @Query("filter[resource_id_in]") resourceId: String
    ): g_2<ListItemsResponse<PurchaseDto>>

    @GET("/v3/subscriptions.json?expand[subscription]=plan.product,phase,next_phase,autorenew&fields[product]=id,name&fields[plan]=id,product")
    fun getSubscriptions(
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int
    ): g_2<ListItemsResponse<SubscriptionDto>>

    /**
     * Creates a subscription invoice on the v1 path. A null promo code is left out of the request.
     */
    @POST("/v1/payments/invoices.json")
    fun createSubscriptionInvoices(
        @Query("plan_id") planId: String,
        @Query("payment_method_type") forceMethod: String,
        @Query("promo_code") promoCode: String?
    ): g_2<OneItemResponse<InvoiceDto>>

    /**
     * Rent invoices use the v3 path and also need the plan type and the resource id.
     */
    @POST("/v3/payments/invoices.json")
    fun createRentInvoices(
        @Query("plan_id") planId: String,
        @Query("plan_type") planType: String,
        @Query("payment_method_type") forceMethod: String,
        @Query("resource_id") resourceId: String,
        @Query("promo_code") promoCode: String?
    ): g_2<OneItemResponse<InvoiceDto>>

    /**
     * Returns the payment created for the invoice, which the caller can turn into a status.
     */
    @POST("/v1/payments/cash.json")
    fun payByCash(
        @Query("invoice_id") invoiceId: String
    ): g_2<OneItemResponse<PaymentDto>>

    /**
     * The body is typed Any?, so no payment comes back. PaymentsManager substitutes a generated
     * success DTO.
     */
    @POST("/v1/payments/promo_code.json")
    fun payByPromo(
        @Query("invoice_id") invoiceId: String
    ): g_2<OneItemResponse<Any?>>

    /**
     * The method type is placed into the path, so each stored method type posts to its own
     * endpoint. The stored method's id goes in the query.
     */
    @POST("/v1/payments/{method_type}.json")
    fun payWithPaymentMethod(
        @Path("method_type") type: String,
        @Query("invoice_id") invoiceId: String,
        @Query("payment_method_id") paymentMethidId: String
    ): g_2<OneItemResponse<PaymentDto>>

    @POST("/v1/payments/operator.json")
    fun payOperator(
        @Query("invoice_id") invoiceId: String
    ): g_2<OneItemResponse<PaymentDto>>

    /**
     * Looks payments up through an id filter and returns a list even when a single id is passed.
     */
    @GET("/v1/payments.json")
    fun getPayments(
        @Query("filter[id_in]") id: String
    ): g_2<ListItemsResponse<PaymentDto>>

    @POST("/v1/payments/external")
    fun getExternalPayment(
        @Query("plan_id") planId: String
    ): g_2<OneItemResponse<ExternalPaymentFormDto>>

    /**
     * Sends data and signature as form fields in the body rather than as query parameters, which
     * is why the call is marked FormUrlEncoded.
     */
    @FormUrlEncoded
    @POST("/v1/payments/android_purchases.json")
    fun validateInApp(
        @Field("data") data: String,
        @Field("signature") signature: String
    ): g_2<OneItemResponse<InAppValidationDto>>

    /**
     * Reads the validation state by the reference id returned from validateInApp.
     */
    @GET("/v1/payments/android_purchases/status.json")
    fun getInAppValidationStatus(
        @Query("id") reference: String,
    ): g_2<OneItemResponse<InAppValidationDto>>

    @GET("/v1/payments/payment_methods.json")
    fun getPaymentMethods(): g_2<ListItemsResponse<PaymentMethodDto>>

    /**
     * Every map entry is added as a query parameter to the DELETE request, alongside the
     * subscription id in the path.
     */
    @DELETE("/v3/subscriptions/{id}")
    fun unsubscribe(
        @Path("id") id: String,
        @QueryMap queryMap: Map<String, String>
    ): g_2<BaseServerResponse>
}
