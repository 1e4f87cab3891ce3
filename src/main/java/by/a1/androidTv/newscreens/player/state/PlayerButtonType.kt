package by.a1.androidTv.newscreens.player.state

/** Buttons of the player controls. */
enum class PlayerButtonType {
    PREVIOUS,
    NEXT,
    INFO,
    FAVORITES,
    SETTINGS,
    MORE,
}
