/*
 * Shows a single collection identified only by a pageId route argument. It wraps that id into a
 * SingleCollectionScreenData, so the same SingleCollectionPage serves both this route and the one
 * fed by saved-state data. The menu and focus state holders are passed through by reference.
 */
package by.a1.androidTv.screens.main.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import by.a1.androidTv.screens.main.SingleCollectionPage
import by.a1.androidTv.screens.main.menu.components.state.MenuSubpagesState
import by.a1.androidTv.screens.main.menu.components.state.MenuTvChannelsState
import by.a1.androidTv.screens.main.menu.components.state.MenuTvState
import by.a1.androidTv.screens.main.menu.components.state.MenuUiState
import by.a1.common.features.viewmodels.singleCollection.CardsScreenTypes
import by.a1.common.features.viewmodels.singleCollection.SingleCollectionScreenData

class SingleCollectionByPageIdRoute(
    private val menuState: MutableState<MenuUiState>,
    private val menuTvState: MutableState<MenuTvState>,
    private val menuTvChannelState: MutableState<MenuTvChannelsState>,
    private val menuSubpagesState: MutableState<MenuSubpagesState>,
    private val focusedMenuIndex: MutableIntState,
    private val currentMenuPageId: MutableState<String>,
) {

    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        // Without an arguments bundle or a pageId, the destination stays empty.
        backStackEntry.arguments?.getString("pageId")?.let { pageId ->
            SingleCollectionPage(
                SingleCollectionScreenData(
                    cardData = CardsScreenTypes.CollectionScreen(pageId = pageId),
                ),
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
