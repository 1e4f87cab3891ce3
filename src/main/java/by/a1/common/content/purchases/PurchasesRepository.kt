/*
 * Fetches one page of purchases by offset and limit and returns it as an ItemsChunk, mapping each
 * raw entry through Purchase.from.
 */
package by.a1.common.content.purchases

import by.a1.common.api.ApiUtils
import by.a1.common.api.PaginationParams
import com.talnemex.incremental.list.ItemsChunk
import toothpick.InjectConstructor

@InjectConstructor
class PurchasesRepository internal constructor(
    private val purchasesApiInterface: PurchasesApiInterface
) {

    suspend fun get(
        params: PaginationParams
    ): ItemsChunk<PaginationParams, Purchase> {
        // Each next page reuses these params, replacing only offset.
        return ApiUtils.mapResponseToChunk(
            purchasesApiInterface.get(params.offset, params.limit),
            params,
            { copy(offset = it) },
            { Purchase.from(it) }
        ).let { ItemsChunk(it.items, it.nextChunkParams, it.possibleTotalCount, it.prevChunkParams) }
    }

}
