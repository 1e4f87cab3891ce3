/*
 * Links an id to a product item that carries a name; the product defaults to null and the id to
 * empty.
 */
package by.a1.common.cleanarchitecture.data.model.product

import by.a1.common.cleanarchitecture.data.model.content.base.ContentItemWithNameResponse
import com.google.gson.annotations.SerializedName

data class NestedProductResponse(
    @SerializedName("id")
    val id: String? = "",
    @SerializedName("product")
    val product: ContentItemWithNameResponse? = null,
)
