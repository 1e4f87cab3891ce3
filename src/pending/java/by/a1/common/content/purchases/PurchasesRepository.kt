package by.a1.common.content.purchases

import by.a1.common.api.ApiUtils
import by.a1.common.api.PaginationParams
import com.talnemex.incremental.list.ItemsChunk
import toothpick.InjectConstructor

@InjectConstructor
class PurchasesRepository(
    private val purchasesApiInterface: PurchasesApiInterface
) {

    suspend fun get(
        params: PaginationParams
    ): ItemsChunk<PaginationParams, Purchase> {
        // with(ApiUtils) brings mapResponseToChunk into scope; each next page reuses these params,
        // replacing only offset after a toInt conversion.
        return with(ApiUtils) {
            purchasesApiInterface.get(params.offset, params.limit)
                .mapResponseToChunk(
                    params,
                    { copy(offset = it.toInt()) },
                    { Purchase.from(it) }
                )
        }
    }

}
