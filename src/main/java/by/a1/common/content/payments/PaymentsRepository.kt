/*
 * Downloads every page of payment history through PaymentsApiInterface, converts each entry to
 * PaymentHistoryEntryItem, and returns them newest first.
 */
package by.a1.common.content.payments

import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider
import by.a1.common.cleanarchitecture.network.retrofit.ClientType
import com.talnemex.utils.Log
import toothpick.InjectConstructor

@InjectConstructor
class PaymentsRepository(
    private val apiProvider: ApiProvider,
) {

    /**
     * Fetched from apiProvider on each access, with the AUTH_CACHE client type.
     */
    private val api: PaymentsApiInterface
        get() = apiProvider.createService(PaymentsApiInterface::class.java, ClientType.AUTH_CACHE)

    suspend fun getPaymentHistory(): List<PaymentHistoryEntryItem> {
        val dtos = mutableListOf<PaymentHistoryEntryDto>()
        var page = 0

        while (true) {
            // page is an offset, not a page number: each request asks for 10 items starting at
            // page.
            val response = api.getPaymentHistory(page, 10)
            dtos.addAll(response.data)

            val pagination = response.meta.pagination
            // For example, with total 25: offsets 0, 10 and 20 are fetched, and the last page has
            // a count of 5, which gives 25, so the loop stops.
            val nextPageOffset = pagination.offset + pagination.count
            if (nextPageOffset >= pagination.total) break

            page = nextPageOffset
        }

        // Any entry whose conversion throws is logged and dropped instead of failing the whole
        // list.
        return dtos.mapNotNull { subscriptionDto ->
            runCatching {
                PaymentHistoryEntryItem.fromDto(subscriptionDto)
            }.onFailure { error ->
                Log.i("Error parsing PaymentHistoryEntryDto - $error")
            }.getOrNull()
        }.sortedByDescending { it.updatedAt.time }
    }
}
