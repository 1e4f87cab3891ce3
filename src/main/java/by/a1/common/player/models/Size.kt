package by.a1.common.player.models

data class Size(
    val width: Int,
    val height: Int,
) {
    /**
     * A zero or negative width or height makes the size invalid.
     */
    val isValid = (width > 0 && height > 0)

    companion object {
        /** A width or height not known yet. */
        const val UNKNOWN = -1
    }
}
