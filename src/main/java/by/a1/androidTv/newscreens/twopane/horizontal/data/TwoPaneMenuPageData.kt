package by.a1.androidTv.newscreens.twopane.horizontal.data

/**
 * One page of a two-pane menu (settings, personal account): its menu id, the route its content
 * opens under, and the title the menu shows.
 */
data class TwoPaneMenuPageData(
    val id: Int,
    val navigation: String,
    val title: String,
)
