/*
 * Puts the main screen into TvX mode for a channel or program event. openTvX sets the view model's
 * TvX flag. If the current menu page is not the TV page, it launches a coroutine that updates TvX
 * state, selects the all-TV group and then the channel, collapses the menu through hideMenu, opens
 * the player and dismisses the loading dialog. Menu state lives in caller-owned mutable holders,
 * so writes here show up directly in the caller's UI.
 */
package by.a1.androidTv.screens.base.helper

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import by.a1.androidTv.main.Router
import by.a1.androidTv.screens.main.data.Pages
import by.a1.androidTv.screens.main.menu.components.state.MenuSubpagesState
import by.a1.androidTv.screens.main.menu.components.state.MenuTvChannelsState
import by.a1.androidTv.screens.main.menu.components.state.MenuTvState
import by.a1.androidTv.screens.main.menu.components.state.MenuUiState
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.TvXIntent
import by.a1.androidTv.screens.main.viewmodels.MainAndroidTvViewModel
import by.a1.common.content.ContentIdentity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

object TvXHelper {
    fun hideMenu(
        menuUiState: MutableState<MenuUiState>,
        menuTvState: MutableState<MenuTvState>,
        menuTvChannelsState: MutableState<MenuTvChannelsState>,
        menuSubPageState: MutableState<MenuSubpagesState>,
        menuPages: List<Pages>,
        focusedMenuIndex: MutableIntState,
        currentMenuPageId: MutableState<String?>,
    ) {
        menuUiState.value = MenuUiState.HiddenTvX
        menuTvState.value = MenuTvState.Collapsed
        menuTvChannelsState.value = MenuTvChannelsState.Collapsed
        menuSubPageState.value = MenuSubpagesState.Collapsed
        currentMenuPageId.value = menuPages.find { it.slug == "tv-x" }?.id
        // With no tv-x page, focus falls back to index 0 (indexOfFirst gives -1, then 0), while
        // the id above becomes null.
        focusedMenuIndex.intValue = menuPages.indexOfFirst { it.slug == "tv-x" }.takeIf { it != -1 } ?: 0
    }

    fun openTvX(
        identity: ContentIdentity,
        viewModel: MainAndroidTvViewModel,
        menuPages: List<Pages>,
        scope: CoroutineScope,
        focusedMenuIndex: MutableIntState,
        menuUiState: MutableState<MenuUiState>,
        menuTvState: MutableState<MenuTvState>,
        menuTvChannelsState: MutableState<MenuTvChannelsState>,
        menuSubPageState: MutableState<MenuSubpagesState>,
        currentMenuPageId: MutableState<String?>,
        router: Router,
        extend: () -> Unit = {},
        hideLoadingDialog: () -> Unit = {},
    ) {
        // Set before the identity check, so the flag is true even for identities that are neither
        // a channel nor a program event.
        viewModel.isTvX().value = true
        val groupId = viewModel.allTvGroupId()
        if (identity.isChannel() || identity.isProgramEvents()) {
            if (currentMenuPageId.value != viewModel.tvPageId()) { //если мы не на экране тво
                scope.launch {
                    viewModel.changeTvXState(tvId = identity.id)
                    // The group is selected before the channel, with scrolling and clearing off,
                    // so the channel is then picked inside the all-TV group.
                    viewModel.sendTvXIntent(
                        TvXIntent.SelectGroup(
                            groupId = groupId,
                            automaticScroll = false,
                            clear = false,
                        ),
                    )
                    viewModel.sendTvXIntent(TvXIntent.SelectChannel(identity.id))
                    hideMenu(
                        menuUiState = menuUiState,
                        menuTvState = menuTvState,
                        menuTvChannelsState = menuTvChannelsState,
                        menuSubPageState = menuSubPageState,
                        menuPages = menuPages,
                        focusedMenuIndex = focusedMenuIndex,
                        currentMenuPageId = currentMenuPageId,
                    )
                    // Navigation and dialog dismissal run only after both intents are sent, inside
                    // the launched coroutine.
                    router.navigateToPlayer(identity, tvX = true)
                    hideLoadingDialog()
                }
            } else {
                // Already on the TV page: only the caller's extend callback runs, with no intents,
                // menu reset or navigation.
                extend()
            }
        }
    }
}
