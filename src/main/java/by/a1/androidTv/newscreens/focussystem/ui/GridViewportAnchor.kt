package by.a1.androidTv.newscreens.focussystem.ui

/**
 * Section key and scroll offset of a grid viewport.
 */
data class GridViewportAnchor(
    val sectionKey: String,
    val scrollOffset: Int,
)
