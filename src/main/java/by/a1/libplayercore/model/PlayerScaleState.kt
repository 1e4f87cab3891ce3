/*
 * Tracks the scale type currently applied and an optional next one, starting at CENTER_INSIDE with
 * no next type. Equality and hash cover both fields.
 */
package by.a1.libplayercore.model

class PlayerScaleState {

    var currentScaleType: PlayerScaleType = PlayerScaleType.CENTER_INSIDE

    var nextScaleType: PlayerScaleType? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlayerScaleState) return false

        if (currentScaleType != other.currentScaleType) return false
        if (nextScaleType != other.nextScaleType) return false

        return true
    }

    /**
     * A null nextScaleType adds 0 before the fold.
     */
    override fun hashCode(): Int {
        var result = currentScaleType.hashCode()
        result = 31 * result + (nextScaleType?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "PlayerScaleState(currentScaleType=$currentScaleType, nextScaleType=$nextScaleType)"
}
