/*
 * Maps a short audioshow DTO into a diffable list item for display.
 */
package com.talnemex.v3.items

import by.a1.common.content.images.Image
import by.a1.common.content.base.Marker
import com.talnemex.difflist.WithId
import com.talnemex.v3.dto.ShortAudioshowDto

data class ShortAudioshowItem(
    override val id: String,
    val name: String,
    val cover: Image?,
    val description: String,
    val marker: Marker?
) : WithId {
    companion object {
        /**
         * A missing description becomes an empty string. The marker is matched only against the
         * first marker key in the DTO, and it stays null if markers are absent or none matches.
         */
        fun from(dto: ShortAudioshowDto) =
            ShortAudioshowItem(
                id = dto.id,
                name = dto.name,
                cover = Image.cover(dto.images),
                description = dto.description ?: "",
                marker = Marker.values().find { it.key == dto.markers?.firstOrNull() }
            )
    }
}
