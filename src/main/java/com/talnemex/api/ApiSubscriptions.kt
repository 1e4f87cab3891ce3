/*
 * Wraps the subscriptions REST interface for products, subscriptions, rents, purchases, accesses,
 * invoices and payments. Listing methods page through every result with AllItemsLoaderImpl at 100
 * items per request and unwrap each response's data. Single calls usually map to data, and several
 * pass through errorWhen with an invalidData check first. The companion owns a replaceable
 * creator, and rest is read from it on each call, so recreateApi affects every request made
 * afterwards.
 */
package com.talnemex.api

import com.talnemex.api.util.AllItemsLoaderImpl
import by.a1.common.api.response.BaseServerResponseImpl as BaseServerResponse
import com.talnemex.kotlin.extensions.rx.errorWhen
import com.talnemex.libokhttp.ServerUrl
import com.talnemex.v3.items.ContentToPurchase
import com.talnemex.v3.items.PaymentPlan
import by.a1.common.api.PaginationParams
import rx.Single

class ApiSubscriptions {

    /**
     * AllItemsLoaderImpl supplies offset and limit for each page; getAll collects them using a
     * page size of ITEMS_LIMIT_IN_RESPONSE.
     */
    fun getSubscriptions() = AllItemsLoaderImpl { offset, limit -> rest.getSubscriptions(offset, limit) }
        .getAll(ITEMS_LIMIT_IN_RESPONSE)
        .map { it.data }

    fun getFeaturedProduct(productId: String, promoId: String? = null) = rest
        .featuredProductById(productId, promoId)
        .errorWhen { it.invalidData() }
        .map { it.data }

    /**
     * Asks for both product kinds in one comma-joined value, so each page covers featured and
     * featured_compact.
     */
    fun getFeaturedProducts() = AllItemsLoaderImpl { offset, limit -> rest.featuredProducts(offset, limit, "featured,featured_compact") }
        .getAll(ITEMS_LIMIT_IN_RESPONSE)
        .map { it.data }

    fun getAllProducts() = AllItemsLoaderImpl { offset, limit -> rest.getProducts(offset = offset, limit = limit) }
        .getAll(ITEMS_LIMIT_IN_RESPONSE)
        .map { it.data }

    fun getAllPromoProducts(promoId: String?) = AllItemsLoaderImpl { offset, limit -> rest.promoProducts(offset, limit, promoId) }
        .getAll(ITEMS_LIMIT_IN_RESPONSE)
        .map { it.data }

    /**
     * Returns the raw response, with no unwrapping of data.
     */
    fun getPaymentMethods() = rest.getPaymentMethods()

    fun unsubscribe(subscriptionId: String, confirmationId: String): Single<BaseServerResponse> {
        // A blank confirmationId sends an empty form. Otherwise the form has one entry: for "abc"
        // it is confirmation[abc]=abc.
        val data: Map<String, String> = if (confirmationId.isBlank()) emptyMap() else hashMapOf(Pair("confirmation[$confirmationId]", confirmationId))
        return rest.unsubscribe(subscriptionId, data)
    }

    /**
     * All resource ids go as one comma-joined value, and a null type sends a null apiName for
     * every page.
     */
    fun getRents(resourceIds: List<String>, type: PaymentPlan.RentPlan.Type? = null) = AllItemsLoaderImpl { offset, limit -> rest.getRentPlans(resourceIds.joinToString(","), type?.apiName, offset, limit) }
        .getAll(ITEMS_LIMIT_IN_RESPONSE)
        .map { it.data }

    /**
     * Loads only the requested page, not all pages. toChunk gets a lambda that copies the
     * pagination with a new offset.
     */
    fun getPurchases(pagination: PaginationParams) = rest
        .getPurchases(pagination.offset, pagination.limit)
        .toChunk(pagination) { copy(offset = it) }

    /**
     * One request for all the contents: their types and ids go as two comma-joined values.
     */
    fun getAccessesToContents(contents: List<ContentToPurchase>) = rest
        .getAccesses(contents.map { it.apiType }.distinct().joinToString(","), contents.joinToString(",") { it.id })
        .map { it.data }

    /**
     * Same paging as getAllProducts, but filtered to the comma-joined resource ids.
     */
    fun getProducts(resourceIds: List<String>) = AllItemsLoaderImpl { offset, limit -> rest.getProducts(resourceIdIn = resourceIds.joinToString(","), offset = offset, limit = limit) }
        .getAll(ITEMS_LIMIT_IN_RESPONSE)
        .map { it.data }

