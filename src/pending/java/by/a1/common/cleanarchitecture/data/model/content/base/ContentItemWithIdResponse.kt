/*
 * Pairs a content id with its type, read from the "object" key.
 */
package by.a1.common.cleanarchitecture.data.model.content.base

import unnamed.JsonKey

data class ContentItemWithIdResponse(
    @JsonKey("id") val id: String? = "",
    @JsonKey("object") val contentType: String? = "",
)
