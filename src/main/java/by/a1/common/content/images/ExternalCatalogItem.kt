/*
 * Builds a parcelable catalog entry from a catalog DTO and reduces the DTO's image list to one
 * chosen picture. fromDto uses logoImage to pick that image, then copies the image's id and a URL
 * built from it. A missing id or name becomes an empty string.
 */
package by.a1.common.content.images

import android.os.Parcelable
import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.cleanarchitecture.data.model.image.buildImageUrlFor
import by.a1.common.cleanarchitecture.domain.model.image.ImageType
import by.a1.common.content.ExternalCatalogDto
import kotlinx.parcelize.Parcelize

@Parcelize
data class ExternalCatalogItem(
    val id: String,
    val name: String,
    val imageId: String?,
    val imageUrl: String?
) : Parcelable {
    companion object {
        // Prefers a card icon image and falls back to a logo image.
        private fun logoImage(images: List<ImageResponse>?): ImageResponse? {
            val imageOrder = listOf(ImageType.CARD_ICON, ImageType.LOGO)
            // The outer loop sets the priority, so a card icon anywhere in the list wins over a
            // logo that appears earlier. A null or empty list gives null.
            for (imageType in imageOrder) {
                val foundImage = images?.firstOrNull { it.type == imageType.value }
                if (foundImage != null) {
                    return foundImage
                }
            }
            return null
        }

        fun fromDto(dto: ExternalCatalogDto): ExternalCatalogItem {
            val image = logoImage(dto.images)
            return ExternalCatalogItem(
                id = dto.id.orEmpty(),
                name = dto.name.orEmpty(),
                imageId = image?.imageId,
                imageUrl = image?.buildImageUrlFor()
            )
        }
    }
}
