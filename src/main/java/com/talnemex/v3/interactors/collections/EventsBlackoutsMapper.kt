/*
 * Turns a chunk of short event DTOs into program event items once a map of blackout intervals
 * keyed by channel id is available, acting as an Rx Func1 over that map.
 */
package com.talnemex.v3.interactors.collections

import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.utils.Interval
import by.a1.common.content.events.dto.ShortEventDto
import by.a1.common.content.events.items.ProgramEventInfoItem
import com.talnemex.v3.items.params.CollectionItemsParams
import java.util.Date
import rx.functions.Func1

internal class EventsBlackoutsMapper(
    private val interactor: GetCollectionItemsInteractor,
    private val dtosChunk: ItemsChunk<CollectionItemsParams, ShortEventDto>
) : Func1<Map<String, List<Interval>>, ItemsChunk<CollectionItemsParams, ProgramEventInfoItem>> {

    override fun call(blackouts: Map<String, List<Interval>>): ItemsChunk<CollectionItemsParams, ProgramEventInfoItem> {
        // Reads the time once from the interactor's NTP clock so every item in the chunk is judged
        // against the same instant.
        val now = Date(interactor.ntp.currentTimeMillis)
        return dtosChunk.mapItems {
            // A channel with no entry in the map gets an empty blackout list rather than null.
            ProgramEventInfoItem.fromShortDto(
                dto = it,
                blackouts = blackouts[it.channel.id].orEmpty(),
                now = now
            )
        }
    }
}
