/*
 * Pairs player info with an optional stream or media file part.
 */
package com.talnemex.androidtv.items

import com.talnemex.leanback.items.MediaFileItem
import by.a1.common.content.PlayableContentInfo

data class PlayerContentItem(
    val info: PlayerContentInfoItem,
    val playablePart: PlayableContentPart?
) {
    /**
     * True only for a Streamable part whose dvbPosition is non-null and at least zero; for
     * example, -1 gives false.
     */
    fun isDvbSupported() = (playablePart as? PlayableContentPart.Streamable)?.info?.content?.dvbPosition.let {
        it != null && it >= 0
    }

    sealed class PlayableContentPart {
        data class Streamable(val info: PlayableContentInfo) : PlayableContentPart()
        data class MediaFile(val item: MediaFileItem) : PlayableContentPart()
    }
}
