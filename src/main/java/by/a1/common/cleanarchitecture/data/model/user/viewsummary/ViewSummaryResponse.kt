/*
 * Groups view summary entries by content kind: movie, part, channel, episode and program event.
 */
package by.a1.common.cleanarchitecture.data.model.user.viewsummary

import com.google.gson.annotations.SerializedName

/**
 * Every entry defaults to null, so callers must handle missing kinds.
 */
data class ViewSummaryResponse(
    @field:SerializedName("movie")
    val movie: ViewSummaryItemResponse? = null,

    @field:SerializedName("part")
    val part: ViewSummaryItemResponse? = null,

    @field:SerializedName("channel")
    val channel: ViewSummaryItemResponse? = null,

    @field:SerializedName("episode")
    val episode: ViewSummaryItemResponse? = null,

    @field:SerializedName("program_event")
    val programEvent: ViewSummaryItemResponse? = null
)
