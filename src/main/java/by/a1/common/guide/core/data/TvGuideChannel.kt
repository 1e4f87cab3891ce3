/*
 * A guide row holding a channel, its nullable events and a selected index; its id is the channel's
 * id.
 */
package by.a1.common.guide.core.data

import by.a1.common.features.difflist.WithId

data class TvGuideChannel<TChannel : WithId, out TEvent>(
    val channel: TChannel,
    val events: List<TEvent>?,
    val selectedPosition: Int?
) : WithId {
    override val id: String = channel.id
}
