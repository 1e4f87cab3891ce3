/*
 * Immutable UI state for a paged two-pane screen, starting in loading.
 */
package by.a1.androidTv.newscreens.twopane.horizontal.viewmodel

data class TwoPanesScreenState<out T : Any>(
    val pages: List<T> = emptyList(),
    val selectedIndex: Int = 0,
    val isLoading: Boolean = true,
)
