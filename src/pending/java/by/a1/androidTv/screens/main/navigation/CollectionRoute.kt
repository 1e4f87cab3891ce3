/*
 * Turns a collection destination into a call to createCollectionPage. It takes the collection id
 * from the entry's navigation arguments and hands over the shared menu and focus state holders.
 */
package by.a1.androidTv.screens.main.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import by.a1.androidTv.screens.main.createCollectionPage
import by.a1.androidTv.screens.main.menu.components.state.MenuSubpagesState
import by.a1.androidTv.screens.main.menu.components.state.MenuTvChannelsState
import by.a1.androidTv.screens.main.menu.components.state.MenuTvState
import by.a1.androidTv.screens.main.menu.components.state.MenuUiState

class CollectionRoute(
    private val menuState: MutableState<MenuUiState>,
    private val menuTvState: MutableState<MenuTvState>,
    private val menuTvChannelState: MutableState<MenuTvChannelsState>,
    private val menuSubpagesState: MutableState<MenuSubpagesState>,
    private val focusedMenuIndex: MutableIntState,
    private val currentMenuPageId: MutableState<String>,
) {

    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        // The key must match the argument name declared in the route pattern. If the entry has no
        // arguments bundle or no string under collectionId, the chain yields null and nothing is
        // composed. For collectionId = "42", createCollectionPage receives "42" as is.
        backStackEntry.arguments?.getString("collectionId")?.let {
            createCollectionPage(
                collectionId = it,
                menuState = menuState,
                menuTvState = menuTvState,
                menuTvChannelsState = menuTvChannelState,
                menuSubpagesState = menuSubpagesState,
                focusedMenuIndex = focusedMenuIndex,
                currentMenuPageId = currentMenuPageId,
            )
        }
    }
}
