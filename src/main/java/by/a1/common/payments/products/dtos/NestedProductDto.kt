/*
 * Gson-mapped pairing of an id with a named product item, read from keys "id" and "product".
 */
package by.a1.common.payments.products.dtos

import by.a1.common.content.base.dtos.ItemWithNameDto

import com.google.gson.annotations.SerializedName

data class NestedProductDto(
    @SerializedName("id") val id: String,
    @SerializedName("product") val product: ItemWithNameDto,
)
