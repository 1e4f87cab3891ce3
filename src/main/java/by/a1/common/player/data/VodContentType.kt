package by.a1.common.player.data

/** The kinds of on-demand content the player launches. */
enum class VodContentType {
    MOVIE,
    EPISODE,
    TRAILER,
    NEWS,
    HIGHLIGHT,
}
