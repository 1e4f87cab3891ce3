/*
 * Declares the Retrofit endpoints for payments and subscriptions: validating store purchases,
 * creating invoices for plans or rentals, paying an invoice by one of several methods, and reading
 * products, plans, subscriptions, purchases and accesses. Retrofit builds every call from the
 * annotations, and each returns a cold rx Single, so no request is sent until it is subscribed to.
 * Each pay call takes an invoice_id, and the two invoice calls return InvoiceData, so payment goes
 * through an invoice. The companion constants are compile-time strings spliced into annotation
 * paths. Most list calls page with page[offset] and page[limit].
 */
package com.talnemex.api

import by.a1.common.api.response.BaseServerResponseImpl as BaseServerResponse
import by.a1.common.api.response.ListItemsResponse
import by.a1.common.api.response.OneItemResponse
import com.talnemex.data.subscriptions.InAppValidationData
import com.talnemex.common.payments.dtos.InvoiceDto as InvoiceData
import com.talnemex.data.subscriptions.PaymentMethodData
import by.a1.common.payments.dtos.ExternalPaymentFormDto
import by.a1.common.payments.products.dtos.ProductDto as FeaturedProductDto
import by.a1.common.payments.products.dtos.NestedProductDto
import by.a1.common.payments.dtos.PaymentDto
import by.a1.common.payments.products.dtos.ProductDto
import by.a1.common.content.purchases.PurchaseDto
import by.a1.common.payments.products.dtos.RentPlanDto
import by.a1.common.content.subscriptions.dtos.SubscriptionDto
import by.a1.common.content.accessability.AccessApiInterface
import by.a1.common.content.base.dtos.ExtendedAccessDto

import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

import rx.Single

/**
 * Every path starts with a slash, so Retrofit resolves it against the host of the base URL and
 * drops any path segment the base URL carries.
 */
interface RestApiSubscriptionsInterface {

    /**
     * Retrofit leaves out a query parameter whose value is null, so passing null sends no
     * filter[id_in] at all.
     */
    @GET("/v1/payments.json")
    fun getPayments(@Query("filter[id_in]") billingsIds: String?): Single<ListItemsResponse<PaymentDto>>

    /**
     * Returns the same InAppValidationData type as validateInApp, looked up by the id passed as
     * the id query parameter.
     */
    @GET("/v1/payments/android_purchases/status.json")
    fun getInAppValidationStatus(@Query("id") verificationId: String): Single<OneItemResponse<InAppValidationData>>

    @FormUrlEncoded
    @POST("/v1/payments/android_purchases.json")
    fun validateInApp(
        @Field("data") data: String,
        @Field("signature") signature: String
    ): Single<OneItemResponse<InAppValidationData>>

    /**
     * A POST with no body, where the plan id travels in the query string; the path has no .json
     * suffix.
     */
    @POST("/v1/payments/external")
    fun getExternalPayment(@Query("plan_id") planId: String): Single<OneItemResponse<ExternalPaymentFormDto>>

    /**
     * Several types or ids go joined into one comma-separated value each.
     */
    @Headers("Cache-Control: max-stale=20")
    @GET("/v4/accesses.json?" + AccessApiInterface.EXPANDED_ACCESS)
    fun getAccesses(
        @Query("filter[resource_type_in]") types: String,
        @Query("filter[resource_id_in]") ids: String
    ): Single<ListItemsResponse<ExtendedAccessDto>>

    @GET("/v1/payments/payment_methods.json")
    fun getPaymentMethods(): Single<ListItemsResponse<PaymentMethodData>>

    /**
     * Retrofit URL-encodes paymentMethodId into {id}, and the response carries only the base
     * server fields.
     */
    @DELETE("/v1/payments/payment_methods/{id}")
    fun deletePaymentMethod(@Path("id") paymentMethodId: String): Single<BaseServerResponse>

