/*
 * Holds an optional profile switch code, defaulting to an empty string.
 */
package by.a1.common.cleanarchitecture.data.model.user.profile

import unnamed.hn7

data class ProfileMetadataResponse(
    @field:hn7("profile_switch_code")
    val profileSwitchCode: String? = "",
)
