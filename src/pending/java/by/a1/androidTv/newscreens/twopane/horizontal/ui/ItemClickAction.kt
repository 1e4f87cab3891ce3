/*
 * Click handler for a two-pane menu item: a disabled item ignores the click, and an enabled one
 * acts by whether it is already selected.
 */
package by.a1.androidTv.newscreens.twopane.horizontal.ui

import androidx.navigation.NavHostController
import by.a1.androidTv.newscreens.twopane.horizontal.data.TwoPaneMenuPageData
import by.a1.androidTv.newscreens.twopane.horizontal.viewmodel.BaseTwoPaneScreenViewModel

private class ItemClickAction(
    private val enabled: Boolean,
    private val selected: Boolean,
    private val model: BaseTwoPaneScreenViewModel,
    private val index: Int,
    private val controller: NavHostController,
    private val data: TwoPaneMenuPageData,
    private val onSelected: ((Any) -> Unit)?,
) : () -> Unit {
    fun onItemClick() {
        if (enabled) {
            when {
                // An unselected item calls p with its index, then navigates to c, popping
                // everything up to and including the graph.
                selected.not() -> {
                    model.p(index)
                    controller.navigate(data.c()) {
                        NavigateBackToGraph(controller).configureNavigate(this)
                    }
                }

                else -> {
                    // Already selected: passes a() to the optional callback, or ignores the click
                    // without one.
                    onSelected?.invoke(data.a())
                }
            }
        }
    }

    override operator fun invoke() {
        onItemClick()
    }
}
