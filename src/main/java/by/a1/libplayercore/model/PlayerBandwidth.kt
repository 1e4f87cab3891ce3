/*
 * Describes one bandwidth option of a stream: a name and a short name, width, bitrate, and flags
 * for audio-only, automatic, active and selected. All fields are immutable, and equality covers
 * all eight of them. Two options with the same name and bitrate but different active or selected
 * flags therefore count as different.
 */
package by.a1.libplayercore.model

class PlayerBandwidth(

    val name: String,

    val shortName: String,

    // -1 marks an unknown width
    val width: Int = -1,

    val bitrate: Int,

    val isAudioOnly: Boolean,

    val isAuto: Boolean,

    val active: Boolean,

    val selected: Boolean

) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlayerBandwidth) return false

        if (name != other.name) return false
        if (shortName != other.shortName) return false
        if (width != other.width) return false
        if (bitrate != other.bitrate) return false
        if (isAudioOnly != other.isAudioOnly) return false
        if (isAuto != other.isAuto) return false
        if (active != other.active) return false
        if (selected != other.selected) return false

        return true
    }

    /**
     * Folds the fields with multiplier 31; the two Int fields are added directly, so an unknown
     * width of -1 adds -1 at that step.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + shortName.hashCode()
        result = 31 * result + width
        result = 31 * result + bitrate
        result = 31 * result + isAudioOnly.hashCode()
        result = 31 * result + isAuto.hashCode()
        result = 31 * result + active.hashCode()
        result = 31 * result + selected.hashCode()
        return result
    }

    override fun toString(): String =
        "PlayerBandwidth(name=$name, shortName=$shortName, width=$width, bitrate=$bitrate, isAudioOnly=$isAudioOnly, isAuto=$isAuto, active=$active, selected=$selected)"
}
