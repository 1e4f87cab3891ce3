/*
 * Holds an optional profile switch code, defaulting to an empty string.
 */
package by.a1.common.cleanarchitecture.data.model.user.profile

import com.google.gson.annotations.SerializedName

data class ProfileMetadataResponse(
    @field:SerializedName("profile_switch_code")
    val profileSwitchCode: String? = "",
)
