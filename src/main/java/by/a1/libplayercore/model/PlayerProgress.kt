/*
 * Models playback progress as one of three subclasses of an abstract base. Vod carries position
 * and duration, Timeshift carries position and a maximum offset, and LiveWithoutTimeShift carries
 * only a buffered amount. The base flags isTimeshift and isOnDemand default to false, and each of
 * Vod and Timeshift sets its own flag to true. Callers can therefore branch on a flag instead of a
 * type check. Each subclass defines value equality over its own constructor fields only.
 */
package by.a1.libplayercore.model

import kotlin.math.abs

abstract class PlayerProgress {

    companion object {}

    /**
     * Only Timeshift returns true; Vod and LiveWithoutTimeShift keep false.
     */
    open val isTimeshift: Boolean
        get() = false

    /**
     * Only Vod returns true, so LiveWithoutTimeShift reads false for both flags.
     */
    open val isOnDemand: Boolean
        get() = false

    class Vod(

        val positionMs: Int,

        val durationMs: Int,

        val bufferedMs: Int

    ) : PlayerProgress() {

        override val isOnDemand: Boolean
            get() = true

        // -1 means the position is unknown
        val hasPosition: Boolean
            get() = positionMs != -1

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Vod) return false

            if (positionMs != other.positionMs) return false
            if (durationMs != other.durationMs) return false
            if (bufferedMs != other.bufferedMs) return false

            return true
        }

        override fun hashCode(): Int {
            var result = positionMs
            result = 31 * result + durationMs
            result = 31 * result + bufferedMs
            return result
        }

        override fun toString(): String =
            "Vod(positionMs=$positionMs, durationMs=$durationMs, bufferedMs=$bufferedMs)"
    }

    class Timeshift(

        val positionMs: Int,

        val maxOffset: Int,

        val bufferedMs: Int

    ) : PlayerProgress() {

        override val isTimeshift: Boolean
            get() = true

        /**
         * Computed once at construction, so a positionMs of -3000 gives 3000. An unknown position
         * of -1 gives 1, so check hasPosition before using this value.
         */
        val absolutePositionMs: Int = abs(positionMs)

        // -1 means the position is unknown
        val hasPosition: Boolean
            get() = positionMs != -1

        /**
         * absolutePositionMs is left out because it follows from positionMs.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Timeshift) return false

            if (positionMs != other.positionMs) return false
            if (maxOffset != other.maxOffset) return false
            if (bufferedMs != other.bufferedMs) return false

            return true
        }

        override fun hashCode(): Int {
            var result = positionMs
            result = 31 * result + maxOffset
            result = 31 * result + bufferedMs
            return result
        }

        override fun toString(): String =
            "Timeshift(positionMs=$positionMs, maxOffset=$maxOffset, bufferedMs=$bufferedMs)"
    }

    class LiveWithoutTimeShift(

        val bufferedMs: Int

    ) : PlayerProgress() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LiveWithoutTimeShift) return false

            return bufferedMs == other.bufferedMs
        }

        /**
         * The single Int serves as its own hash, so equal buffered amounts always give equal
         * hashes.
         */
        override fun hashCode(): Int = bufferedMs

        override fun toString(): String =
            "LiveWithoutTimeShift(bufferedMs=$bufferedMs)"
    }
}
