/*
 * Describes one match highlight, tied to its match through the match_id key.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

class MatchHighlightDto(
        val id: String,
        val title: String,
        @SerializedName("match_id")
        val matchId: String,
        val images: List<ImageDto>?
)
