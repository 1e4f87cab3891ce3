/*
 * Pairs a playback speed with a mutable selection flag, with equality over both fields. Flipping
 * isSelected therefore changes both equality and hash.
 */
package by.a1.libplayercore.model

class SpeedData(

    val speed: PlaybackSpeed,
    var isSelected: Boolean

) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SpeedData) return false

        if (speed != other.speed) return false
        if (isSelected != other.isSelected) return false

        return true
    }

    override fun hashCode(): Int {
        var result = speed.hashCode()
        result = 31 * result + isSelected.hashCode()
        return result
    }

    override fun toString(): String =
        "SpeedData(speed=$speed, isSelected=$isSelected)"
}
