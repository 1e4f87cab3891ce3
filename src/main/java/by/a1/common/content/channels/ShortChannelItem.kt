/*
 * Holds a parcelable, serializable summary of one channel, built from a ShortChannelDto by
 * fromDto. fromDto takes the logo from the card icon or logo images, takes the preview URL and its
 * refresh interval, the DVB position, a marker and the catch-up period. Display code reads
 * nameWithPosition and the channel identity.
 */
package by.a1.common.content.channels

import by.a1.common.content.base.Marker
import android.os.Parcelable
import by.a1.common.cleanarchitecture.data.model.image.buildImageUrlFor
import by.a1.common.cleanarchitecture.data.model.image.findImageUrl
import by.a1.common.cleanarchitecture.data.model.image.getUpdateIntervalOrDefault
import by.a1.common.cleanarchitecture.domain.model.image.ImageType
import by.a1.common.content.ContentIdentity
import by.a1.common.content.base.WithContentIdentity
import by.a1.common.content.channels.dtos.ShortChannelDto
import by.a1.common.content.events.dto.CatchupAvailabilityDto
import by.a1.common.content.events.items.PeriodItem
import by.a1.common.features.difflist.WithIdAndSlug
import java.io.Serializable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ShortChannelItem(
    override val id: String,
    override val slug: String,
    val name: String,
    val favorite: Boolean,
    val logoUrl: String?,
    val previewUrl: String?,
    val previewUpdateIntervalSec: Int,
    val catchupPeriod: PeriodItem?,
    val dvbPosition: Int? = null,
    /** The first of the channel's markers that is known, for the older TV holders' marker badge. */
    val marker: Marker? = null,
) : WithIdAndSlug, WithContentIdentity, Serializable, Parcelable {
    /**
     * Declared in the body, so it is left out of equals, hashCode and toString, and a copy with a
     * new id gets a new identity.
     */
    override val identity: ContentIdentity = ContentIdentity.channel(id)

    /**
     * With dvbPosition 5 and name "News" this gives "5. News"; with no position it is just the
     * name.
     */
    val nameWithPosition: String
        get() = dvbPosition?.let {
            "$it. $name"
        } ?: name

    companion object {
        /**
         * favorite always starts false. Only the first key in markers is compared with the Marker
         * values, so marker is null when that key matches none or the list is null or empty.
         */
        fun fromDto(dto: ShortChannelDto) =
            ShortChannelItem(
                id = dto.id,
                slug = dto.slug,
                name = dto.name,
                favorite = false,
                logoUrl = dto.images.findImageUrl(ImageType.CARD_ICON, ImageType.LOGO),
                previewUrl = dto.preview?.buildImageUrlFor(),
                previewUpdateIntervalSec = dto.preview.getUpdateIntervalOrDefault(),
                dvbPosition = dto.dvbPosition,
                marker = Marker.values().firstOrNull { it.key == dto.markers?.firstOrNull() },
                // catch-up period only when catch-up is available
                catchupPeriod = dto.catchupAvailability?.takeIf(CatchupAvailabilityDto::available)
                    ?.period?.let(PeriodItem::fromDto),
            )
    }
}
