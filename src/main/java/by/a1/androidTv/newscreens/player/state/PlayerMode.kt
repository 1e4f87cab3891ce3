package by.a1.androidTv.newscreens.player.state

/** How the player shows: full screen or as a mini player. */
enum class PlayerMode {
    Fullscreen,
    Mini,
}
