package by.a1.androidTv.newscreens.focussystem.data

/** Why focus moved in a focusable grid. */
enum class TvFocusReason {
    Unknown,
    UserHorizontal,
    UserVertical,
    Restore,
}
