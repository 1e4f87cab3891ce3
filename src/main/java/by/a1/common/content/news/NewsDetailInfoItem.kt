/*
 * Immutable summary of a news entry (id, slug, title, publish date and share text) built from a
 * NewsDto, with a content identity derived from the id.
 */
package by.a1.common.content.news

import by.a1.common.content.ContentIdentity
import by.a1.common.content.base.WithContentIdentity
import by.a1.common.content.sharing.ContentSharingHelper
import by.a1.commonUtils.time.DateFormatHelper

import com.talnemex.difflist.WithIdAndSlug

import java.util.Date
import com.talnemex.v3.dto.NewsDto

data class NewsDetailInfoItem(
    override val id: String,
    override val slug: String,
    val title: String,
    val publishedAt: Date?,
    val share: String,
) : WithIdAndSlug, WithContentIdentity {
    override val identity: ContentIdentity = ContentIdentity.news(id)

    companion object {
        // The publish date is parsed from the DTO's string, and the share text is composed from
        // the slug and the display name, so it changes if either of them does.
        fun fromDto(dto: NewsDto): NewsDetailInfoItem {
            return NewsDetailInfoItem(
                id = dto.id,
                slug = dto.slug,
                title = dto.name,
                publishedAt = DateFormatHelper.parseDateString(dto.publishedAt, null),
                share = ContentSharingHelper.newsMessage(dto.slug, dto.name),
            )
        }
    }
}
