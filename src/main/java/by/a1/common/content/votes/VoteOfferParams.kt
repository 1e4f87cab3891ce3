/*
 * Builds serializable thresholds for offering a vote prompt from an optional config DTO. When the
 * DTO or one of its fields is null, that field falls back to an integer resource or a fixed
 * default.
 */
package by.a1.common.content.votes

import android.content.res.Resources
import by.a1.common.R
import by.a1.common.configs.VoteConfigDto
import java.io.Serializable

data class VoteOfferParams(
    val revision: Int,
    val appRunTimesCount: Int,
    val watchTimesCount: Int,
    val minWatchTimeForCount: Int,
    val minWatchTimeForNotify: Int,
    val isWifiOnly: Boolean
) : Serializable {
    companion object {
        /**
         * Each field is resolved on its own, so a partial DTO mixes server values with resource
         * values. A null dto gives revision 0 and isWifiOnly true.
         */
        fun fromDto(dto: VoteConfigDto?, resources: Resources): VoteOfferParams =
            VoteOfferParams(
                revision = dto?.revision ?: 0,
                appRunTimesCount = dto?.app_run_times_count
                    ?: resources.getInteger(R.integer.required_launch_count),
                watchTimesCount = dto?.watch_times_count
                    ?: resources.getInteger(R.integer.required_watch_count),
                minWatchTimeForCount = dto?.min_watch_time_for_count
                    ?: resources.getInteger(R.integer.min_watch_seconds_to_count),
                minWatchTimeForNotify = dto?.min_watch_time_for_notify
                    ?: resources.getInteger(R.integer.min_watch_seconds_to_notify),
                isWifiOnly = dto?.is_wifi_only ?: true
            )
    }
}
