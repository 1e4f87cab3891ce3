/*
 * Declares the Retrofit endpoints for products, plans, purchases, subscriptions, invoices,
 * payments and Android in-app purchase validation, each as a suspend call returning a list,
 * single-item or base server response. Fixed filters, sorts and expansions are written into the
 * path strings, partly built from the companion constants, while caller values arrive as query,
 * path or form parameters. The payment calls each take an invoice_id, so an invoice has to exist
 * before one of them is made.
 */
package by.a1.common.content.subscriptions

import by.a1.common.api.response.BaseServerResponseImpl
import by.a1.common.api.response.ListItemsResponse
import by.a1.common.api.response.OneItemResponse
import com.talnemex.common.content.paymentMethods.PaymentMethodDto
import by.a1.common.content.purchases.PurchaseDto
import by.a1.common.content.subscriptions.dtos.SubscriptionDto
import by.a1.common.payments.dtos.ExternalPaymentFormDto
import com.talnemex.common.payments.dtos.InvoiceDto
import by.a1.common.payments.dtos.PaymentDto
import by.a1.common.payments.inapp.InAppValidationDto
import by.a1.common.payments.products.dtos.NestedProductDto
import by.a1.common.payments.products.dtos.ProductDto
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface SubscriptionsAndPaymentsApiInterface {

    /**
     * Always restricts to base products and appends PRODUCT; any of the three id filters left null
     * is dropped from the URL by Retrofit, while offset and limit are always sent.
     */
    @GET("/v1/subscriptions/products.json?filter[type_in]=base&$PRODUCT")
    suspend fun getProducts(
        @Query("filter[included_add_on_products_id_in]") includedAddOnProductsIdIn: String? = null,
        @Query("filter[resource_id_in]") resourceIdIn: String? = null,
        @Query("filter[id_in]") idIn: String? = null,
        @Query("page[offset]") pageOffset: Int,
        @Query("page[limit]") pageLimit: Int
    ): ListItemsResponse<ProductDto>

    /**
     * The Cache-Control header lets a cached response up to 3600 seconds stale be used, so
     * repeated conflict lookups for the same plan need not reach the server.
     */
    @GET("/v1/subscriptions/plans.json?expand[plan]=product&fields[plan]=id,product&fields[product]=id,name")
    @Headers("Cache-Control: max-stale=3600")
    suspend fun getConflictPlans(
        @Query("filter[conflict_with_plan_id_eq]") conflictWithPlanId: String,
    ): ListItemsResponse<NestedProductDto>

    /**
     * Both getPurchases overloads share this path, with the same fixed purchased/active status
     * filter and the same PURCHASE_FIELDS expansion for TVOD and EST purchases; this one narrows
     * by resource ids instead of paging.
     */
    @GET("/v3/purchases?expand[tvod_purchase]=$PURCHASE_FIELDS&expand[est_purchase]=$PURCHASE_FIELDS&filter[status_in]=purchased,active")
    suspend fun getPurchases(
        @Query("filter[resource_id_in]") resourceIdIn: String,
    ): ListItemsResponse<PurchaseDto>

    @GET("/v3/purchases?expand[tvod_purchase]=$PURCHASE_FIELDS&expand[est_purchase]=$PURCHASE_FIELDS&filter[status_in]=purchased,active")
    suspend fun getPurchases(
        @Query("page[offset]") pageOffset: Int,
        @Query("page[limit]") pageLimit: Int
    ): ListItemsResponse<PurchaseDto>

    /**
     * Uses the same SUBSCRIPTION expansion as getSubscriptions but on the v1 path instead of v3.
     */
    @GET("/v1/subscriptions.json?$SUBSCRIPTION")
    suspend fun subscriptions(
        @Query("page[offset]") pageOffset: Int,
        @Query("page[limit]") pageLimit: Int
    ): ListItemsResponse<SubscriptionDto>

    @GET("/v3/subscriptions.json?${SUBSCRIPTION}")
    suspend fun getSubscriptions(
        @Query("page[offset]") pageOffset: Int,
        @Query("page[limit]") pageLimit: Int
    ): ListItemsResponse<SubscriptionDto>

    /**
     * Unlike createSubscriptionInvoices, this v3 call also sends plan_type and resource_id; all
     * values go in the query string of the POST, and a null promoCode is left out.
     */
    @POST("/v3/payments/invoices.json")
    suspend fun createRentInvoices(
        @Query("plan_id") planId: String,
        @Query("plan_type") planType: String,
        @Query("payment_method_type") paymentMethodType: String,
        @Query("resource_id") resourceId: String,
        @Query("promo_code") promoCode: String?
    ): OneItemResponse<InvoiceDto>

    /**
     * The id is substituted into the path, and confirmations or option_ids are sent only when
     * non-null.
     */
    @DELETE("/v4/subscriptions/{id}")
    suspend fun unsubscribe(
        @Path("id") id: String,
        @Query("confirmations") confirmations: String?,
        @Query("option_ids") optionIds: String?,
    ): BaseServerResponseImpl

    @GET("/v1/payments/payment_methods.json")
    suspend fun getPaymentMethods(): ListItemsResponse<PaymentMethodDto>

    @GET("/v1/payments.json")
    suspend fun getPayments(
        @Query("filter[id_in]") idIn: String
    ): ListItemsResponse<PaymentDto>

    @POST("/v1/payments/invoices.json")
    suspend fun createSubscriptionInvoices(
        @Query("plan_id") planId: String,
        @Query("payment_method_type") paymentMethodType: String,
        @Query("promo_code") promoCode: String?
    ): OneItemResponse<InvoiceDto>

    @POST("/v1/payments/cash.json")
    suspend fun payByCash(
        @Query("invoice_id") invoiceId: String,
    ): OneItemResponse<PaymentDto>

    @POST("/v1/payments/operator.json")
    suspend fun payOperator(
        @Query("invoice_id") invoiceId: String,
    ): OneItemResponse<PaymentDto>

    @POST("/v1/payments/external")
    suspend fun getExternalPayment(
        @Query("plan_id") planId: String,
    ): OneItemResponse<ExternalPaymentFormDto>

    @POST("/v1/payments/promo_code.json")
    suspend fun payByPromo(
        @Query("invoice_id") invoiceId: String,
    ): OneItemResponse<Any>

    /**
     * methodType becomes part of the path, so a value "x" posts to /v1/payments/x.json.
     */
    @POST("/v1/payments/{method_type}.json")
    suspend fun payWithPaymentMethod(
        @Path("method_type") methodType: String,
        @Query("invoice_id") invoiceId: String,
        @Query("payment_method_id") paymentMethodId: String
    ): OneItemResponse<PaymentDto>

    @POST("/v3/shorted_links/subscription")
    suspend fun sendSMSToPurchaseSubscription(
        @Query("plan_id") planId: String,
    ): BaseServerResponseImpl

    @GET("/v1/payments/android_purchases/status.json")
    suspend fun getInAppValidationStatus(@Query("id") id: String): OneItemResponse<InAppValidationDto>

    /**
     * Sends data and signature as a form-encoded body rather than as query parameters; the
     * returned validation can later be looked up by id through getInAppValidationStatus.
     */
    @POST("/v1/payments/android_purchases.json")
    @FormUrlEncoded
    suspend fun validateInApp(
        @Field("data") data: String,
        @Field("signature") signature: String,
    ): OneItemResponse<InAppValidationDto>

    companion object {
        // Must stay const so it can be interpolated into the annotation strings; expands plan,
        // product, phases and autorenew while limiting product and plan fields.
        const val SUBSCRIPTION =
            "expand[subscription]=plan.product,phase,next_phase,autorenew,plan.product.images&fields[product]=id,name,subscription_page_subtitle&fields[plan]=id,product"
        const val PRODUCT =
            "fields[product]=id,name&sort=relevance&expand[product]=plans.eligible_phase,plans.phases"
        // Same product fields as PRODUCT, without the relevance sort, and expands plan phases with
        // their promos plus images.
        const val PROMO_PRODUCT =
            "fields[product]=id,name&expand[product]=plans.phases,plans.phases.promos,images"
        // Interpolated twice into each purchases path, once per purchase type, so both expand the
        // same resource and rent plan data.
        const val PURCHASE_FIELDS =
            "resource,resource.slug,resource.images,resource.genres,resource.series,resource.series.images,rent_plan"
    }
}
