/*
 * Holds one channel blackout window in Parcelable form, so it can be put into a Bundle or Intent.
 * It is built from the network DTO through fromDto.
 */
package by.a1.common.content.channels.blackouts

import android.os.Parcelable
import by.a1.commonUtils.time.DateFormatHelper
import kotlinx.parcelize.Parcelize

@Parcelize
data class BlackoutItem(
    val startAt: Long,
    val endAt: Long,
    val catchupAvailable: Boolean,
    val message: String?,
    val liveAvailable: Boolean,
    val channelId: String
) : Parcelable {

    companion object {
        /**
         * Runs both raw time strings through DateFormatHelper.parseDate and keeps their time value
         * as Long. Of the nested channel object, only its id is kept.
         */
        fun fromDto(dto: ShortBlackoutDto): BlackoutItem = BlackoutItem(
            DateFormatHelper.parseDate(dto.startAt).time,
            DateFormatHelper.parseDate(dto.endAt).time,
            dto.catchupAvailable,
            dto.message,
            dto.liveAvailable,
            dto.channel.id
        )
    }
}
