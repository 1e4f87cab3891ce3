/*
 * Models the sleep timer state: Idle, or Running with the NTP start time and the active timer,
 * from which the remaining milliseconds are computed.
 */
package by.a1.smartphone.features.player.timer

import by.a1.common.TvApplication
import by.a1.common.helpers.time.Ntp

sealed class SleepTimerStatus() {
    object Idle : SleepTimerStatus()

    data class Running(
        val start: Long,
        val activeTimer: TimerInfo
    ) : SleepTimerStatus() {
        fun getTimeLeftMs(): Long {
            val end = start + activeTimer.durationSec * 1000L
            val currentTimeMillis = ntp.getCurrentTime()
            // The result is clamped at 0 once the end time has passed.
            return (end - currentTimeMillis).takeIf { it > 0 } ?: 0
        }

        private val ntp = Ntp.getOrCreate(TvApplication.instance)
    }
}
