/*
 * Header data for an audioshow, combining info, availability, download-all and playing flags with
 * an optional vote; its WithId id is info.id.
 */
package by.a1.common.content.audioshow.item

import com.talnemex.v3.items.VoteItem
import com.talnemex.difflist.WithId

data class AudioshowHeader(
    val info: AudioshowDetailsItem.Info,
    val availability: Availability,
    val canDownloadAllParts: Boolean,
    val isPlaying: Boolean,
    val vote: VoteItem?,
) : WithId {
    override val id: String = info.id
}
