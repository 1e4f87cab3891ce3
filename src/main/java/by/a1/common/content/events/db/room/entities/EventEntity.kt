/*
 * Maps a raw event to and from a Room row so events can be cached per interval and read back.
 * fromRawEvent flattens a RawEventItem into this entity, tagging it with the interval it belongs
 * to. Its images are kept as separate ImageEntity rows, and toEvent takes them as a parameter.
 * toEvent rebuilds the item from this row plus those image rows and derives the preview URL from
 * the restored images.
 */
package by.a1.common.content.events.db.room.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import by.a1.common.cleanarchitecture.domain.model.image.ImageType
import by.a1.common.cleanarchitecture.domain.model.image.NewImage
import by.a1.common.cleanarchitecture.domain.model.image.getImageUrl
import by.a1.common.content.base.RatingItem
import by.a1.common.content.events.items.RawEventItem
import java.util.Date

/**
 * fromRawEvent leaves id null; the item's own identifier is kept in serverId and returned as the
 * item id by toEvent.
 */
@Entity
data class EventEntity(
    @PrimaryKey
    val id: Long? = null,
    val interval_id: Long,
    val serverId: String,
    val name: String,
    val subtitle: String?,
    val startAt: Date,
    val endAt: Date,
    val updateInterval: Int?,
    @ColumnInfo
    val descriptionHtml: String,
    val channelId: String,
    val programId: String,
    val ratingItem: RatingItem?,
    val isCatchupBlackout: Boolean,
    val competitionId: String?,
    val seasonNumber: String?,
    val episodeNumber: String?,
    val isErotic: Boolean,
) {
    /**
     * Only one updateInterval is stored per event, so every restored image gets that same value.
     * Null images stay null rather than empty, and genres are not stored, so they always come back
     * empty.
     */
    fun toEvent(images: List<ImageEntity>?): RawEventItem {
        // The mapped list shadows the parameter and is built once, so previewUrl and images see
        // the same restored images.
        val images = images?.map { it.toNewImage(updateInterval) }
        return RawEventItem(
            id = serverId,
            name = name,
            subtitle = subtitle,
            startAt = startAt,
            endAt = endAt,
            previewUrl = previewUrl(images),
            images = images,
            descriptionHtml = descriptionHtml,
            channelId = channelId,
            programId = programId,
            ratingItem = ratingItem,
            isCatchupBlackout = isCatchupBlackout,
            competitionId = competitionId,
            seasonNumber = seasonNumber,
            episodeNumber = episodeNumber,
            isErotic = isErotic,
            genres = emptyList(),
        )
    }

    companion object {
        /**
         * The image types are passed in this order to getImageUrl, which decides which one
         * supplies the URL; a null list is passed through as is.
         */
        private fun previewUrl(images: List<NewImage>?): String? {
            return images.getImageUrl(
                ImageType.CARD_16_9,
                ImageType.PREVIEW,
                ImageType.CARD_PREVIEW,
                ImageType.HEADER_PREVIEW,
            )
        }

        /**
         * Only the first image's non-null updateInterval is kept: images with intervals null, 30,
         * 60 store 30 and lose 60. Null images, or images with no interval, store null. Genres are
         * not copied.
         */
        fun fromRawEvent(event: RawEventItem, intervalId: Long): EventEntity {
            return EventEntity(
                interval_id = intervalId,
                serverId = event.id,
                name = event.name,
                subtitle = event.subtitle,
                startAt = event.startAt,
                endAt = event.endAt,
                updateInterval = event.images?.firstNotNullOfOrNull { it.updateInterval },
                descriptionHtml = event.descriptionHtml,
                channelId = event.channelId,
                programId = event.programId,
                ratingItem = event.ratingItem,
                isCatchupBlackout = event.isCatchupBlackout,
                competitionId = event.competitionId,
                seasonNumber = event.seasonNumber,
                episodeNumber = event.episodeNumber,
                isErotic = event.isErotic,
            )
        }
    }
}
