package by.a1.androidTv.newscreens.focussystem.ui

/**
 * Section key and scroll offset of a grid viewport.
 */
private data class GridViewportAnchor(
    val sectionKey: String,
    val scrollOffset: Int,
)
