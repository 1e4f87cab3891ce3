package by.a1.androidTv.newscreens.player.state

/** The part of the player overlay that takes focus. */
enum class PlayerFocusTarget {
    AUTO,
    CONTROLS,
    SERIES,
    RECOMMENDATIONS,
}
