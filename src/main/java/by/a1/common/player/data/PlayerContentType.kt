package by.a1.common.player.data

/** What the player asks a stream for; [apiValue] is the resource of `/v1/{resource}/{id}/stream.json`. */
enum class PlayerContentType(val apiValue: String) {
    CHANNEL("channels"),
    CATCHUP("program_events"),
    MOVIE("movies"),
    EPISODE("episodes"),
    TRAILER("extra_videos"),
    NEWS("news"),
    HIGHLIGHT("competitions/highlights"),
}
