package by.a1.androidTv.newscreens.player

/** Which neighbour a channel, program or VOD switch moves to. */
enum class SwitchDirection {
    NEXT,
    PREVIOUS,
}
