/*
 * News detail item built from a NewsDto. It copies the id and slug, uses the name as the title,
 * parses the publish date, and builds a share message from the slug and name.
 */
package com.talnemex.v3.items

import by.a1.commonUtils.time.DateFormatHelper
import com.talnemex.v3.dto.NewsDto
import by.a1.common.content.sharing.ContentSharingHelper
import java.util.Date

data class NewsDetailInfoItem(override val id: String,
                              val title: String,
                              val slug: String,
                              val publishedAt: Date?,
                              val share: String) : WithContentIdentity {

    /**
     * Derived from id as a news identity when the item is constructed.
     */
    override val identity = ContentIdentity.news(id)

    companion object {
        fun fromDto(dto: NewsDto): NewsDetailInfoItem {
            return NewsDetailInfoItem(
                    id = dto.id,
                    title = dto.name,
                    slug = dto.slug,
                    publishedAt = DateFormatHelper.parseDateString(dto.publishedAt, null),
                    share = ContentSharingHelper.newsMessage(dto.slug, dto.name)
            )
        }
    }
}
