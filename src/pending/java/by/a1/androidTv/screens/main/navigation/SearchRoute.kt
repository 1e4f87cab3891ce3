/*
 * Shows the search page for the pageId taken from the entry's arguments, together with the shared
 * menu state.
 */
package by.a1.androidTv.screens.main.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import by.a1.androidTv.screens.main.menu.components.state.MenuUiState
import by.a1.androidTv.screens.search.SearchPage

class SearchRoute(
    private val menuState: MutableState<MenuUiState>,
) {

    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        // A missing arguments bundle or a missing pageId leaves the destination empty.
        backStackEntry.arguments?.getString("pageId")?.let { pageId ->
            SearchPage(
                pageId = pageId,
                menuState = menuState,
            )
        }
    }
}
