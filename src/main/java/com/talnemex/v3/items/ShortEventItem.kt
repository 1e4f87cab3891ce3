/*
 * Models one event entry for a list, identified through WithId, and classifies it against a clock
 * value passed in by the caller. fromDto parses the start and end strings into dates and takes the
 * channel name and id from the nested channel. It picks the preview from the DTO's images by the
 * listed image types. It always sets the catch-up deadline to null, so isCatchup is false for
 * items built this way.
 */
package com.talnemex.v3.items

import by.a1.common.cleanarchitecture.data.model.image.findImageUrl
import by.a1.common.cleanarchitecture.domain.model.image.ImageType
import by.a1.common.content.images.Image
import com.talnemex.difflist.WithId
import by.a1.commonUtils.time.DateFormatHelper
import by.a1.common.content.events.dto.ShortEventDto
import java.util.Date

data class ShortEventItem(
    override val id: String,
    val name: String,
    val startAt: Date,
    val endAt: Date,
    val preview: Image?,
    val channelName: String,
    val channelId: String,
    val catchupAvailableUntil: Date?) : WithId {

    /**
     * True only after the event has ended and while the deadline is still ahead: with end 1000,
     * deadline 5000 and now 3000 it is true; at now 6000 it is false.
     */
    fun isCatchup(currentTimeMillis: Long) = catchupAvailableUntil != null
            && endAt.time < currentTimeMillis
            && catchupAvailableUntil.time > currentTimeMillis
    /**
     * Start is inclusive and end exclusive, so at now equal to endAt the event is no longer
     * current.
     */
    fun isCurrent(currentTimeMillis: Long) = endAt.time > currentTimeMillis && startAt.time <= currentTimeMillis

    companion object {
        fun fromDto(dto: ShortEventDto) = ShortEventItem(
            id = dto.id,
            name = dto.name,
            endAt = DateFormatHelper.parseDateString(dto.endAt),
            startAt = DateFormatHelper.parseDateString(dto.startAt),
            preview = Image.fromUrl(dto.images.findImageUrl(ImageType.CARD_16_9, ImageType.PREVIEW, ImageType.CARD_PREVIEW, ImageType.HEADER_PREVIEW)),
            channelName = dto.channel.name,
            channelId = dto.channel.id,
            catchupAvailableUntil = null)
    }

}
