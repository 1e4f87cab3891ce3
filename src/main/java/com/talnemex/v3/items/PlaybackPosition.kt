/*
 * Distinguishes a live playback offset, held as a timeshift, from a position inside on-demand
 * content.
 */
package com.talnemex.v3.items

sealed class PlaybackPosition {
    data class Live(val timeshift: Int) : PlaybackPosition()

    data class Vod(val position: Int) : PlaybackPosition()
}