    /**
     * Each pay call posts only identifiers in the query string and yields a PaymentDto; the
     * endpoint chosen selects the payment method.
     */
    @POST("/v1/payments/cash.json")
    fun payByCash(@Query("invoice_id") invoiceId: String): Single<OneItemResponse<PaymentDto>>

    @POST("/v1/payments/operator.json")
    fun payOperator(@Query("invoice_id") invoiceId: String): Single<OneItemResponse<PaymentDto>>

    /**
     * Unlike its neighbours, this path has no .json suffix.
     */
    @POST("/v1/payments/mellat_new_card")
    fun payMellat(@Query("invoice_id") invoiceId: String): Single<OneItemResponse<PaymentDto>>

    /**
     * This is the only pay call that needs a stored payment method id next to the invoice.
     */
    @POST("/v1/payments/existing_card.json")
    fun payWithExistingCard(
        @Query("invoice_id") invoiceId: String,
        @Query("payment_method_id") paymentMethodId: String
    ): Single<OneItemResponse<PaymentDto>>

    @POST("/v1/payments/new_card.json")
    fun payWithNewCard(@Query("invoice_id") invoiceId: String): Single<OneItemResponse<PaymentDto>>

    /**
     * The item is typed Any, so callers get whatever the converter builds, with no dedicated
     * model.
     */
    @POST("/v1/payments/promo_code.json")
    fun payByPromo(@Query("invoice_id") invoiceId: String): Single<OneItemResponse<Any>>

    /**
     * The values are const because annotation arguments must be compile-time constants, which lets
     * paths splice them in as $NAME.
     */
    companion object {
        // getProducts spells out this same query inline, so editing this constant does not change
        // that call.
        const val PRODUCT = "fields[product]=id,name&expand[product]=plans.eligible_phase,plans.phases"

        // The + concatenation is folded at compile time, and the result matches the query written
        // inline in featuredProducts; the two copies do not track each other.
        const val FEATURED_PRODUCT =
            "fields[product]=id,name,description,subscription_page_title,subscription_page_subtitle,subscription_page_description_header,subscription_page_description,subscription_page_footer,markers" +
                    "&fields[product_feature]=name&expand[product]=product_features,product_features.images,images,plans,plans.phases,plans.phases.promos,plans.eligible_phase"

        // Matches the query written inline in promoProducts; changing one leaves the other as it
        // was.
        const val PROMO_PRODUCT = "fields[product]=id,name&expand[product]=plans.phases,plans.phases.promos,images"

        // Expands each subscription's plan product, phase and autorenew, while trimming product to
        // id and name and plan to id and product.
        const val SUBSCRIPTION = "expand[subscription]=plan.product,phase,autorenew&fields[product]=id,name&fields[plan]=id,product"

        // getPurchases reuses this for both the tvod_purchase and est_purchase expansions; commas
        // separate the nested relations.
        const val PURCHASE_FIELDS = "resource,resource.images,resource.genres,resource.series,resource.series.images,rent_plan"
    }

    /**
     * Each map entry becomes its own query parameter, so the confirmation keys are whatever the
     * caller supplies, and an empty map adds none.
     */
    @DELETE("/v3/subscriptions/{id}")
    fun unsubscribe(
        @Path("id") id: String,
        @QueryMap confirmationParams: Map<String, String>
    ): Single<BaseServerResponse>

    /**
     * Only purchases with status purchased or active are requested. With offset 20 and limit 10,
     * the request asks for items 21 to 30.
     */
    @GET("/v3/purchases?expand[tvod_purchase]=$PURCHASE_FIELDS&expand[est_purchase]=$PURCHASE_FIELDS&filter[status_in]=purchased,active")
    fun getPurchases(@Query("page[offset]") offset: Int, @Query("page[limit]") limit: Int): Single<ListItemsResponse<PurchaseDto>>

    /**
     * resourceIds is always sent, while a null planTypes drops filter[type_in] from the query.
     */
    @GET("/v3/purchases/rent_plans.json?expand[tvod_plan]=phases,phases.promos&expand[est_plan]=phases,phases.promos")
    fun getRentPlans(
        @Query("filter[resource_id_in]") resourceIds: String,
        @Query("filter[type_in]") planTypes: String?,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int
    ): Single<ListItemsResponse<RentPlanDto>>

