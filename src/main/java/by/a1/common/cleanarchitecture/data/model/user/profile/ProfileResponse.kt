/*
 * Describes one profile: identity strings, avatar, three Boolean flags, allowed content and nested
 * metadata, each field tagged through SerializedName with its key.
 */
package by.a1.common.cleanarchitecture.data.model.user.profile

import by.a1.common.cleanarchitecture.data.model.user.avatar.AvatarResponse
import com.google.gson.annotations.SerializedName

/**
 * Flags default to null rather than false, so an absent value stays distinct; only id is a var.
 */
data class ProfileResponse(
    @field:SerializedName("id")
    var id: String? = "",

    @field:SerializedName("name")
    val name: String? = "",

    @field:SerializedName("username")
    val username: String? = "",

    @field:SerializedName("tracking_id")
    val trackingId: String? = "",

    @field:SerializedName("avatar")
    val avatar: AvatarResponse? = null,

    @field:SerializedName("account_creator")
    val isAccountCreator: Boolean? = null,

    @field:SerializedName("kids")
    val isKids: Boolean? = null,

    @field:SerializedName("ads")
    val isAdsEnabled: Boolean? = null,

    @field:SerializedName("allowed_content")
    val allowedContent: String? = "",

    @field:SerializedName("metadata")
    val metadata: ProfileMetadataResponse? = null,
)
