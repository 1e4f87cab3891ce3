package com.talnemex.v3.interactors.collections

import by.a1.common.content.sport.dtos.MatchOrHighlightDto
import com.talnemex.cache.BlackoutsCache
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.utils.Interval
import com.talnemex.v3.items.params.CollectionItemsParams
import rx.Single
import rx.functions.Func1

/**
 * Loads the blackouts of a chunk's match channels and keeps its matches in matchesCache, so the
 * highlights of these matches are named after them; then maps the chunk to items.
 */
internal class MatchesFlatMapper(
    private val interactor: GetCollectionItemsInteractor
) : Func1<ItemsChunk<CollectionItemsParams, MatchOrHighlightDto>, Single<ItemsChunk<CollectionItemsParams, Any>>> {
    override fun call(chunk: ItemsChunk<CollectionItemsParams, MatchOrHighlightDto>): Single<ItemsChunk<CollectionItemsParams, Any>> {
        val matches = chunk.items.filterIsInstance<MatchOrHighlightDto.Match>().map { it.item }
        val requiredMatches = chunk.items.filterIsInstance<MatchOrHighlightDto.Highlight>().map { it.item.matchId }.toSet()
        val cacheMatches = Single.fromCallable {
            matches.forEach { interactor.matchesCache[it.id] = interactor.matchToHighlightInfo(it) }
        }
        return Single.zip<Map<String, List<Interval>>, Unit, ItemsChunk<CollectionItemsParams, Any>>(
            BlackoutsCache.getCatchupBlackoutIntervals(matches.mapNotNull { it.event?.channel?.id }.distinct()),
            cacheMatches,
            MatchesChunkMapper(interactor, requiredMatches, chunk)
        )
    }
}
