/*
 * Describes a subscription product parsed by Gson: plans, images, marker strings, subscription
 * page texts and a feature list. The images field uses the ImageDto from this same package. Only
 * isFeatured is computed here, and it reads nothing but markers.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName
import com.talnemex.v3.dto.subscriptions.PlanDto

class FeaturedProductDto(
        val id: String,
        val name: String,
        @SerializedName("description")
        val descriptionHtml: String?,
        val images: List<ImageDto>?,
        val plans: List<PlanDto>?,
        val markers: List<String?>?,
        @SerializedName("subscription_page_title")
        val pageTitle: String?,
        @SerializedName("subscription_page_subtitle")
        val pageSubtitle: String?,
        @SerializedName("subscription_page_description_header")
        val pageDescriptionHeader: String?,
        @SerializedName("subscription_page_description")
        val pageDescriptionHtml: String?,
        @SerializedName("subscription_page_footer")
        val pageFooter: String?,
        @SerializedName("product_features")
        val features: List<ProductFeatureDto>?
) {
    /**
     * True only when markers contains "featured" and not "featured_compact". For example,
     * [featured] gives true, [featured, featured_compact] gives false, and null or an empty list
     * gives false. Null entries in the list never match either key.
     */
    val isFeatured: Boolean
        get() = (markers != null && markers.contains(FEATURED_KEY)
                && !markers.contains(FEATURED_COMPACT_KEY))

    companion object {
        // Compared by exact, case-sensitive equality against the marker strings.
        private const val FEATURED_KEY = "featured"
        private const val FEATURED_COMPACT_KEY = "featured_compact"
    }
}
