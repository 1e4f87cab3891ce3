/*
 * Maps a JSON record linking an id to a TypedItemDto resource, with a percents_watched integer, an
 * updated_at string and two flags.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

data class WatchProgressDto(
        val id: String,
        @SerializedName("percents_watched") val percents: Int,
        val resource: TypedItemDto,
        @SerializedName("updated_at") val updatedAt: String,
        val started: Boolean,
        val completed: Boolean
)
