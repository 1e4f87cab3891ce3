/*
 * Builds the final chunk for a matches-and-highlights page from a blackout map and a Unit value,
 * acting as an Rx Func2. Each match becomes a MatchInfoItem built with the blackouts and one
 * shared instant. Each highlight becomes a MatchHighlightItem that takes its parent match's title
 * and start time from the interactor's cache.
 */
package com.talnemex.v3.interactors.collections

import com.talnemex.difflist.WithId
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.utils.Interval
import by.a1.common.content.sport.dtos.MatchOrHighlightDto
import by.a1.common.content.sport.items.MatchHighlightItem
import by.a1.common.content.sport.MatchInfoItem
import com.talnemex.v3.items.params.CollectionItemsParams
import java.util.Date
import java.util.LinkedHashMap
import rx.functions.Func2

internal class MatchesChunkMapper(
    private val interactor: GetCollectionItemsInteractor,
    private val requiredMatches: Set<String>,
    private val dtosChunk: ItemsChunk<CollectionItemsParams, MatchOrHighlightDto>
) : Func2<Map<String, List<Interval>>, Unit, ItemsChunk<CollectionItemsParams, WithId>> {

    override fun call(
        blackouts: Map<String, List<Interval>>,
        unit: Unit
    ): ItemsChunk<CollectionItemsParams, WithId> {
        val now = Date(interactor.ntp.currentTimeMillis)
        // Copies only the required matches out of the shared cache, so later lookups in this call
        // do not read the concurrent map.
        val loadedMatches = LinkedHashMap<String, GetCollectionItemsInteractor.MatchForHighlight>()
        interactor.matchesCache
            .entries
            .filter { requiredMatches.contains(it.key) }
            .forEach { loadedMatches[it.key] = it.value }
        return dtosChunk.mapItems {
            when (it) {
                is MatchOrHighlightDto.Match -> MatchInfoItem.fromDto(it.item, blackouts, now)
                is MatchOrHighlightDto.Highlight -> {
                    // Looks up the parent match by the highlight's match id.
                    val match = loadedMatches[it.item.matchId]
                    // When the parent match is not cached, the highlight gets an empty title and a
                    // null start time.
                    MatchHighlightItem.fromDto(it.item, match?.title.orEmpty(), match?.startAt)
                }
            }
        }
    }
}
