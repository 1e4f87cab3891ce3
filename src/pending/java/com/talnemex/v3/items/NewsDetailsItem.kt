/*
 * Builds the detailed news model from a NewsDto, combining body HTML, header and preview images,
 * detail info and optional playable info under a news content identity.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import com.talnemex.v3.dto.NewsDto

data class NewsDetailsItem(
    override val id: String,
    val bodyHtml: String,
    val header: Image?,
    val preview: Image?,
    val info: NewsDetailInfoItem,
    override val playableInfo: PlayableContentInfo?
) : WithId, WithContentIdentity, WithPlayableContentInfo {
    override val identity = ContentIdentity.news(id)

    companion object {
        // Inside with(dto), id and body come from the DTO.
        fun fromDto(dto: NewsDto) = with(dto) {
            NewsDetailsItem(
                id = id,
                info = NewsDetailInfoItem.fromDto(dto),
                bodyHtml = body,
                header = Image.header(dto.images),
                preview = Image.preview(dto.images) ?: Image.header(dto.images),
                playableInfo = PlayableContentInfo.fromNewsDto(dto)
            )
        }
    }
}
