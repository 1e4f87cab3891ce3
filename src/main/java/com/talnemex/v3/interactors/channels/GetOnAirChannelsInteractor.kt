/*
 * Reuses GetChannelsInteractor's paging and merging, then wraps each ShortChannelItem of the
 * resulting chunk in an OnAirChannelItem.
 */
package com.talnemex.v3.interactors.channels

import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.v3.items.OnAirChannelItem
import com.talnemex.v3.items.params.ChannelsParams
import rx.Single

class GetOnAirChannelsInteractor : GetChunkInteractor<ChannelsParams, OnAirChannelItem> {
    private val getChannelsInteractor = GetChannelsInteractor()

    override fun interact(params: ChannelsParams): Single<ItemsChunk<ChannelsParams, OnAirChannelItem>> = getChannelsInteractor
        .interact(params)
        .map { it.mapItems { OnAirChannelItem(it) } }
}
