package by.a1.common.users.profiles.dtos

import com.google.gson.annotations.SerializedName

/**
 * The "metadata" object of a profile: the code asked for when switching to it, null when none is set.
 */
data class ProfileMetadata(
    @SerializedName("profile_switch_code") val switchCode: String?,
)
