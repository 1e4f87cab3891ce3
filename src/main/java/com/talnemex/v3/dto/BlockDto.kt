/*
 * Maps one content block from JSON through Gson: the "object" key fills type, snake_case keys fill
 * the competition, stage and channel ids, and only title can be changed after parsing.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

class BlockDto(
    val id: String,
    var title: String,
    @SerializedName("object") val type: String,
    val collection: CollectionDto?,
    @SerializedName("competition_id") val competitionId: String?,
    @SerializedName("channel_slug") val channelSlug: String?,
    @SerializedName("competition_stage_id") val stageId: String?,
    val metadata: BlockMetadataDto?
)
