/*
 * Gson-mapped pair of package ids for the smartphone and TV Android apps.
 */
package by.a1.common.content

import com.google.gson.annotations.SerializedName

data class PackageInfoDto(
    @SerializedName(value = "android")
    val smartphonePackageId: String?,
    @SerializedName(value = "android_tv")
    val tvPackageId: String?
)
