/*
 * Holds one cast entry for a content item. The role is a non-null string defaulting to empty,
 * while characterName and person may be null.
 */
package by.a1.common.cleanarchitecture.data.model.content.base

import by.a1.common.cleanarchitecture.data.model.person.PersonResponse
import com.google.gson.annotations.SerializedName

data class ContentCastMemberResponse(
    @SerializedName(value = "role") val role: String = "",
    @SerializedName(value = "character_name") val characterName: String? = "",
    @SerializedName(value = "person") val person: PersonResponse? = null,
)
