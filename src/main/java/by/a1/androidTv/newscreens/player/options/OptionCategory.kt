package by.a1.androidTv.newscreens.player.options

/** The categories of the player's options menu. */
enum class OptionCategory {
    QUALITY,
    AUDIO,
    SUBTITLES,
    SPEED,
}
