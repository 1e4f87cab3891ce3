/*
 * Lists the player's controls states: hidden, main controls, locked screen, volume and brightness
 * adjusters, selection menus and the tutorial.
 */
package by.a1.smartphone.features.player

enum class ControlsMode {
    HIDDEN,
    MAIN_CONTROLS,
    SCREEN_LOCKED,
    VOLUME,
    BRIGHTNESS,
    RELATED,
    OPTIONS,
    SLEEP_TIMER_SELECTION,
    SPEED_SELECTION,
    BANDWIDTH_SELECTION,
    AUDIO_LANGUAGE_SELECTION,
    SUBTITLE_LANGUAGE_SELECTION,
    TUTORIAL
}
