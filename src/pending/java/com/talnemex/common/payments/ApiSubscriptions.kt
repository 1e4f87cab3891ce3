/*
 * Wraps a subscriptions REST interface in methods for purchases, subscriptions, invoices and
 * payments, and most of them return only the data field of the reply. Every method gets the
 * interface from the companion's getApi, which asks one shared creator, built from the API
 * settings and a token client, for an interface. Paged reads use a fixed page size of 100, either
 * across all pages or for the first page only. The invoice and external-form calls pass their
 * replies through errorIf with invalidData as the condition.
 */
package com.talnemex.common.payments

import com.talnemex.common.api.AllItemsLoaderImpl
import com.talnemex.common.api.ApiClient
import com.talnemex.common.api.PaginationParams
import com.talnemex.common.api.ApiUtils
import com.talnemex.common.api.response.BaseServerResponse
import com.talnemex.common.api.response.OneItemResponse
import com.talnemex.common.api.retrofit.RxApiCreator
import com.talnemex.common.content.purchases.Purchase
import com.talnemex.common.content.purchases.PurchaseDto
import com.talnemex.common.content.subscriptions.dtos.SubscriptionDto
import com.talnemex.common.payments.dtos.ExternalPaymentFormDto
import com.talnemex.common.payments.dtos.InvoiceDto
import com.talnemex.common.payments.dtos.PaymentDto
import com.talnemex.common.payments.inapp.InAppValidationDto
import com.talnemex.common.payments.products.dtos.NestedProductDto
import com.talnemex.common.payments.products.dtos.ProductDto
import com.talnemex.kotlin.extensions.rx.errorIf

import chunks.ItemsChunk

import config.ApiConfig

import rx.g_2

class ApiSubscriptions {
    /**
     * The page reply becomes a chunk tied to the same pagination, with copy applied to each item.
     */
    fun getPurchases(pagination: PaginationParams): g_2<
            ItemsChunk<PaginationParams, PurchaseDto>> =
        getApi().getPurchases(pagination.offset, pagination.limit)
            .map { response ->
                ApiUtils.mapResponseToChunk(response, pagination, { copy(it) })
            }

    /**
     * The ids go to the server as one comma-joined string, so ["a", "b"] is sent as "a,b".
     */
    fun getPurchases(ids: Iterable<String>): g_2<List<Purchase>> =
        getApi().getPurchases(ids.joinToString(","))
            .map { response -> response.data.map { Purchase.from(it) } }

    /**
     * AllItemsLoaderImpl gets a page fetcher that takes an offset and a count, and it is asked for
     * all items with 100 as the page size.
     */
    fun getSubscriptions(): g_2<List<SubscriptionDto>> =
        AllItemsLoaderImpl { offset, count ->
            getApi().getSubscriptions(offset, count)
        }
            .getAll(pageSize)
            .map { response -> response.data }

    fun payByCash(invoiceId: String) = getApi()
        .payByCash(invoiceId)
        .map { response -> response.data }

    /**
     * The reply body is dropped and callers get a new Any, so a success shows only as an emission.
     */
    fun payByPromo(invoiceId: String): g_2<Any> = getApi()
        .payByPromo(invoiceId)
        .map { Any() }

    fun payOperator(invoiceId: String) = getApi()
        .payOperator(invoiceId)
        .map { response -> response.data }

    /**
     * The interface takes methodType before invoiceId, so the arguments are reordered here.
     */
    fun payWithPaymentMethod(invoiceId: String, methodType: String, methodId: String) = getApi()
        .payWithPaymentMethod(methodType, invoiceId, methodId)
        .map { response -> response.data }

    /**
     * A blank confirmation id sends an empty map. Otherwise the map has one entry whose key embeds
     * the id, so "c1" sends confirmation[c1] with the value c1.
     */
    fun unsubscribe(subscriptionId: String, confirmationId: String): g_2<BaseServerResponse> {
        return getApi().unsubscribe(
            subscriptionId,
            if (confirmationId.isNotBlank()) mapOf("confirmation[$confirmationId]" to confirmationId) else mapOf()
        )
    }

    fun createRentInvoice(
        planId: String,
        planType: String,
        methodType: String,
        resourceId: String,
        seasonId: String?
    ): g_2<OneItemResponse<InvoiceDto>> =
        getApi().createRentInvoices(planId, planType, methodType, resourceId, seasonId)
            .errorIf { it.invalidData() }

    fun createSubscriptionInvoice(
        planId: String,
        methodType: String,
        paymentMethod: String?
    ): g_2<OneItemResponse<InvoiceDto>> =
        getApi().createSubscriptionInvoices(planId, methodType, paymentMethod).errorIf { it.invalidData() }

    fun getConflictPlans(planId: String): g_2<List<NestedProductDto>> {
        return getApi().getConflictPlans(planId).map { response -> response.data }
    }

    fun getExternalPaymentForm(planId: String): g_2<ExternalPaymentFormDto> {
        return getApi().getExternalPayment(planId).errorIf { it.invalidData() }.map { response -> response.data }
    }

    fun getInAppValidationStatus(id: String): g_2<InAppValidationDto> {
        return getApi().getInAppValidationStatus(id).map { response -> response.data }
    }

    fun getPayment(id: String): g_2<PaymentDto> {
        // Only the first payment in the reply is used, and an empty list makes first() throw
        // NoSuchElementException.
        return getApi().getPayments(id).map { response -> response.data.first() }
    }

    /**
     * Only the first page is fetched, with offset 0 and up to 100 items. Any error becomes an
     * empty list, so callers cannot tell a failure apart from an add-on with no products.
     */
    fun getProductsWithAddOn(addOnId: String): g_2<List<ProductDto>> {
        return getApi().getPlansWithAddOn(addOnId, offset = 0, pageSize = pageSize).map { response -> response.data }
            .onErrorReturn { emptyList() }
    }

    companion object {
        private val pageSize = 100
        /**
         * The creator is built when the companion initialises, so the API settings are read at
         * that point.
         */
        private var apiCreator = createApiCreator()

        fun getApiCreator(): RxApiCreator<RestApiSubscriptionsInterface> {
            return apiCreator
        }

        fun createApiCreator(): RxApiCreator<RestApiSubscriptionsInterface> {
            return RxApiCreator(
                ApiConfig.getLazySettings().value,
                ApiClient.getTokenClient(),
                RestApiSubscriptionsInterface::class.java
            )
        }

        /**
         * Each API method calls this again, so every request asks the shared creator to create an
         * interface.
         */
        fun getApi(): RestApiSubscriptionsInterface = getApiCreator().create()
    }
}
