/*
 * Builds a channel list item from a short channel DTO with logo, live preview, optional catch-up
 * period and marker, and exposes a CHANNEL content identity keyed by the channel id.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import by.a1.common.content.events.dto.CatchupAvailabilityDto
import by.a1.common.content.channels.dtos.ShortChannelDto
import java.io.Serializable

data class ShortChannelItem(
    override val id: String,
    val name: String,
    val favorite: Boolean,
    val icon: Image?,
    val preview: Image?,
    val catchupPeriod: PeriodItem?,
    val marker: Marker?,
    val dvbPosition: Int? = null
) : WithId, WithContentIdentity, Serializable {
    override val identity = ContentIdentity(id, ContentIdentity.Type.CHANNEL)

    companion object {
        fun fromDto(dto: ShortChannelDto): ShortChannelItem {
            val id = dto.id
            val name = dto.name
            val icon = Image.logo(dto.images)
            val preview = Image.livePreview(dto.preview)
            val dvbPosition = dto.dvbPosition

            // The period is kept only when availability is present and flagged available;
            // otherwise it is null.
            val catchupPeriod =
                dto.catchupAvailability?.takeIf(CatchupAvailabilityDto::available)?.period?.let { PeriodItem.fromDto(it) }

            // Only the first marker key is matched, so no markers or an unknown key leaves marker
            // null.
            val marker = Marker.values().firstOrNull { it.key == dto.markers?.firstOrNull() }

            // This factory always sets favorite to false.
            return ShortChannelItem(id, name, favorite = false, icon = icon, preview = preview, catchupPeriod = catchupPeriod, marker = marker, dvbPosition = dvbPosition)
        }
    }
}
