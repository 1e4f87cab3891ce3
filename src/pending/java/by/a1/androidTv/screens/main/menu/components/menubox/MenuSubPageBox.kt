/*
 * Renders the animated sub-page column of the TV main menu and handles remote keys while it is
 * shown. The column's width animates between zero and MenuExpandedWidth as isMenuExpanded changes.
 * The column stays composed only while that width is above zero. Up and down move
 * currentMenuPageIndex cyclically through the focused menu's pages. Select switches the menu into
 * SubPage mode, stops the player and navigates when the page id changed, and back returns focus to
 * the main menu. All shared state arrives as caller-owned MutableState holders, so every write
 * here is seen by the sibling menu components.
 */
package by.a1.androidTv.screens.main.menu.components.menubox

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateDp
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import by.a1.androidTv.R
import by.a1.common.composable.EnableScroll
import by.a1.common.composable.onKeyEvent
import by.a1.androidTv.screens.main.MenuExpandedWidth
import by.a1.androidTv.screens.main.menu.components.FocusedBackground
import by.a1.androidTv.screens.main.menu.components.state.MenuSubpagesState
import by.a1.androidTv.screens.main.menu.components.state.MenuTvChannelsState
import by.a1.androidTv.screens.main.menu.components.state.MenuTvState
import by.a1.androidTv.screens.main.menu.components.state.MenuUiState
import by.a1.androidTv.screens.main.menu.components.tab.PageTab
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.PlayerCommand
import by.a1.androidTv.screens.main.viewmodels.MainAndroidTvViewModel
import by.a1.androidTv.screens.main.viewmodels.MainMenuState
import by.a1.common.composable.Dimens
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun MenuSubPageBox(
    isMenuExpanded: Boolean,
    viewModelState: MainMenuState,
    menuState: MutableState<MenuUiState>,
    menuSubpagesState: MutableState<MenuSubpagesState>,
    menuTvChannelsState: MutableState<MenuTvChannelsState>,
    menuTvState: MutableState<MenuTvState>,
    currentMenuPageIndex: MutableIntState,
    focusedMenuIndex: MutableIntState,
    focusSubPageRequester: FocusRequester,
    focusMenuRequester: FocusRequester,
    currentPageId: MutableState<String>,
    onTabSelected: (String) -> Unit
) {
    val menuPages = viewModelState.menuPages
    val menuSubPagesList = viewModelState.menuSubPagesList
    // Resolved from the nearest ViewModelStoreOwner; the factory runs only when that owner has no
    // instance of this type yet.
    val viewModel = viewModel<MainAndroidTvViewModel>(
        factory = viewModelFactory {
            initializer { MainAndroidTvViewModel() }
        }
    )

    // Items are highlighted only while this box itself holds focus, not merely when an item is
    // marked focused.
    val isMenuPageFocused = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    // Back collapses the sub-pages, hands focus to the main menu and resets the page index.
    val onBack: () -> Unit = {
        menuState.value = MenuUiState.Expanded()
        menuSubpagesState.value = MenuSubpagesState.Expanded
        focusMenuRequester.requestFocus()
        scope.launch {
            // The index reset is deferred 100 ms on a coroutine, so it lands after the focus
            // request rather than in the same frame.
            delay(100)
            currentMenuPageIndex.intValue = 0
        }
    }

    // Both indices must be in range for the focused menu's pages. For example, with
    // focusedMenuIndex 1 and currentMenuPageIndex 2, the id comes from menuPages[1].pages[2].
    // Returning true consumes the key.
    val onSelect:() -> Boolean = {
        val menuId = menuPages[focusedMenuIndex.intValue].pages[currentMenuPageIndex.intValue].id

        menuState.value = MenuUiState.SubPage
        menuSubpagesState.value = MenuSubpagesState.Collapsed
        menuTvChannelsState.value = MenuTvChannelsState.Collapsed
        menuTvState.value = MenuTvState.Collapsed
        viewModel.cancelAllJob()
        viewModel.clearTvXState()
        viewModel.playerCommands.tryEmit(PlayerCommand.Stop)
        focusSubPageRequester.freeFocus()

        if (menuId != currentPageId.value) {
            // The route is looked up by id in the same pages list. If nothing matches,
            // onTabSelected receives an empty string.
            val route = menuPages[focusedMenuIndex.intValue].pages.firstOrNull { it.id == menuId }?.route
            onTabSelected(route ?: "")
            // This reads the same element as menuId, so the stored id equals menuId.
            currentPageId.value = menuPages[focusedMenuIndex.intValue].pages[currentMenuPageIndex.intValue].id
        }
        true
    }

    val listState = rememberLazyListState()

    // Each change of isMenuExpanded runs a 500 ms tween between the two widths.
    val menuSubPageBoxWidth by updateTransition(
        targetState = if (isMenuExpanded) MenuExpandedWidth else 0.dp
    ).animateDp(
        transitionSpec = { tween(durationMillis = 500) },
        label = "DpAnimation"
    ) { it }

    // During collapse the content stays composed until the animation reaches zero, and only then
    // is it removed.
    if (menuSubPageBoxWidth > 0.dp) {
        // Wraps around at the top. At index 0 with 4 pages the index becomes 3; otherwise it is
        // decremented.
        val onUp:() -> Boolean =  {
            if (currentMenuPageIndex.intValue > 0) {
                currentMenuPageIndex.intValue--
            } else if (currentMenuPageIndex.intValue == 0) {
                currentMenuPageIndex.intValue = menuPages[focusedMenuIndex.intValue].pages.size -1
            }
            true
        }

        // Wraps around at the bottom. At index 3 with 4 pages the index becomes 0; otherwise it is
        // incremented.
        val onDown:() -> Boolean = {
            if (currentMenuPageIndex.intValue < menuPages[focusedMenuIndex.intValue].pages.size - 1) {
                currentMenuPageIndex.intValue++
            } else if (currentMenuPageIndex.intValue == menuPages[focusedMenuIndex.intValue].pages.size -1) {
                currentMenuPageIndex.intValue = 0
            }
            true
        }

        // The handlers are passed to onKeyEvent in its parameter order. Both select slots share
        // onSelect, and both back slots share onBack, which is wrapped to return true.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .width(menuSubPageBoxWidth)
                .background(color = colorResource(id = R.color.input_background_v3))
                .padding(horizontal = 0.dp, vertical = Dimens.dimen10dp.div(Dimens.ratio))
                .onKeyEvent(
                    onUp,
                    onDown,
                    { onBack(); true },
                    onSelect,
                    onSelect,
                    { onBack(); true }
                )
                .focusRequester(focusSubPageRequester)
                .onFocusChanged { isMenuPageFocused.value = it.isFocused }
                .focusTarget()
        ) {
            LazyColumn(
                modifier = Modifier
                    .align(Alignment.Center)
                    .fillMaxWidth()
                    .animateContentSize(
                        animationSpec = spring(
                            stiffness = Spring.StiffnessMediumLow
                        )
                    ),
                state = listState
            ) {
                // Keying by item.id lets Compose keep item state across list changes, and it
                // requires ids to be unique within menuSubPagesList.
                itemsIndexed(
                    items = menuSubPagesList,
                    key = { _, item ->
                        item.id
                    }
                ) { _, pages ->
                    FocusedBackground(
                        {
                            PageTab(Modifier, pages, false)
                        },
                        pages.isFocused == true && isMenuPageFocused.value
                    )
                }
            }
        }

        // Reruns whenever any of the four menu states changes. It requests focus only for the
        // SubPage plus Expanded combination, which is the state onSelect leaves behind.
        LaunchedEffect(menuState.value, menuTvState.value, menuSubpagesState.value, menuTvChannelsState.value) {
            if (
                menuState.value is MenuUiState.SubPage &&
                menuSubpagesState.value is MenuSubpagesState.Expanded
                ) {
                focusSubPageRequester.requestFocus()
            }
        }

        // Receives the list state and the current page index on every recomposition in which the
        // column is shown.
        EnableScroll(listState, currentMenuPageIndex.intValue, false)
    }
}
