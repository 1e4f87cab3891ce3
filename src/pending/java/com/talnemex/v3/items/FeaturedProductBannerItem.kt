/*
 * Builds the banner for a featured product page from its DTO, picking the background image,
 * feature list, title and subtitle.
 */
package com.talnemex.v3.items

import com.talnemex.v3.dto.FeaturedProductDto

import java.io.Serializable

data class FeaturedProductBannerItem(
        val background: Image?,
        val features: List<ProductFeatureItem>,
        val title: String?,
        val subtitle: String?
) : Serializable {

    companion object {
        fun fromDto(dto: FeaturedProductDto): FeaturedProductBannerItem? {
            // Products not marked as featured yield null, so callers get no banner for them.
            val product = dto.takeIf { it.isFeatured }
            return product?.let {
                // A blank or missing page title falls back to the product name, and missing
                // features become an empty list.
                FeaturedProductBannerItem(
                        background = Image.banner(it.images),
                        subtitle = it.pageSubtitle,
                        features = it.features?.map { ProductFeatureItem.fromDto(it) } ?: emptyList(),
                        title = it.pageTitle?.takeIf { it.isNotBlank() } ?: it.name)
            }
        }
    }
}
