package com.talnemex.v3.entities.stream

import by.a1.common.content.channels.ChannelDetailsItem
import by.a1.common.content.stream.StreamItem
import com.talnemex.api.Api
import rx.Single

/** The stream of a channel: its details' playable content, through the streams cache. */
class StreamLoaderByChannelIdWithCache(private val id: String) : () -> Single<StreamItem> {
    override fun invoke(): Single<StreamItem> = Api().getChannelDetails(id)
        .flatMap { StreamLoaderChannelToStream.call(ChannelDetailsItem.fromDto(it)) }
}
