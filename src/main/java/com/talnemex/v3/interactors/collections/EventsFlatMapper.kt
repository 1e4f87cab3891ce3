package com.talnemex.v3.interactors.collections

import by.a1.common.content.events.dto.ShortEventDto
import com.talnemex.cache.BlackoutsCache
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.v3.items.params.CollectionItemsParams
import rx.Single
import rx.functions.Func1

/** Loads the blackouts of a chunk's event channels, then maps the chunk to event items. */
internal class EventsFlatMapper(
    private val interactor: GetCollectionItemsInteractor
) : Func1<ItemsChunk<CollectionItemsParams, ShortEventDto>, Single<ItemsChunk<CollectionItemsParams, Any>>> {
    override fun call(chunk: ItemsChunk<CollectionItemsParams, ShortEventDto>): Single<ItemsChunk<CollectionItemsParams, Any>> =
        BlackoutsCache.getCatchupBlackoutIntervals(chunk.items.map { it.channel.id }.distinct())
            .map<ItemsChunk<CollectionItemsParams, Any>>(EventsBlackoutsMapper(interactor, chunk))
}
