/*
 * Carries a stream's DRM type and license server, both nullable and empty by default.
 */
package by.a1.common.cleanarchitecture.data.model.content.stream.drm

import com.google.gson.annotations.SerializedName

data class DrmResponse(
    @SerializedName("type")
        val type: String? = "",
    @SerializedName("license_server")
        val licenseServer: String? = ""
)
