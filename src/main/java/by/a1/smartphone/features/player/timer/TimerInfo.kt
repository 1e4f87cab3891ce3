/*
 * Holds a timer's display label and its duration in seconds, where zero means disabled.
 */
package by.a1.smartphone.features.player.timer

data class TimerInfo(val name: String, val durationSec: Int) {
    fun hasZeroDuration(): Boolean {
        return durationSec == 0
    }
}
