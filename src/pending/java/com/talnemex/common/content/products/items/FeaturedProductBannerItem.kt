/*
 * Turns a ProductDto into the serializable data for a featured product's banner.
 */
package com.talnemex.common.content.products.items

import com.talnemex.common.content.images.Image
import com.talnemex.common.payments.products.dtos.ProductDto
import java.io.Serializable

data class FeaturedProductBannerItem(
    val background: Image?,
    val poster: Image?,
    val features: List<ProductFeatureItem>,
    val title: String?,
    val subtitle: String?
) : Serializable {
    companion object {
        /**
         * A blank or null pageTitle falls back to name, and a missing poster reuses the banner
         * image; nameless features are dropped, and a null feature list gives an empty one.
         */
        fun fromDto(dto: ProductDto) = FeaturedProductBannerItem(
            subtitle = dto.pageSubtitle,
            title = dto.pageTitle?.takeIf { it.isNotBlank() } ?: dto.name,
            background = Image.banner(dto.images, true),
            poster = Image.poster(dto.images) ?: Image.banner(dto.images, true),
            features = dto.features?.mapNotNull { ProductFeatureItem.fromDto(it) } ?: emptyList()
        )
    }
}
