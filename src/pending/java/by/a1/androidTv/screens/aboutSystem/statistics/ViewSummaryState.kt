/*
 * Turns a views-summary DTO into per-category entries for display. fromDto maps five categories to
 * string resources in a fixed order and drops those the DTO leaves null. Each entry formats its
 * duration as a whole number of minutes, hours or days.
 */
package by.a1.androidTv.screens.aboutSystem.statistics

import androidx.annotation.StringRes
import by.a1.common.R
import by.a1.common.content.events.items.PeriodItem
import by.a1.common.content.events.items.PeriodUnit
import by.a1.common.users.dtos.ViewSummaryDto
import by.a1.common.users.dtos.ViewsSummaryDto

data class ViewSummaryState(val items: List<ViewSummary>) {

    /**
     * Sums durationSec across entries, so this is a total in seconds, not a sum of amount.
     */
    val totalAmount: Int
        get() = items.sumOf { it.durationSec }

    data class ViewSummary(
        val durationSec: Int,
        val amount: Int,
        @StringRes val nameResId: Int,
    ) {

        val durationString: String get() {
            val duration = durationSec.toDouble()
            val min = duration / MIN_IN_SEC
            val hours = duration / HOUR_IN_SEC
            val days = duration / DAY_IN_SEC

            // The largest unit below the value is picked, and the count is truncated: 5400 s gives
            // 1 hour, 59 s gives 0 minutes, 90000 s gives 1 day. A null formatted result becomes
            // an empty string.
            return when {
                duration < HOUR_IN_SEC -> PeriodItem(min.toInt(), PeriodUnit.MINUTES).getFormattedAlwaysKeepNumber(false)
                duration < DAY_IN_SEC -> PeriodItem(hours.toInt(), PeriodUnit.HOURS).getFormattedAlwaysKeepNumber(false)
                else -> PeriodItem(days.toInt(), PeriodUnit.DAYS).getFormattedAlwaysKeepNumber(false)
            } ?: ""
        }

        companion object {
            private const val MIN_IN_SEC = 60
            private const val HOUR_IN_SEC = 3600
            private const val DAY_IN_SEC = 86400

            /**
             * Returns null for a missing category, and the outer fromDto then filters that entry
             * out.
             */
            fun fromDto(viewSummary: ViewSummaryDto?, @StringRes nameResId: Int): ViewSummary? {
                return viewSummary?.let {
                    ViewSummary(
                        durationSec = it.durationSec,
                        amount = it.amount,
                        nameResId = nameResId
                    )
                }
            }
        }
    }


    companion object {
        fun fromDto(summary: ViewsSummaryDto): ViewSummaryState {
            return ViewSummaryState(
                listOf(
                    ViewSummary.fromDto(summary.channel, R.string.statistics_page_tv_channels),
                    ViewSummary.fromDto(summary.program_event, R.string.statistics_page_recorded_tv_shows),
                    ViewSummary.fromDto(summary.movie, R.string.statistics_page_films),
                    ViewSummary.fromDto(summary.episode, R.string.statistics_page_series),
                    ViewSummary.fromDto(summary.part, R.string.statistics_page_audio_shows_and_music)
                ).filterNotNull()
            )
        }
    }
}
