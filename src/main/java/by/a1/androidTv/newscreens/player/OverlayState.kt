package by.a1.androidTv.newscreens.player

/** An overlay over the TV player; any value but [None] hides the controls. */
enum class OverlayState {
    None,
}
