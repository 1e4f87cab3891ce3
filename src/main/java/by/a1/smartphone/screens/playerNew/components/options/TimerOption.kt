/*
 * Describes one timer choice: a name, its length in whole minutes, and selection.
 */
package by.a1.smartphone.screens.playerNew.components.options

data class TimerOption(
    val name: String,
    val durationMinutes: Int,
    val isSelected: Boolean,
)
