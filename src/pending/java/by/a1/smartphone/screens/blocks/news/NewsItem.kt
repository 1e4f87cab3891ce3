/*
 * A news entry for display, built from a NewsDto through fromDto. The id also yields the content
 * identity, and the preview picture, publish date and playability are derived from the DTO's
 * fields.
 */
package by.a1.smartphone.screens.blocks.news

import by.a1.common.content.ContentIdentity
import by.a1.common.content.base.WithContentIdentity
import by.a1.common.content.images.Image
import by.a1.common.content.news.NewsDto
import by.a1.commonUtils.time.DateFormatHelper
import com.talnemex.difflist.WithIdAndSlug
import java.util.Date

data class NewsItem(
    override val id: String,
    override val slug: String,
    val title: String,
    val bodyHtml: String,
    val preview: Image?,
    val publishedAt: Date?,
    val isPlayable: Boolean,
) : WithIdAndSlug, WithContentIdentity {
    /**
     * This is declared in the body, not the constructor, so it is left out of equals, hashCode and
     * toString, and copy recomputes it from the new id.
     */
    override val identity: ContentIdentity = ContentIdentity.news(id)

    companion object {
        fun fromDto(dto: NewsDto) = NewsItem(
            id = dto.id,
            slug = dto.slug,
            title = dto.name,
            bodyHtml = dto.body,
            preview = (Image.preview(dto.images) ?: Image.header(dto.images)),
            publishedAt = DateFormatHelper.parseDateString(dto.publishedAt, null),
            isPlayable = dto.streamInfo != null,
        )
    }
}