    /**
     * A limit of 0 means only the total count is used: true when paginationTotalCount is above 0.
     */
    fun checkIsAnyProductsAvailable(
    ) = rest.getProducts(offset = 0, limit = 0)
        .map { it.paginationTotalCount > 0 }

    /**
     * Fetches just the first 100 items without further paging, and any error becomes an empty
     * list.
     */
    fun getProductsWithAddOn(addOnId: String) = rest.getProducts(addOnId, offset = 0, limit = ITEMS_LIMIT_IN_RESPONSE)
        .map { it.data }
        .onErrorReturn { emptyList() }

    /**
     * @param id - payment id
     */
    fun getPayment(id: String) = rest.getPayments(id).map { it.data.first() }

    /**
     * @param planId - plan id
     */
    fun getExternalPaymentForm(planId: String) = rest
        .getExternalPayment(planId)
        .errorWhen { it.invalidData() }
        .map { it.data }

    /*
    * @param planId - plan id
    */
    fun getConflictPlans(planId: String) = rest
        .getConflictPlans(planId)
        .map { it.data }

    /**
     * @param promoCode - Promo code to apply on subscription transaction
     */
    fun createSubscriptionInvoice(planId: String, methodType: String, promoCode: String? = null) = rest
        .createSubscriptionInvoices(planId, methodType, promoCode)
        .errorWhen { it.invalidData() }

    /**
     * @param contentId - content id related to product
     */
    fun createRentInvoice(planId: String, planType: String, methodType: String, contentId: String) = rest
        .createRentInvoices(planId, planType, methodType, contentId)
        .errorWhen { it.invalidData() }

    /**
     * @param invoiceId - invoice to pay id
     */
    fun payOperator(invoiceId: String) = rest.payOperator(invoiceId).map { it.data }

    /**
     * @param invoiceId - invoice to pay id
     */
    fun payMellat(invoiceId: String) = rest.payMellat(invoiceId).map { it.data }

    /**
     * @param invoiceId - invoice to pay id
     * @param paymentMethodId - existing payment method id
     */
    fun payExistingCard(invoiceId: String, paymentMethodId: String) = rest.payWithExistingCard(invoiceId, paymentMethodId).map { it.data }

    /**
     * @param invoiceId - invoice to pay id
     */
    fun payNewCard(invoiceId: String) = rest.payWithNewCard(invoiceId).map { it.data }

    /**
     * @param invoiceId - invoice to pay id
     */
    fun payByCash(invoiceId: String) = rest.payByCash(invoiceId).map { it.data }

    /**
     * @param invoiceId - invoice to pay id
     */
    fun payByPromo(invoiceId: String) = rest.payByPromo(invoiceId).map { Any() }

    fun validateInApp(data: String, signature: String) = rest
        .validateInApp(data, signature)
        .errorWhen { it.invalidData() }

    fun getInAppValidationStatus(id: String) = rest
        .getInAppValidationStatus(id)
        .map { it.data }

    /**
     * Returns the raw response, with no unwrapping of data.
     */
    fun deletePaymentMethod(id: String) = rest.deletePaymentMethod(id)

    companion object {
        // Page size for every paged loader and the cap in getProductsWithAddOn.
        private const val ITEMS_LIMIT_IN_RESPONSE = 100

        // Built when the companion initializes, from the server URL current at that moment. It
        // keeps that URL until recreateApi replaces it.
        var creator: RetrofitApi<RestApiSubscriptionsInterface> = createApi()

        @JvmStatic
        fun recreateApi() {
            // Rebuilds from the current ServerUrl value and token client. Calls that already
            // obtained rest keep the old interface.
            creator = createApi()
        }

        // Combines the current server URL and the token client into a Retrofit wrapper for
        // RestApiSubscriptionsInterface.
        fun createApi(): RetrofitApi<RestApiSubscriptionsInterface> {
            val serverUrl = ServerUrl.getInstance().getValue()
            val tokenClient = ApiClient.getTokenClient()
            return RetrofitApi(serverUrl, tokenClient, RestApiSubscriptionsInterface::class.java)
        }

        // Calls creator.create() on every access, so each request uses whichever creator is
        // currently set.
        val rest: RestApiSubscriptionsInterface
            get() = creator.create()

        private fun getDefQuery() = HashMap<String, String>()
    }
}