    @GET("/v1/subscriptions.json?$SUBSCRIPTION")
    fun getSubscriptions(@Query("page[offset]") offset: Int, @Query("page[limit]") limit: Int): Single<ListItemsResponse<SubscriptionDto>>

    /**
     * A null promoCode drops promo_code, so the invoice is requested without one.
     */
    @POST("/v1/payments/invoices.json")
    fun createSubscriptionInvoices(
        @Query("plan_id") planId: String,
        @Query("payment_method_type") paymentMethod: String,
        @Query("promo_code") promoCode: String?
    ): Single<OneItemResponse<InvoiceData>>

    /**
     * Rent invoices use the v3 path, and every parameter here is required, including plan_type and
     * resource_id.
     */
    @POST("/v3/payments/invoices.json")
    fun createRentInvoices(
        @Query("plan_id") planId: String,
        @Query("plan_type") planType: String,
        @Query("payment_method_type") paymentMethod: String,
        @Query("resource_id") resourceId: String
    ): Single<OneItemResponse<InvoiceData>>

    /**
     * sort=relevance and the base type filter are fixed in the path. Only the markers filter can
     * be left out, because markersIn defaults to null.
     */
    @GET("/v1/subscriptions/products.json?filter[type_in]=base&sort=relevance&fields[product]=id,name,description,subscription_page_title,subscription_page_subtitle,subscription_page_description_header,subscription_page_description,subscription_page_footer,markers&fields[product_feature]=name&expand[product]=product_features,product_features.images,images,plans,plans.phases,plans.phases.promos,plans.eligible_phase")
    fun featuredProducts(
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int,
        @Query("filter[markers_include]") markersIn: String? = null
    ): Single<ListItemsResponse<FeaturedProductDto>>

    /**
     * The product id fills the path, and catalog_promo_id is added only when promoId is non-null.
     */
    @GET("/v1/subscriptions/products/{id}.json?$FEATURED_PRODUCT")
    fun featuredProductById(
        @Path("id") id: String,
        @Query("catalog_promo_id") promoId: String? = null
    ): Single<OneItemResponse<FeaturedProductDto>>

    /**
     * All three filters default to null and are dropped when null, so a call with only offset and
     * limit pages through every base product. Because offset and limit follow defaulted
     * parameters, callers must name them.
     */
    @GET("/v1/subscriptions/products.json?filter[type_in]=base&fields[product]=id,name&expand[product]=plans.eligible_phase,plans.phases")
    fun getProducts(
        @Query("filter[included_add_on_products_id_in]") parentProductIn: String? = null,
        @Query("filter[resource_id_in]") resourceIdIn: String? = null,
        @Query("filter[id_in]") idIn: String? = null,
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int
    ): Single<ListItemsResponse<ProductDto>>

    /**
     * promoId has no default and must be passed, but it can still be null, which omits
     * catalog_promo_id.
     */
    @GET("/v1/subscriptions/products.json?filter[type_in]=base&sort=relevance&fields[product]=id,name&expand[product]=plans.phases,plans.phases.promos,images")
    fun promoProducts(
        @Query("page[offset]") offset: Int,
        @Query("page[limit]") limit: Int,
        @Query("catalog_promo_id") promoId: String?,
        @Query("filter[markers_include]") markersIn: String? = null
    ): Single<ListItemsResponse<ProductDto>>

    /**
     * The order of the annotations does not matter. max-stale=3600 lets an HTTP cache answer with
     * a stored response up to one hour stale.
     */
    @GET("/v1/subscriptions/plans.json?expand[plan]=product&fields[plan]=id,product&fields[product]=id,name")
    @Headers("Cache-Control: max-stale=3600")
    fun getConflictPlans(@Query("filter[conflict_with_plan_id_eq]") id: String): Single<ListItemsResponse<NestedProductDto>>
}
