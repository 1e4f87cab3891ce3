/*
 * Gson model of one profile read from JSON. ProfileItem.fromData maps it: a digit-only username
 * gets a '+' prefix, the switch code comes from metadata, and allowedContent is parsed into an age
 * restriction. gender and birthdate default to null when built in Kotlin without them.
 */
package by.a1.common.users.profiles.dtos

import com.google.gson.annotations.SerializedName

data class ProfileData(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String?,
    @SerializedName("username") val username: String?,
    @SerializedName("tracking_id") val trackingId: String?,
    @SerializedName("avatar") val avatar: AvatarData?,
    @SerializedName("account_creator") val isAccountCreator: Boolean,
    @SerializedName("kids") val isKids: Boolean,
    @SerializedName("ads") val isAdsEnabled: Boolean,
    @SerializedName("allowed_content") val allowedContent: String?,
    @SerializedName("metadata") val metadata: ProfileMetadata?,
    @SerializedName("gender") val gender: String? = null,
    @SerializedName("birthdate") val birthdate: String? = null,
)
