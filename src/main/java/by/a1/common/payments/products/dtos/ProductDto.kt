/*
 * Holds a product as Gson reads it from JSON, along with its plans, images, markers,
 * subscription-page texts and features. Every field except id and name is nullable, so any of them
 * may be absent. isFeatured reads the marker list to classify the product.
 */
package by.a1.common.payments.products.dtos

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import by.a1.common.content.products.dtos.ProductFeatureDto
import com.google.gson.annotations.SerializedName

data class ProductDto(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("description")
    val descriptionHtml: String?,
    @SerializedName("images")
    val images: List<ImageResponse>?,
    @SerializedName("plans")
    val plans: List<SubscriptionPlanDto>?,
    @SerializedName("markers")
    val markers: List<String>?,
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
    val features: List<ProductFeatureDto>?,
) {

    /**
     * True only when markers contains "featured" and not "featured_compact". A null list gives
     * false, and so does ["featured", "featured_compact"].
     */
    fun isFeatured(): Boolean {
        val markers = markers ?: return false
        return markers.contains("featured") && !markers.contains("featured_compact")
    }
}
