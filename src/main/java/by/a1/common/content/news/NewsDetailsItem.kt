/*
 * Full news item for the details screen, built from a NewsDto: body HTML, header and preview
 * images, the summary info item and playback info. fromDto converts the DTO image list once and
 * lets Image choose the header and the preview from it.
 */
package by.a1.common.content.news

import by.a1.common.content.ContentIdentity
import by.a1.common.content.PlayableContentInfo
import by.a1.common.content.base.WithContentIdentity
import by.a1.common.content.base.WithPlayableContentInfo
import by.a1.common.content.images.Image
import by.a1.common.content.images.ImageDto

import com.talnemex.difflist.WithId
import com.talnemex.v3.dto.NewsDto

data class NewsDetailsItem(
    override val id: String,
    val bodyHtml: String,
    val header: Image?,
    val preview: Image?,
    val info: NewsDetailInfoItem,
    override val playableInfo: PlayableContentInfo?,
) : WithId, WithContentIdentity, WithPlayableContentInfo {

    override val identity: ContentIdentity = ContentIdentity.news(id)

    companion object {
        fun fromDto(dto: NewsDto): NewsDetailsItem {
            // Each DTO image is copied into an ImageDto that carries its type, url, width and
            // height; a null image list stays null.
            val images = dto.images?.map { ImageDto(null, it.type, it.url, it.width, it.height, null) }
            // The preview falls back to the header image when Image finds no preview in the list.
            return NewsDetailsItem(
                id = dto.id,
                info = NewsDetailInfoItem.fromDto(dto),
                bodyHtml = dto.body,
                header = Image.header(images),
                preview = Image.preview(images) ?: Image.header(images),
                playableInfo = PlayableContentInfo.fromNewsDto(dto),
            )
        }
    }
}
