/*
 * Maps a highlight DTO to a serializable item. It carries content identity, playback info, a
 * preview image and the parent match's name and start date. The match name and date come from the
 * caller, not the DTO; MatchDetailsItem passes its info title and startAt.
 */
package by.a1.common.content.sport.items

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.cleanarchitecture.data.model.image.findImageUrl
import by.a1.common.cleanarchitecture.domain.model.image.ImageType
import by.a1.common.content.ContentIdentity
import by.a1.common.content.PlayableContentInfo
import by.a1.common.content.base.WithContentIdentity
import by.a1.common.content.base.WithPlayableContentInfo
import by.a1.common.content.sport.dtos.MatchHighlightDto
import java.io.Serializable
import java.util.Date

data class MatchHighlightItem(
    override val identity: ContentIdentity,
    override val playableInfo: PlayableContentInfo,

    val title: String,
    val previewUrl: String?,
    val matchId: String,
    val matchName: String,
    val matchStartAt: Date?,
) : WithContentIdentity, WithPlayableContentInfo, Serializable {
    /**
     * The id is not stored. It is read from identity each time, so the two always agree.
     */
    override val id: String
        get() = identity.id

    companion object {
        /**
         * Passes the preview candidates CARD_16_9, PREVIEW, CARD_PREVIEW and HEADER_PREVIEW to
         * findImageUrl in that order.
         */
        private fun previewUrl(images: List<ImageResponse>?) =
            images.findImageUrl(
                ImageType.CARD_16_9,
                ImageType.PREVIEW,
                ImageType.CARD_PREVIEW,
                ImageType.HEADER_PREVIEW
            )

        /**
         * Identity and playable info are both built from the DTO. The identity uses
         * ContentIdentity.highlight on dto.id, and the playback info comes from fromHighlight.
         */
        fun fromDto(dto: MatchHighlightDto, matchName: String, matchDate: Date?) =
            MatchHighlightItem(
                identity = ContentIdentity.highlight(dto.id),
                playableInfo = PlayableContentInfo.fromHighlight(dto),
                title = dto.title,
                previewUrl = previewUrl(dto.images),
                matchId = dto.matchId,
                matchName = matchName,
                matchStartAt = matchDate
            )
    }
}
