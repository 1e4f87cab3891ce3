/*
 * Gson-mapped catalog record whose JSON field names are fixed by SerializedName, so the Kotlin
 * properties can be named differently, as packageInfo is.
 */
package by.a1.common.content

import by.a1.common.cleanarchitecture.data.model.image.ImageResponse
import com.google.gson.annotations.SerializedName

data class ExternalCatalogDto(
    @SerializedName("id")
    val id: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("images")
    val images: List<ImageResponse>,
    @SerializedName("platforms_package_id")
    val packageInfo: PackageInfoDto?,
)
