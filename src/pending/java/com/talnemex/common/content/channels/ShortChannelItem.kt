/*
 * A short channel model that is serializable and parcelable and is built from a ShortChannelDto by
 * its companion factory. The factory copies most fields directly, always sets favorite to false,
 * and builds light and dark logos from the DTO images.
 */
package com.talnemex.common.content.channels

import android.os.Parcelable
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.base.Marker
import com.talnemex.common.content.base.WithContentIdentity
import com.talnemex.common.content.channels.dtos.ShortChannelDto
import com.talnemex.common.content.events.items.PeriodItem
import com.talnemex.common.content.images.Image
import com.talnemex.common.content.images.ThemedImage
import com.talnemex.difflist.DiffListItem2
import java.io.Serializable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ShortChannelItem(
    override val id: String,
    override val slug: String,
    val name: String,
    val favorite: Boolean,
    val logo: ThemedImage,
    val preview: Image?,
    val catchupPeriod: PeriodItem?,
    val marker: Marker?,
    val dvbPosition: Int? = null
) : DiffListItem2, WithContentIdentity, Serializable, Parcelable {

    /**
     * Derived from id at construction; as a body property it is left out of equals, hashCode, copy
     * and the parcelled fields.
     */
    override val identity: ContentIdentity = ContentIdentity.channel(id)

    /**
     * With position 5 and name "News" this gives "5. News"; without a position it is just the
     * name.
     */
    val nameWithPosition: String
        get() = dvbPosition?.let { "$it. $name" } ?: name

    companion object {
        /**
         * Catchup period is kept only when availability is present and marked available. Marker is
         * the first enum value whose key equals the DTO's first marker, or null if none matches.
         */
        fun fromDto(dto: ShortChannelDto): ShortChannelItem = with(dto) {
            ShortChannelItem(
                id = id,
                slug = slug,
                name = name,
                favorite = false,
                logo = ThemedImage(Image.logo(images), Image.logoDarkTheme(images)),
                preview = Image.livePreview(preview),
                dvbPosition = dvbPosition,
                catchupPeriod = catchupAvailability
                    .takeIf { it?.available == true }
                    ?.period
                    ?.let { PeriodItem.fromDto(it) },
                marker = Marker.values().firstOrNull { it.key == markers?.firstOrNull() },
            )
        }
    }
}
