/*
 * Wraps the subscriptions-and-payments API behind suspend calls that load subscriptions, products,
 * conflicting plans and purchases, create invoices, run payments and in-app validation, and
 * unsubscribe. Each method builds the service through api() and mostly unwraps the response's data
 * field, so callers get DTOs or domain items rather than raw responses. Two methods page through
 * subscription lists; the others issue a single request. No state is kept between calls besides
 * the injected provider.
 */
package by.a1.common.content.subscriptions

import by.a1.common.api.ApiUtils
import by.a1.common.api.PaginationParams
import by.a1.common.api.response.BaseServerResponseImpl
import by.a1.common.api.response.OneItemResponse
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import by.a1.common.cleanarchitecture.network.retrofit.ClientType
import by.a1.common.content.purchases.Purchase
import by.a1.common.content.subscriptions.dtos.SubscriptionDto
import by.a1.common.content.subscriptions.items.SubscriptionItem
import by.a1.common.payments.dtos.ExternalPaymentFormDto
import com.talnemex.common.payments.dtos.InvoiceDto
import by.a1.common.payments.dtos.PaymentDto
import by.a1.common.payments.inapp.InAppValidationDto
import by.a1.common.payments.products.dtos.NestedProductDto
import by.a1.common.payments.products.dtos.ProductDto
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import toothpick.InjectConstructor

@InjectConstructor
class SubscriptionsRepository(private val apiProvider: ApiProvider) {

    /**
     * Called anew by every method, so each request asks the provider for a service of the
     * authenticated, cached client type.
     */
    private fun api(): SubscriptionsAndPaymentsApiInterface = apiProvider.createService(SubscriptionsAndPaymentsApiInterface::class.java, ClientType.AUTH_CACHE)

    suspend fun getAllSubscriptions(): List<SubscriptionItem> {
        // ApiUtils.loadAll fetches the pages; the lambda turns each response into a chunk and
        // tells it how to reach the next offset by copying the params.
        return SubscriptionItem.fromDtos(ApiUtils.loadAll(PaginationParams()) {
            ApiUtils.mapResponseToChunk(
                api().subscriptions(it.offset, it.limit),
                it,
                { copy(offset = it) }
            )
        }, true)
    }

    suspend fun getSubscriptions(): List<SubscriptionDto> {
        val result = mutableListOf<SubscriptionDto>()
        // Unlike getAllSubscriptions, this pages by hand with a fixed limit of
        // ITEMS_LIMIT_IN_RESPONSE.
        var response = api().getSubscriptions(0, ITEMS_LIMIT_IN_RESPONSE)
        // Keeps requesting pages until the reported total has been reached
        do {
            val meta = response.meta
            result.addAll(response.data)
            response = meta.pagination.run {
                // The next offset is the current offset plus the items actually returned. For a
                // total of 250 this requests offsets 0, 100 and 200, then stops because 200 + 50
                // is not below 250.
                if (offset + count < total) api().getSubscriptions(offset + count, ITEMS_LIMIT_IN_RESPONSE)
                else break
            }
        } while (true)
        return result
    }

    suspend fun getProductsWithAddOn(requiredProductId: String): List<ProductDto> {
        // Reads only the first page, so at most ITEMS_LIMIT_IN_RESPONSE products are returned.
        return api().getProducts(requiredProductId, pageOffset = 0, pageLimit = ITEMS_LIMIT_IN_RESPONSE).data
    }

    suspend fun getConflictPlans(rentProductId: String): List<NestedProductDto> {
        return api().getConflictPlans(rentProductId).data
    }

    suspend fun getPayment(paymentId: String): PaymentDto? {
        // Returns null when the server sends no payment for this id.
        return api().getPayments(paymentId).data.firstOrNull()
    }

    suspend fun createSubscriptionInvoice(rentId: String, planId: String, promoCode: String? = null): OneItemResponse<InvoiceDto> {
        return api().createSubscriptionInvoices(rentId, planId, promoCode)
    }

    suspend fun createRentInvoice(
        rentId: String,
        planId: String,
        addOnId: String,
        replaceConflictedPlanId: String,
        promoCode: String? = null,
    ): OneItemResponse<InvoiceDto> {
        return api().createRentInvoices(rentId, planId, addOnId, replaceConflictedPlanId, promoCode)
    }

    fun getPurchases(ids: Iterable<String>): Flow<List<Purchase>> {
        return flow {
            // All ids go in one request as a comma-separated string, and the request runs again
            // each time the flow is collected.
            val purchaseList = api().getPurchases(ids.joinToString(separator = ","))
            // Entries that Purchase.from maps to null are dropped.
            emit(purchaseList.data.mapNotNull { Purchase.from(it) })
        }.catch {
            emit(emptyList())
        }
    }

    suspend fun payByPromo(promoCode: String): Any? {
        return api().payByPromo(promoCode)
    }

    suspend fun payByCash(paymentId: String): PaymentDto = api().payByCash(paymentId).data

    suspend fun payWithPaymentMethod(
        paymentId: String,
        methodId: String,
        paymentMethodToken: String
    ): PaymentDto = api().payWithPaymentMethod(methodId, paymentId, paymentMethodToken).data

    suspend fun payOperator(paymentId: String): PaymentDto = api().payOperator(paymentId).data

    suspend fun validateInApp(
        invoiceId: String,
        accessToken: String
    ): OneItemResponse<InAppValidationDto> {
        return api().validateInApp(invoiceId, accessToken)
    }

    suspend fun getExternalPaymentForm(paymentId: String): ExternalPaymentFormDto {
        return api().getExternalPayment(paymentId).data
    }

    suspend fun getInAppValidationStatus(invoiceId: String): InAppValidationDto {
        return api().getInAppValidationStatus(invoiceId).data
    }

    suspend fun unsubscribe(
        subscriptionId: String,
        retentionResolution: String?,
        retainedServices: Set<String>?
    ): BaseServerResponseImpl {
        return api().unsubscribe(
            subscriptionId,
            retentionResolution,
            retainedServices?.joinToString(",")
        )
    }

    suspend fun sendSMSToPurchaseSubscription(invoiceId: String) {
        api().sendSMSToPurchaseSubscription(invoiceId)
    }

    companion object {
        /**
         * Page size for getSubscriptions and for the single page read by getProductsWithAddOn.
         */
        private const val ITEMS_LIMIT_IN_RESPONSE = 100
    }
}
