package by.a1.androidTv.newscreens.player.state

/** What the TV player is doing, as its UI shows it; every player error is one [Error]. */
enum class PlaybackStatus {
    Idle,
    Preparing,
    Playing,
    Paused,
    Buffering,
    Error,
}
