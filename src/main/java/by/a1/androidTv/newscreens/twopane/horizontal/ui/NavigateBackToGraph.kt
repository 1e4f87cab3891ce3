/*
 * Configures a navigation call to pop the back stack up to, and including, the controller's
 * current graph id.
 */
package by.a1.androidTv.newscreens.twopane.horizontal.ui

import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder

internal class NavigateBackToGraph(
    private val controller: NavHostController,
) {
    fun configureNavigate(builder: NavOptionsBuilder) {
        builder.popUpTo(controller.graph.id) {
            PopUpToInclusive.configurePopUp(this)
        }
    }
}
