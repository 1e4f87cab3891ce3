/*
 * Groups optional view summaries by content kind; any of them may be null.
 */
package com.talnemex.data

data class ViewsSummaryDto(
    val movie: ViewSummaryDto?,
    val part: ViewSummaryDto?,
    val channel: ViewSummaryDto?,
    val episode: ViewSummaryDto?,
    val program_event: ViewSummaryDto?
)
