/*
 * Stores one event image as a Room row linked to its event by event_id, and converts it back to a
 * NewImage.
 */
package by.a1.common.content.events.db.room.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import by.a1.common.cleanarchitecture.domain.model.image.ImageType
import by.a1.common.cleanarchitecture.domain.model.image.NewImage
import by.a1.common.cleanarchitecture.helper.selectEnumString

@Entity
data class ImageEntity(
    @PrimaryKey
    val id: Long? = null,
    val event_id: Long,
    val type: String,
    val url: String,
    val originalWidth: Int,
    val originalHeight: Int,
) {
    /**
     * The stored type string is matched against each ImageType value, and an unmatched string
     * becomes UNKNOWN. The image id is not stored, so it comes back empty, and updateInterval
     * comes from the event row.
     */
    fun toNewImage(updateInterval: Int?): NewImage {
        return NewImage(
            id = "",
            type = ImageType.entries.firstOrNull { it.value == type } ?: ImageType.UNKNOWN,
            width = originalWidth,
            height = originalHeight,
            updateInterval = updateInterval,
            url = url,
        )
    }

    companion object {
        /**
         * The intervalId argument is what ends up in event_id.
         */
        fun fromNewImage(image: NewImage, intervalId: Long): ImageEntity {
            return ImageEntity(
                event_id = intervalId,
                type = image.type.selectEnumString { value },
                url = image.url,
                originalWidth = image.width,
                originalHeight = image.height,
            )
        }
    }
}
