/*
 * Channel details in the form the app uses, built from ChannelDetailsDto by fromDto. The factory
 * turns nullable DTO fields into empty or false defaults and picks a logo from the images. It also
 * derives the preview URL and refresh interval, keeps a catchup period only when catchup is
 * available, and precomputes the share text.
 */
package by.a1.common.content.channels

import androidx.compose.runtime.Immutable
import by.a1.common.cleanarchitecture.data.model.image.buildImageUrlFor
import by.a1.common.cleanarchitecture.data.model.image.findImageUrl
import by.a1.common.cleanarchitecture.data.model.image.getUpdateIntervalOrDefault
import by.a1.common.cleanarchitecture.domain.model.image.ImageType
import by.a1.common.content.events.items.PeriodItem
import by.a1.common.content.sharing.ContentSharingHelper
import by.a1.common.features.difflist.WithIdAndSlug
import java.io.Serializable

@Immutable
data class ChannelDetailsInfoItem(
    override val id: String,
    override val slug: String,
    val name: String,
    val descriptionHtml: String,
    val logoUrl: String?,
    val previewUrl: String?,
    val previewUpdateIntervalSec: Int,
    val catchupPeriod: PeriodItem?,
    val share: String,
    val dvbPosition: Int?,
    val isErotic: Boolean,
    val genres: List<String>,
): WithIdAndSlug, Serializable {

    /**
     * Prefixes the channel position, zero-padded to two digits: position 5 and name News give "05
     * News", 123 gives "123 News", and null leaves the name unchanged.
     */
    val nameWithPosition: String get() =
        if (dvbPosition != null) "${"%02d".format(dvbPosition)} $name" else name

    companion object {

        fun fromDto(dto: ChannelDetailsDto): ChannelDetailsInfoItem {
            // catchupPeriod is null when the availability, its available flag or its period is
            // missing. isErotic is true if any genre has pinRequest true. genres keeps only genres
            // that have a name.
            return ChannelDetailsInfoItem(
                id = dto.id,
                slug = dto.slug,
                name = dto.name,
                descriptionHtml = dto.descriptionHtml.orEmpty(),
                logoUrl = dto.images.findImageUrl(ImageType.CARD_ICON, ImageType.LOGO),
                previewUrl = dto.preview?.buildImageUrlFor(),
                previewUpdateIntervalSec = dto.preview.getUpdateIntervalOrDefault(),
                catchupPeriod = dto.catchupAvailability
                    ?.takeIf { it.available }
                    ?.period
                    ?.let(PeriodItem::fromDto),
                share = ContentSharingHelper.channelMessage(dto.slug, dto.name),
                dvbPosition = dto.dvbPosition,
                isErotic = dto.genres?.any { it.pinRequest == true } ?: false,
                genres = dto.genres?.filter { it.name != null }?.map { it.name.toString() }.orEmpty()
            )
        }
    }
}
