/*
 * Carries a stream's DRM type and license server, both nullable and empty by default.
 */
package by.a1.common.cleanarchitecture.data.model.content.stream.drm

import unnamed.JsonName

data class DrmResponse(
    @JsonName("type")
        val type: String? = "",
    @JsonName("license_server")
        val licenseServer: String? = ""
)
