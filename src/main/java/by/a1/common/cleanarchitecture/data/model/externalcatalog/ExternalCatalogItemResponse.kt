/*
 * Carries one external catalog item; id and name default to empty strings, while images and
 * packageInfo default to null.
 */
package by.a1.common.cleanarchitecture.data.model.externalcatalog

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import com.google.gson.annotations.SerializedName

data class ExternalCatalogItemResponse(
    @SerializedName("id")
    val id: String? = "",

    @SerializedName("name")
    val name: String? = "",

    @SerializedName("images")
    val images: List<ImageResponse>? = null,

    @SerializedName("platforms_package_id")
    val packageInfo: ExternalCatalogPackageInfoResponse? = null
) {
    /**
     * Prints all four fields, showing images and packageInfo through their own string forms.
     */
    override fun toString(): String {
        return "ExternalCatalogItemResponse(id=$id, name=$name, images=$images, packageInfo=$packageInfo)"
    }
}
