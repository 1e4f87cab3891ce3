/*
 * Holds a serializable event entry for a channel and turns the DTO's start and end strings into
 * Date values through DateFormatHelper.parseDateString.
 */
package com.talnemex.v3.items

import by.a1.commonUtils.time.DateFormatHelper
import com.talnemex.v3.dto.ShortEventInChannelDto

import java.io.Serializable
import java.util.Date

data class ShortEventInChannelItem(
    val id: String,
    val name: String,
    val startAt: Date,
    val endAt: Date
) : Serializable {
    companion object {
        /**
         * Copies id and name unchanged; only the two timestamps need parsing.
         */
        fun fromDto(dto: ShortEventInChannelDto) = ShortEventInChannelItem(
            id = dto.id,
            name = dto.name,
            startAt = DateFormatHelper.parseDateString(dto.startAt),
            endAt = DateFormatHelper.parseDateString(dto.endAt)
        )
    }
}
