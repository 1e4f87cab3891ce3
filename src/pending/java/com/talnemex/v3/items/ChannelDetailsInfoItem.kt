/*
 * Flattens channel details into display data. Images go through the Image helpers, and a share
 * message is built from the slug and name.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import by.a1.common.content.channels.ChannelDetailsDto
import by.a1.common.content.sharing.ContentSharingHelper

data class ChannelDetailsInfoItem(
    override val id: String,
    val name: String,
    val slug: String,
    val descriptionHtml: String,
    val logo: Image?,
    val preview: Image?,
    val catchupPeriod: PeriodItem?,
    val share: String
) : WithId {
    companion object {
        /**
         * A missing description becomes empty text.
         */
        fun fromDto(dto: ChannelDetailsDto) = ChannelDetailsInfoItem(
            id = dto.id,
            name = dto.name,
            slug = dto.slug,
            descriptionHtml = dto.descriptionHtml ?: "",
            logo = Image.logo(dto.images),
            preview = Image.livePreview(dto.preview),
            catchupPeriod = dto.catchupAvailability?.takeIf { it.available }?.period?.let { PeriodItem.fromDto(it) },
            share = ContentSharingHelper.channelMessage(dto.slug, dto.name)
        )
    }
}
