/*
 * Vertical extent of a section in root coordinates; for top 100 and height 50, centerY is 125.
 */
package by.a1.androidTv.newscreens.focussystem.helper

data class TvFocusBounds(
    val top: Float,
    val height: Int,
) {
    val centerY: Float
        get() = top + (height / 2f)
}
