/*
 * Pairs channel details info built from a DTO with a nullable favorite flag.
 */
package com.talnemex.v3.items

import by.a1.common.content.channels.ChannelDetailsInfoItem
import by.a1.common.content.channels.ChannelDetailsDto

data class ChannelDetailsStubItem(
    val favorite: Boolean?,
    val info: ChannelDetailsInfoItem
) {
    companion object {
        /**
         * The info comes from the same DTO, and favorite always starts as false here, never null.
         */
        fun fromDto(dto: ChannelDetailsDto) = ChannelDetailsStubItem(
            info = ChannelDetailsInfoItem.fromDto(dto),
            favorite = false
        )
    }
}
