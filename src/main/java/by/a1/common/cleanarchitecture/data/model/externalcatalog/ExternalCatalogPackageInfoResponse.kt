/*
 * Pairs two package ids, one for smartphones and one for TV, both defaulting to empty strings
 * rather than null.
 */
package by.a1.common.cleanarchitecture.data.model.externalcatalog

import com.google.gson.annotations.SerializedName

data class ExternalCatalogPackageInfoResponse(
    @SerializedName("android")
    val smartphonePackageId: String? = "",

    @SerializedName("android_tv")
    val tvPackageId: String? = ""
) {
    override fun toString(): String {
        return "ExternalCatalogPackageInfoResponse(smartphonePackageId=$smartphonePackageId, tvPackageId=$tvPackageId)"
    }
}
