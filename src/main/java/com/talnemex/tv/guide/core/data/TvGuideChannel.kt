/*
 * Wraps a channel with optional events and a selected position, reusing the channel's id.
 */
package com.talnemex.tv.guide.core.data

import com.talnemex.difflist.WithId

data class TvGuideChannel<out TChannel : WithId, out TEvent>(
    val channel: TChannel,
    val events: List<TEvent>?,
    val selectedPosition: Int?
) : WithId {
    override val id: String = channel.id
}
