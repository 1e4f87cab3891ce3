package by.a1.androidTv.newscreens.focussystem.data

/**
 * Saved inner scroll state of one section: its first visible item and offset, and the focused
 * item index.
 */
data class TvFocusSectionState(
    val firstVisibleItemIndex: Int,
    val firstVisibleItemScrollOffset: Int,
    val focusedItemIndex: Int,
)
