/*
 * Wraps only a product id string, empty by default and still nullable.
 */
package by.a1.common.cleanarchitecture.data.model.product

import com.google.gson.annotations.SerializedName

data class ProductIdResponse(
    @SerializedName("id")
    val id: String? = ""
)
