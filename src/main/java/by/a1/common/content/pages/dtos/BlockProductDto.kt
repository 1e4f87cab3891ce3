/*
 * Gson-mapped product record whose fromDto copies the three nullable fields unchanged into the
 * Parcelable BlockProduct, keeping nulls as nulls.
 */
package by.a1.common.content.pages.dtos

import com.google.gson.annotations.SerializedName

data class BlockProductDto(
    @SerializedName("url") val url: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("description") val description: String?
) {
    companion object {
        fun fromDto(blockProductDto: BlockProductDto): BlockProduct = BlockProduct(
            url = blockProductDto.url,
            name = blockProductDto.name,
            description = blockProductDto.description
        )
    }
}
