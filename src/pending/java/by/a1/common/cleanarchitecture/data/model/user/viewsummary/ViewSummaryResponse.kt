/*
 * Groups view summary entries by content kind: movie, part, channel, episode and program event.
 */
package by.a1.common.cleanarchitecture.data.model.user.viewsummary

import unnamed.hn7

/**
 * Every entry defaults to null, so callers must handle missing kinds.
 */
data class ViewSummaryResponse(
    @field:hn7("movie")
    val movie: ViewSummaryItemResponse? = null,

    @field:hn7("part")
    val part: ViewSummaryItemResponse? = null,

    @field:hn7("channel")
    val channel: ViewSummaryItemResponse? = null,

    @field:hn7("episode")
    val episode: ViewSummaryItemResponse? = null,

    @field:hn7("program_event")
    val programEvent: ViewSummaryItemResponse? = null
)
