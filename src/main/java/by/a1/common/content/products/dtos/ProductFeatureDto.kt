/*
 * Gson model for a product feature, carrying only its nullable name.
 */
package by.a1.common.content.products.dtos

import com.google.gson.annotations.SerializedName

data class ProductFeatureDto(
    @SerializedName("name")
    val name: String?,
)
