/*
 * Renders one entry of a lazy list of card blocks. It picks the block at index and hands its
 * items, type and matching focus requester to ContentWithTitle. The menu state holders and page id
 * pass through unchanged, so ContentWithTitle reads and writes the same shared state as the
 * caller.
 */
package by.a1.androidTv.screens.subscriptions.details

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.Dp
import by.a1.androidTv.screens.main.menu.components.state.MenuSubpagesState
import by.a1.androidTv.screens.main.menu.components.state.MenuTvChannelsState
import by.a1.androidTv.screens.main.menu.components.state.MenuTvState
import by.a1.androidTv.screens.main.menu.components.state.MenuUiState
import by.a1.common.content.products.BlockProductCards

@Composable
internal fun LazyItemScope.BlockCardsItemContent(
    blocks: List<BlockProductCards>,
    cardBlocksFocusRequesters: List<FocusRequester>,
    screenPadding: Dp,
    currentProductId: String?,
    menuState: MutableState<MenuUiState>,
    menuTvState: MutableState<MenuTvState>,
    menuTvChannelsState: MutableState<MenuTvChannelsState>,
    menuSubpagesState: MutableState<MenuSubpagesState>,
    focusedMenuIndex: MutableIntState,
    currentMenuPageId: MutableState<String>,
    index: Int
) {
    // Both blocks and cardBlocksFocusRequesters are read at the same position, so they need equal
    // length and matching order. Index must be valid for both lists.
    val block = blocks[index]
    ContentWithTitle(
        screenPadding = screenPadding,
        cardBlockFocusRequester = cardBlocksFocusRequesters[index],
        items = block.items,
        type = block.type,
        currentProductId = currentProductId,
        menuState = menuState,
        menuTvState = menuTvState,
        menuTvChannelsState = menuTvChannelsState,
        menuSubpagesState = menuSubpagesState,
        focusedMenuIndex = focusedMenuIndex,
        currentMenuPageId = currentMenuPageId
    )
}
