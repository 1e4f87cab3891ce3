/*
 * Serializable banner model that fromDto builds from a ProductDto, choosing image URLs through the
 * image-list extension functions.
 */
package by.a1.common.content.products.items

import by.a1.common.payments.products.dtos.ProductDto
import java.io.Serializable

data class FeaturedProductBannerItem(
    val backgroundUrl: String?,
    val posterUrl: String?,
    val features: List<ProductFeatureItem>,
    val title: String?,
    val subtitle: String?,
): Serializable {
    companion object {
        /**
         * The poster falls back to the promo background, and the title falls back to the name when
         * pageTitle is null or blank. Null feature conversions are dropped, and a null feature
         * list becomes empty.
         */
        fun fromDto(dto: ProductDto) = FeaturedProductBannerItem(
            backgroundUrl = dto.images.promoBackgroundUrl(),
            posterUrl = dto.images.posterUrl() ?: dto.images.promoBackgroundUrl(),
            features = dto.features?.mapNotNull { ProductFeatureItem.fromDto(it) } ?: emptyList(),
            title = dto.pageTitle.takeIf { !it.isNullOrBlank() } ?: dto.name,
            subtitle = dto.pageSubtitle
        )
    }
}
