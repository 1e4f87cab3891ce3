/*
 * Pairs a sleep timer length in seconds with its display name.
 */
package by.a1.smartphone.features.player.items

data class SleepTimerOption(
    val durationSec: Int,
    val name: String,
)
