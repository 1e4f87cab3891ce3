/*
 * Holds a news entry for lists, built from a NewsDto, with a content identity derived from its id.
 */
package com.talnemex.v3.items

import by.a1.common.content.ContentIdentity
import by.a1.common.content.images.Image
import by.a1.common.content.base.WithContentIdentity
import com.talnemex.difflist.WithId
import by.a1.commonUtils.time.DateFormatHelper
import com.talnemex.v3.dto.NewsDto

import java.util.Date

data class NewsItem(
    override val id: String,
    val title: String,
    val bodyHtml: String,
    val preview: Image?,
    val publishedAt: Date?
) : WithId, WithContentIdentity {
    /**
     * Built from the same id, so identity and id always agree.
     */
    override val identity = ContentIdentity.news(id)

    companion object {
        // Uses the DTO's preview image when there is one, otherwise its header image; preview is
        // null only when both lookups return null.
        fun fromDto(dto: NewsDto) = NewsItem(
            dto.id,
            dto.name,
            dto.body,
            Image.preview(dto.images) ?: Image.header(dto.images),
            DateFormatHelper.parseDateString(dto.publishedAt, null)
        )
    }
}
