/*
 * Loads one page of purchases by passing the offset and limit of the given params to the purchases
 * API, then turns the response into a chunk of Purchase items with Purchase::from.
 */
package com.talnemex.common.content.purchases

import com.talnemex.common.api.ApiUtils
import com.talnemex.common.api.PaginationParams
import paging.Chunk
import toothpick.InjectConstructor

@InjectConstructor
class PurchasesRepository(
    private val purchasesApiInterface: PurchasesApiInterface
) {
    suspend fun get(params: PaginationParams): Chunk<PaginationParams, Purchase> =
        purchasesApiInterface.get(params.offset, params.limit).let { response ->
            ApiUtils.mapResponseToChunk(
                response = response,
                requestParams = params,
                nextParamsBuilder = { requestParams, newOffset -> requestParams.copy(offset = newOffset) },
                itemsBuilder = Purchase::from
            )
        }
}
