/*
 * Models playback progress as one of three kinds: on-demand with position and duration, timeshift
 * with position and a maximum offset, or live without timeshift. Only the live kind disallows
 * rewind and pause, and it ignores position updates.
 */
package com.talnemex.eventbasedplayer.state

import kotlin.math.abs

/* Sealed class hierarchy of player progress kinds, each with its own data fields.
 */
sealed class PlayerProgress {
    abstract val bufferedMs: Int

    abstract val rewindAndPauseAllowed: Boolean

    abstract fun copyWithPosition(position: Int): PlayerProgress

    internal data class Vod(
        val positionMs: Int,
        val durationMs: Int,
        override val bufferedMs: Int
    ) : PlayerProgress() {
        /**
         * A position of -1 means the position is unknown; any other value counts as known.
         */
        val hasPosition = positionMs != -1

        override val rewindAndPauseAllowed = true

        override fun copyWithPosition(position: Int) = copy(positionMs = position)
    }

    internal data class Timeshift(
        val positionMs: Int,
        val maxOffset: Int,
        override val bufferedMs: Int
    ) : PlayerProgress() {
        /**
         * The offset is the position's magnitude, so a position of -30000 gives an offset of
         * 30000.
         */
        val offset = abs(positionMs)

        val hasPosition = positionMs != -1

        override val rewindAndPauseAllowed = true

        override fun copyWithPosition(position: Int) = copy(positionMs = position)
    }

    internal data class LiveWithoutTimeShift(
        override val bufferedMs: Int
    ) : PlayerProgress() {
        override val rewindAndPauseAllowed: Boolean = false

        override fun copyWithPosition(position: Int) = this
    }
}
