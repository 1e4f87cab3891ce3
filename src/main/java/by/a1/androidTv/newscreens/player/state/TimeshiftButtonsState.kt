/*
 * Holds whether the timeshift next and previous buttons are enabled.
 */
package by.a1.androidTv.newscreens.player.state

data class TimeshiftButtonsState(
    val isNextEnabled: Boolean = false,
    val isPreviousEnabled: Boolean = false
)
