/*
 * Describes a product with its images, subscription plans, markers, features and subscription page
 * texts, with each property tied to the key given to SerializedName.
 */
package by.a1.common.cleanarchitecture.data.model.product

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable. The constructor defaults text fields to an empty string and lists to
 * null, so callers must handle both empty and null values.
 */
data class ProductResponse(
    @SerializedName("id") val id: String? = "",
    @SerializedName("name") val name: String? = "",
    @SerializedName("description") val descriptionHtml: String? = "",
    @SerializedName("images") val images: List<ImageResponse>? = null,
    @SerializedName("plans") val plans: List<ProductSubscriptionPlanResponse>? = null,
    @SerializedName("markers") val markers: List<String>? = null,
    @SerializedName("subscription_page_title") val pageTitle: String? = "",
    @SerializedName("subscription_page_subtitle") val pageSubtitle: String? = "",
    @SerializedName("subscription_page_description_header") val pageDescriptionHeader: String? = "",
    @SerializedName("subscription_page_description") val pageDescriptionHtml: String? = "",
    @SerializedName("subscription_page_footer") val pageFooter: String? = "",
    @SerializedName("product_features") val features: List<ProductFeatureResponse>? = null,
)
