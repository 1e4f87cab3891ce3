/*
 * Loads every subscription page by page and turns the combined results into SubscriptionItem
 * objects. ApiUtils.loadAll starts from default PaginationParams and calls the lambda once per
 * chunk. Each chunk requests the subscriptions API with that chunk's offset and limit.
 */
package com.talnemex.common.content.subscriptions

import com.talnemex.common.api.ApiUtils
import com.talnemex.common.api.PaginationParams
import com.talnemex.common.content.subscriptions.items.SubscriptionItem

import toothpick.InjectConstructor

@InjectConstructor
class SubscriptionsRepository(
    private val subscriptionsApi: SubscriptionsApiInterface
) {

    suspend fun getAllSubscriptions(): List<SubscriptionItem> {
        // mapResponseToChunk wraps each API response as a chunk. Its trailing lambda gets the next
        // offset and returns a copy built from it, which gives the parameters for the following
        // request.
        return SubscriptionItem.fromDtos(
            ApiUtils.loadAll(PaginationParams()) { chunkParams ->
                ApiUtils.mapResponseToChunk(
                    subscriptionsApi.subscriptions(
                        chunkParams.offset,
                        chunkParams.limit
                    ),
                    chunkParams
                ) { nextOffset -> copy(nextOffset) }
            },
            true
        )
    }
}
