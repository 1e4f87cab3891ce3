package by.a1.androidTv.newscreens.helper.manager.digitmanager

/** Where remote digit presses go: channel numbers, a PIN, or nowhere. */
enum class GlobalDigitMode {
    CHANNEL,
    PIN,
    NONE,
}
