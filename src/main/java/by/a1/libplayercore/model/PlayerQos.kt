/*
 * Collects mutable quality-of-service counters for playback: dropped frames, buffer health,
 * bitrate, buffer length, frame rate and a primary network IP. Counters start at zero and the IP
 * at null. A fresh instance is therefore equal to any other untouched one.
 */
package by.a1.libplayercore.model

class PlayerQos {

    var droppedFrames: Int = 0

    var bufferHealth: Int = 0

    var bitrate: Int = 0

    var bufferLengthMs: Int = 0

    var fps: Int = 0

    var netPrimaryIp: String? = null

    /**
     * Compares all six fields; since they are vars, the result reflects their values at the moment
     * of the call.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlayerQos) return false

        if (droppedFrames != other.droppedFrames) return false
        if (bufferHealth != other.bufferHealth) return false
        if (bitrate != other.bitrate) return false
        if (bufferLengthMs != other.bufferLengthMs) return false
        if (fps != other.fps) return false
        if (netPrimaryIp != other.netPrimaryIp) return false

        return true
    }

    override fun hashCode(): Int {
        var result = droppedFrames
        result = 31 * result + bufferHealth
        result = 31 * result + bitrate
        result = 31 * result + bufferLengthMs
        result = 31 * result + fps
        result = 31 * result + (netPrimaryIp?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "PlayerQos(droppedFrames=$droppedFrames, bufferHealth=$bufferHealth, bitrate=$bitrate, bufferLengthMs=$bufferLengthMs, fps=$fps, netPrimaryIp=$netPrimaryIp)"
}
