package com.talnemex.v3.items

import com.talnemex.v3.dto.ChannelDetailsDto

data class ChannelDetailsStubItem(
    val favorite: Boolean?,
    val info: ChannelDetailsInfoItem
) {
    companion object {
        /**
         * The favorite flag is not taken from the DTO, so a stub always starts with false.
         */
        fun fromDto(dto: ChannelDetailsDto) = ChannelDetailsStubItem(
            info = ChannelDetailsInfoItem.fromDto(dto),
            favorite = false
        )
    }
}
