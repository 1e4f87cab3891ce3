/*
 * Holds an availability flag with format and type strings; the flag defaults to null and the
 * strings to empty.
 */
package by.a1.common.cleanarchitecture.data.model.user.availability

import unnamed.hn7

data class UserAvailabilityResponse(
    @field:hn7("available")
    val available: Boolean? = null,

    @field:hn7("format")
    val format: String? = "",

    @field:hn7("type")
    val type: String? = ""
)
