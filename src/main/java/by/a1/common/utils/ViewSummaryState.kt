/*
 * Holds per-content-type viewing totals built from a summary DTO, one entry per non-null category,
 * each labelled by a string resource. Each entry formats its duration in minutes, hours or days,
 * depending on size.
 */
package by.a1.common.utils

import androidx.annotation.StringRes
import by.a1.common.R
import by.a1.common.content.events.items.PeriodItem
import by.a1.common.content.events.items.PeriodUnit
import com.talnemex.data.ViewSummaryDto
import com.talnemex.data.ViewsSummaryDto

data class ViewSummaryState(val items: List<ViewSummary>) {

    /**
     * Sum of amounts across present categories; 0 when the list is empty.
     */
    val totalAmount
        get() = items.sumOf { it.amount }

    data class ViewSummary(val durationSec: Int, val amount: Int, @StringRes val nameResId: Int) {

        companion object {
            private const val MIN_IN_SEC = 60
            /**
             * 60 × 60 = 3600 seconds.
             */
            private const val HOUR_IN_SEC = MIN_IN_SEC * MIN_IN_SEC
            private const val DAY_IN_HOUR = 24

            fun fromDto(viewSummary: ViewSummaryDto?, @StringRes nameResId: Int): ViewSummary? {
                return if (viewSummary != null) {
                    ViewSummary(viewSummary.durationSec, viewSummary.amount, nameResId)
                } else {
                    null
                }
            }
        }

        val durationString: String
            get() {
                // Integer division truncates, so 119 seconds gives 1 minute.
                val minutes = durationSec / MIN_IN_SEC
                val hours = durationSec / HOUR_IN_SEC

                // Example: 5400 s gives 90 minutes (under 120); 7200 s gives 2 hours; 200000 s
                // gives 55 hours, shown as 2 days.
                return (when {
                    minutes < 2 * MIN_IN_SEC -> PeriodItem(
                        minutes,
                        PeriodUnit.MINUTES
                    ).getFormattedAlwaysKeepNumber()
                    hours < DAY_IN_HOUR * 2 -> PeriodItem(
                        hours,
                        PeriodUnit.HOURS
                    ).getFormattedAlwaysKeepNumber()
                    else -> PeriodItem(
                        hours / DAY_IN_HOUR,
                        PeriodUnit.DAYS
                    ).getFormattedAlwaysKeepNumber()
                } ?: "")
            }
    }

    companion object {
        /**
         * Missing categories are dropped; present ones keep this fixed order.
         */
        fun fromDto(summary: ViewsSummaryDto) = ViewSummaryState(
            listOfNotNull(
                ViewSummary.fromDto(summary.channel, R.string.channels),
                ViewSummary.fromDto(summary.movie, R.string.movies),
                ViewSummary.fromDto(summary.episode, R.string.episodes),
                ViewSummary.fromDto(summary.part, R.string.audioshows),
                ViewSummary.fromDto(summary.program_event, R.string.program_events),
            )
        )
    }
}
