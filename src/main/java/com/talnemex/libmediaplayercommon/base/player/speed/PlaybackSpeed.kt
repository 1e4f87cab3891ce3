/*
 * Fixed playback rates, each pairing a numeric multiplier with its display label.
 */
package com.talnemex.libmediaplayercommon.base.player.speed

enum class PlaybackSpeed(val value: Float, val stringValue: String){
    SPEED_1_0(1f, "1x"),
    SPEED_1_25(1.25f, "1.25x"),
    SPEED_1_5(1.5f, "1.5x"),
    SPEED_1_75(1.75f, "1.75x"),
    SPEED_2_0(2.0f, "2x")
}
