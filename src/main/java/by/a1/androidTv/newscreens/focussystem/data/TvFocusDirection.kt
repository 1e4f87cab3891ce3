package by.a1.androidTv.newscreens.focussystem.data

/** Direction of a focus move in a focusable grid. */
enum class TvFocusDirection {
    Up,
    Down,
    Left,
    Right,
}
