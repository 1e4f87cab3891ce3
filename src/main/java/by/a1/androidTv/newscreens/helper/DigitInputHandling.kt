package by.a1.androidTv.newscreens.helper

/** Where digit input is handled: the on-screen keyboard or the PIN field. */
enum class DigitInputHandling {
    KEYBOARD,
    PIN,
}
