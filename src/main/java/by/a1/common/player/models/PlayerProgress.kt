/*
 * Models playback position for three kinds of stream: VOD with a duration, live without seeking,
 * and timeshift with a signed position whose magnitude is the offset. copyWithPosition moves the
 * position where the kind allows it.
 */
package by.a1.common.player.models

import kotlin.math.abs

sealed class PlayerProgress {
    abstract fun copyWithPosition(position: Int): PlayerProgress
    abstract val bufferedMs: Int
    abstract val rewindAndPauseAllowed: Boolean

    data class Vod(
        val positionMs: Int,
        val durationMs: Int,
        override val bufferedMs: Int
    ) : PlayerProgress() {
        val hasPosition = positionMs != UNDEFINED_PLAYBACK_POSITION

        override fun copyWithPosition(position: Int): PlayerProgress {
            return copy(positionMs = position)
        }

        override val rewindAndPauseAllowed = true
    }

    data class LiveWithoutTimeShift(
        override val bufferedMs: Int,
    ) : PlayerProgress() {
        override fun copyWithPosition(position: Int): PlayerProgress {
            // Live without timeshift has no position to move, so the same object is returned
            // unchanged.
            return this
        }

        override val rewindAndPauseAllowed: Boolean = false
    }

    data class Timeshift(
        val positionMs: Int,
        val maxOffset: Int,
        override val bufferedMs: Int
    ) : PlayerProgress() {
        /**
         * The sign is dropped, so positionMs of -30000 or 30000 both give an offset of 30000.
         */
        val offset: Int = abs(positionMs)

        val hasPosition: Boolean = positionMs != UNDEFINED_PLAYBACK_POSITION

        override fun copyWithPosition(position: Int): PlayerProgress {
            return copy(positionMs = position)
        }

        override val rewindAndPauseAllowed: Boolean = true
    }

    companion object {
        /**
         * Sentinel marking an unknown position; hasPosition checks against it.
         */
        const val UNDEFINED_PLAYBACK_POSITION = -1
    }
}
