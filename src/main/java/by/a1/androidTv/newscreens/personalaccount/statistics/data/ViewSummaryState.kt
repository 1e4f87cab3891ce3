/*
 * Turns a views summary DTO into a list of named viewing totals, each able to show its watch time
 * as one rounded-down period. fromSummary pairs five DTO fields with localized labels read from
 * resources. fromDto drops any field that is null, so the list holds only the categories present,
 * in a fixed order. getFormattedDuration then picks minutes, hours or days by size.
 */
package by.a1.androidTv.newscreens.personalaccount.statistics.data

import android.content.Context
import by.a1.common.R
import by.a1.common.content.events.items.PeriodItem
import by.a1.common.content.events.items.PeriodUnit
import com.talnemex.data.ViewSummaryDto
import com.talnemex.data.ViewsSummaryDto

data class ViewSummaryState(
    val items: List<ViewSummary>
) {

    data class ViewSummary(
        val durationSec: Int,
        val amount: Int,
        val name: String
    ) {

        /**
         * Picks the unit by threshold and truncates toward zero. For example, 5400 seconds is not
         * under 3600 but is under 86400, so hours is 1.5 and shows as 1 hour. Anything under an
         * hour uses minutes, so 59 seconds gives 0 minutes. A null formatted result becomes an
         * empty string.
         */
        fun getFormattedDuration(): String {
            val sec: Double = durationSec.toDouble()
            val min = sec / 60
            val hours = sec / 3600
            val days = sec / 86400
            return when {
                sec < 3600 -> {
                    PeriodItem(min.toInt(), PeriodUnit.MINUTES).getFormattedAlwaysKeepNumber(false)
                }

                sec < 86400 -> {
                    PeriodItem(hours.toInt(), PeriodUnit.HOURS).getFormattedAlwaysKeepNumber(false)
                }

                else -> {
                    PeriodItem(days.toInt(), PeriodUnit.DAYS).getFormattedAlwaysKeepNumber(false)
                }
            } ?: ""
        }

        companion object {
            fun fromDto(dto: ViewSummaryDto?, name: String): ViewSummary? {
                // Returns null for a null DTO so that listOfNotNull in fromSummary skips that
                // category.
                return dto?.let { ViewSummary(dto.durationSec, dto.amount, name) }
            }
        }
    }

    companion object {
        /**
         * The Context is used only to read the label strings.
         */
        fun fromSummary(summary: ViewsSummaryDto, context: Context): ViewSummaryState =
            ViewSummaryState(
                listOfNotNull(
                    ViewSummary.fromDto(
                        summary.channel,
                        context.resources.getString(R.string.view_summary_channels)
                    ),
                    ViewSummary.fromDto(
                        summary.program_event,
                        context.resources.getString(R.string.view_summary_program_events)
                    ),
                    ViewSummary.fromDto(
                        summary.movie,
                        context.resources.getString(R.string.view_summary_movies)
                    ),
                    ViewSummary.fromDto(
                        summary.episode,
                        context.resources.getString(R.string.view_summary_episodes)
                    ),
                    ViewSummary.fromDto(
                        summary.part,
                        context.resources.getString(R.string.view_summary_parts)
                    ),

                    )
            )
    }
}
