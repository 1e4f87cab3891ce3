/*
 * Pairs two package ids, one for smartphones and one for TV, both defaulting to empty strings
 * rather than null.
 */
package by.a1.common.cleanarchitecture.data.model.externalcatalog

import unnamed.hn7

data class ExternalCatalogPackageInfoResponse(
    @hn7("android")
    val smartphonePackageId: String? = "",

    @hn7("android_tv")
    val tvPackageId: String? = ""
) {
    override fun toString(): String {
        return "ExternalCatalogPackageInfoResponse(smartphonePackageId=$smartphonePackageId, tvPackageId=$tvPackageId)"
    }
}
