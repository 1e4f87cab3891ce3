/*
 * Gson-mapped DRM settings: a type string and license_server address.
 */
package by.a1.common.content.stream.drm

import com.google.gson.annotations.SerializedName

data class DrmDto(
    val type: String?,

    @SerializedName("license_server")
    val licenseServer: String?
)
