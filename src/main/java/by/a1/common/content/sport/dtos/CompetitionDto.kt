/*
 * Holds a competition parsed by Gson, mapping snake_case JSON keys onto raw date strings and
 * optional channel ids and stages.
 */
package by.a1.common.content.sport.dtos

import com.google.gson.annotations.SerializedName

class CompetitionDto(
    val id: String,
    val title: String,
    @SerializedName("start_date") val startAt: String,
    @SerializedName("end_date") val endAt: String,
    @SerializedName("channel_ids") val channelsIds: List<String>?,
    val stages: List<CompetitionStageDto>?,
)
