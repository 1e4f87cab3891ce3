package by.a1.androidTv.newscreens.player

/** What the TV player's control area shows: chosen automatically, full transport controls, or buttons only. */
enum class ControlsMode {
    AUTO,
    CONTROLS,
    BUTTONS,
}
