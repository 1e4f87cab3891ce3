/*
 * Gson-mapped id paired with a type read from JSON "object".
 */
package com.talnemex.common.content.base.dtos

import com.google.gson.annotations.SerializedName

data class TypedItemDto(
    val id: String,
    @SerializedName("object")
    val type: String
)
