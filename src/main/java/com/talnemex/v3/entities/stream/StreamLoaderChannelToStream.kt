/*
 * Maps a nullable channel to its cached stream with isChromecast false, returning null when the
 * channel, playable info or content is missing.
 */
package com.talnemex.v3.entities.stream

import by.a1.common.content.channels.ChannelDetailsItem
import by.a1.common.content.stream.StreamItem
import rx.Single
import rx.functions.Func1

object StreamLoaderChannelToStream : Func1<ChannelDetailsItem?, Single<StreamItem>?> {
    override fun call(channel: ChannelDetailsItem?) =
        channel?.playableInfo?.content?.let {
            StreamLoader.StreamsCache.get(it)
        }
}
