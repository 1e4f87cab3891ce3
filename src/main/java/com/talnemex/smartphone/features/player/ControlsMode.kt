/*
 * Lists the states the player's control overlay can be in, from hidden through menus, selection
 * lists, screen lock and gesture adjustments.
 */
package com.talnemex.smartphone.features.player

enum class ControlsMode {
    HIDDEN,
    TUTORIAL,
    MAIN_CONTROLS,
    RELATED,
    OPTIONS,
    BANDWIDTH_SELECTION,
    AUDIO_LANGUAGE_SELECTION,
    SUBTITLE_LANGUAGE_SELECTION,
    SLEEP_TIMER_SELECTION,
    SCREEN_LOCKED,
    VOLUME,
    BRIGHTNESS
}
