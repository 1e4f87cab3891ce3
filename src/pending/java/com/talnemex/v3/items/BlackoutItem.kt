/*
 * Maps a short blackout DTO into an item whose start and end are epoch milliseconds, parsed from
 * the DTO's date strings.
 */
package com.talnemex.v3.items

import by.a1.commonUtils.time.DateFormatHelper
import by.a1.common.content.channels.blackouts.ShortBlackoutDto

data class BlackoutItem(
    val startAt: Long,
    val endAt: Long,
    val catchupAvailable: Boolean,
    val message: String?,
    val liveAvailable: Boolean
) {
    companion object {
        /**
         * Both dates go through DateFormatHelper.parseDateString. The catchup flag, live flag and
         * message are copied unchanged.
         */
        fun fromDto(dto: ShortBlackoutDto) = BlackoutItem(
            startAt = DateFormatHelper.parseDateString(dto.startAt).time,
            endAt = DateFormatHelper.parseDateString(dto.endAt).time,
            catchupAvailable = dto.catchupAvailable,
            message = dto.message,
            liveAvailable = dto.liveAvailable
        )
    }
}
