/*
 * Holds episode button state; the next button defaults to enabled.
 */
package by.a1.androidTv.newscreens.player.state

data class EpisodeButtonsState(
    val isNextEnabled: Boolean = true,
)
