/*
 * Describes one profile: identity strings, avatar, three Boolean flags, allowed content and nested
 * metadata, each field tagged through hn7 with its key.
 */
package by.a1.common.cleanarchitecture.data.model.user.profile

import by.a1.common.cleanarchitecture.data.model.user.avatar.AvatarResponse
import unnamed.hn7

/**
 * Flags default to null rather than false, so an absent value stays distinct; only id is a var.
 */
data class ProfileResponse(
    @field:hn7("id")
    var id: String? = "",

    @field:hn7("name")
    val name: String? = "",

    @field:hn7("username")
    val username: String? = "",

    @field:hn7("tracking_id")
    val trackingId: String? = "",

    @field:hn7("avatar")
    val avatar: AvatarResponse? = null,

    @field:hn7("account_creator")
    val isAccountCreator: Boolean? = null,

    @field:hn7("kids")
    val isKids: Boolean? = null,

    @field:hn7("ads")
    val isAdsEnabled: Boolean? = null,

    @field:hn7("allowed_content")
    val allowedContent: String? = "",

    @field:hn7("metadata")
    val metadata: ProfileMetadataResponse? = null,
)
