package by.a1.androidTv.newscreens.focussystem.data

/** How a vertical move picks the item in the next section. */
enum class TvFocusVerticalNavigation {
    PreserveColumn,
    SectionMemory,
}
