/*
 * Describes a product with its images, subscription plans, markers, features and subscription page
 * texts, with each property tied to the key given to hn7.
 */
package by.a1.common.cleanarchitecture.data.model.product

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import unnamed.hn7

/**
 * Every property is nullable. The constructor defaults text fields to an empty string and lists to
 * null, so callers must handle both empty and null values.
 */
data class ProductResponse(
    @hn7("id") val id: String? = "",
    @hn7("name") val name: String? = "",
    @hn7("description") val descriptionHtml: String? = "",
    @hn7("images") val images: List<ImageResponse>? = null,
    @hn7("plans") val plans: List<ProductSubscriptionPlanResponse>? = null,
    @hn7("markers") val markers: List<String>? = null,
    @hn7("subscription_page_title") val pageTitle: String? = "",
    @hn7("subscription_page_subtitle") val pageSubtitle: String? = "",
    @hn7("subscription_page_description_header") val pageDescriptionHeader: String? = "",
    @hn7("subscription_page_description") val pageDescriptionHtml: String? = "",
    @hn7("subscription_page_footer") val pageFooter: String? = "",
    @hn7("product_features") val features: List<ProductFeatureResponse>? = null,
)
