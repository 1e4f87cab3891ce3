/*
 * Pairs a channel's details with its watch availability and copies the id, a channel
 * ContentIdentity, and the preview URL and refresh interval out of those details once, when the
 * state is built.
 */
package by.a1.common.content.channels

import androidx.compose.runtime.Immutable
import by.a1.common.content.ContentIdentity
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.base.WithAvailabilityState
import by.a1.common.content.base.WithContentIdentity

@Immutable
data class ChannelDetailState(
    val channelDetails: ChannelDetailsItem,
    override val availability: WatchAvailabilityState
): WithAvailabilityState, WithContentIdentity {

    override val id: String = channelDetails.id

    /**
     * Built from the same channel id as id, so the two always agree.
     */
    override val identity:ContentIdentity = ContentIdentity.channel(channelDetails.id)

    val previewUrl: String? = channelDetails.info.previewUrl

    val previewUpdateIntervalSec: Int = channelDetails.info.previewUpdateIntervalSec
}
