/*
 * Holds one cast entry for a content item. The role is a non-null string defaulting to empty,
 * while characterName and person may be null.
 */
package by.a1.common.cleanarchitecture.data.model.content.base

import by.a1.common.cleanarchitecture.data.model.person.PersonResponse
import unnamed.JsonKey

data class ContentCastMemberResponse(
    @JsonKey(value = "role") val role: String = "",
    @JsonKey(value = "character_name") val characterName: String? = "",
    @JsonKey(value = "person") val person: PersonResponse? = null,
)
