/*
 * Pairs a page id with its optional content blocks and competition id, read from JSON.
 */
package com.talnemex.v3.dto

import by.a1.common.content.pages.dtos.BlockDto
import com.google.gson.annotations.SerializedName

class PageBlocksDto(
    val id: String,
    val blocks: List<BlockDto>?,
    @SerializedName("competition_id")
    val competitionId: String?
)
