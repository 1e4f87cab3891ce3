/*
 * Pairs an id with its type; both are non-null and default to empty.
 */
package by.a1.common.cleanarchitecture.data.model.content.base

import unnamed.JsonKey

data class ContentTypedItemResponse(
    @JsonKey(value = "id") val id: String = "",
    @JsonKey(value = "object") val type: String = "",
)
