package by.a1.common.content.audioshow.item

import by.a1.common.content.ContentIdentity
import by.a1.common.content.PlayableContentInfo
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.contentDetails.ContentState

data class AudioshowDetailsScreenState(
    override val item: AudioshowDetailsItem,
    override val availability: WatchAvailabilityState,
    val playingPartId: String? = null,
) : ContentState {
    /**
     * Body properties are computed in the constructor, so copy() with a new item recomputes id,
     * identity and playableInfo.
     */
    override val id: String = item.id
    override val identity: ContentIdentity = ContentIdentity.audioshow(id)
    override val playableInfo: PlayableContentInfo? = item.playableInfo
}
