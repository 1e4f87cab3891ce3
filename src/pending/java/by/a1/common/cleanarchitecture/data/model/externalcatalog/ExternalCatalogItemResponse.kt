/*
 * Carries one external catalog item; id and name default to empty strings, while images and
 * packageInfo default to null.
 */
package by.a1.common.cleanarchitecture.data.model.externalcatalog

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import unnamed.hn7

data class ExternalCatalogItemResponse(
    @hn7("id")
    val id: String? = "",

    @hn7("name")
    val name: String? = "",

    @hn7("images")
    val images: List<ImageResponse>? = null,

    @hn7("platforms_package_id")
    val packageInfo: ExternalCatalogPackageInfoResponse? = null
) {
    /**
     * Prints all four fields, showing images and packageInfo through their own string forms.
     */
    override fun toString(): String {
        return "ExternalCatalogItemResponse(id=$id, name=$name, images=$images, packageInfo=$packageInfo)"
    }
}
