/*
 * Holds one feature's name, which defaults to empty but may still be null.
 */
package by.a1.common.cleanarchitecture.data.model.product

import com.google.gson.annotations.SerializedName

data class ProductFeatureResponse(
    @SerializedName("name")
    val name: String? = ""
)
