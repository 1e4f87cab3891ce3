/*
 * Renders the menu's TV channel-group column and handles its remote-control navigation. It reads
 * the group pages, loading flag and current TV state from the activity's view model, and shows
 * loading placeholders, an empty message or a list of group tabs. Up and down move a focused-page
 * index that the caller owns, wrapping at both ends. Each move also updates the menu state holders
 * and asks the view model to switch group. Left and back restore the outer menu, and right and
 * enter pass focus to the channel list. Two effects keep the focused index in line with the view
 * model's selected group: one runs in fallback mode and the other runs outside it.
 */
package by.a1.androidTv.screens.main.menu.components.tvchannelspage.tvgroup

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.colorResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.android.awaitFrame

import by.a1.androidTv.R
import by.a1.androidTv.screens.base.EnableScrollForTvChannels
import by.a1.common.composable.onKeyEvent
import by.a1.androidTv.screens.main.LocalActivity
import by.a1.androidTv.screens.main.menuExpandedWidth
import by.a1.androidTv.screens.main.menu.components.FocusedBackground
import by.a1.androidTv.screens.main.menu.components.MenuEmptyText
import by.a1.androidTv.screens.main.menu.components.state.ChannelsState
import by.a1.androidTv.screens.main.menu.components.state.MenuTvChannelsState
import by.a1.androidTv.screens.main.menu.components.state.MenuTvState
import by.a1.androidTv.screens.main.menu.components.state.MenuUiState
import by.a1.common.composable.Dimens

/**
 * Every state holder is owned by the caller, and this composable writes into them so that sibling
 * menu panels see the same focused group, channel page and expansion state.
 */
@Composable
fun MenuTvGroupBox(
    menuState: MutableState<MenuUiState>,
    menuTvState: MutableState<MenuTvState>,
    menuTvChannelsState: MutableState<MenuTvChannelsState>,
    focusedMenuTvPageIndex: MutableIntState,
    focusRequester: FocusRequester,
    onRequestFocusChannel: () -> Unit,
    onRequestFocusBackToMenuBox: () -> Unit,
    focusedMenuTvChannelPageIndex: MutableIntState,
) {
    val viewModel = LocalActivity.current.viewModel

    val lazyListState = rememberLazyListState()
    // True only while this box holds focus; it decides whether the current row is drawn as hovered
    // or as selected.
    var isMenuPageFocused by remember { mutableStateOf(false) }
    val tvXState by viewModel.tvXState.collectAsStateWithLifecycle()
    val shortChannelsList by viewModel.shortChannelsList.collectAsStateWithLifecycle()
    val menuTvPages by viewModel.tvPages.collectAsStateWithLifecycle()
    val isLoading by viewModel.shortChannelsIsLoading.collectAsStateWithLifecycle()
    // Set on the first up or down press and never cleared here, so once the user has navigated,
    // the non-fallback effect below stops overriding the focused index.
    var isUserNavigating by remember { mutableStateOf(false) }

    // Keyed on both inputs so the derivation is rebuilt when either changes; loading is checked
    // first, so an empty page list while loading still shows placeholders.
    val channelsState by remember(isLoading, menuTvPages) {
        derivedStateOf {

            when {
                isLoading -> ChannelsState.Loading
                menuTvPages.isEmpty() -> ChannelsState.Empty
                else -> ChannelsState.Channels
            }
        }
    }

    // Moves the focused group up (isUp) or down, wrapping around at the ends
    val onChannelGroupNavigate: (Boolean) -> Unit = { isUp ->
        isUserNavigating = true

        if (shortChannelsList.isNotEmpty() && menuTvPages.isNotEmpty()) {
            // Reached only when both lists are non-empty, which also keeps the modulo below from
            // dividing by zero.
            val channelsCount = menuTvPages.size

            // With 5 pages: pressing up at index 3 gives 2, and pressing up at index 0 gives 4,
            // because 0 is outside 1..5 and the count is used instead. Pressing up at an
            // out-of-range index such as 7 also gives 4. Pressing down at index 4 gives (4+1)%5 =
            // 0.
            focusedMenuTvPageIndex.intValue =
                if (isUp) {
                    (if (focusedMenuTvPageIndex.intValue in 1..channelsCount)
                        focusedMenuTvPageIndex.intValue
                    else
                        channelsCount) - 1
                } else {
                    (focusedMenuTvPageIndex.intValue + 1) % channelsCount
                }

            // Puts the channel panel into Expanded(false) and switches the TV menu to the channel
            // view before the group change is sent.
            menuTvChannelsState.value = MenuTvChannelsState.Expanded(false)
            menuTvState.value = MenuTvState.TvChannels

            // Uses the index just written, so the request names the newly focused group; the
            // channel page index is then reset so the new group starts from its first page.
            viewModel.sendIntentChangeGroup(menuTvPages[focusedMenuTvPageIndex.intValue].itemId)

            focusedMenuTvChannelPageIndex.intValue = 0
        }
    }

    val isFallback by viewModel.isFallback.collectAsStateWithLifecycle()

    // Restarts whenever the fallback flag or the channel list changes, and does nothing unless
    // fallback is on and channels exist.
    LaunchedEffect(isFallback, tvXState.channels) {
        if (!isFallback || tvXState.channels.isEmpty()) return@LaunchedEffect

        viewModel.runFavoritesFallbackIfNeeded()

        // A missing id gives indexOfFirst = -1, which coerceAtLeast turns into 0, so the index
        // falls back to the first entry. Each index is written only when it differs from the
        // current value.
        val groupId = tvXState.selectedChannelGroupId ?: return@LaunchedEffect
        val pageIndex = menuTvPages.indexOfFirst { it.itemId == groupId }.coerceAtLeast(0)
        if (focusedMenuTvPageIndex.intValue != pageIndex) focusedMenuTvPageIndex.intValue = pageIndex

        val channelIndex = tvXState.channels.indexOfFirst { it.resourceId == tvXState.selectedChannelId }.coerceAtLeast(0)
        if (focusedMenuTvChannelPageIndex.intValue != channelIndex) focusedMenuTvChannelPageIndex.intValue = channelIndex
    }

    // Clears the visible channels on every change of the selected group, the pages or the fallback
    // flag, even when the rest of the effect then returns early.
    LaunchedEffect(tvXState.selectedChannelGroupId, menuTvPages, isFallback) {
        viewModel.updateVisibleChannels(emptyList())

        if (isUserNavigating) return@LaunchedEffect

        if (isFallback) return@LaunchedEffect

        val groupId = tvXState.selectedChannelGroupId ?: return@LaunchedEffect

        // Waits one frame before moving the index; if a key changes meanwhile, the effect restarts
        // and this pending update is dropped.
        awaitFrame()

        val pageIndex = menuTvPages.indexOfFirst { it.itemId == groupId }.coerceAtLeast(0)
        if (focusedMenuTvPageIndex.intValue != pageIndex) focusedMenuTvPageIndex.intValue = pageIndex
    }

    // Shared by left and back. It expands the outer menu, collapses the channel panel and clears
    // the local focus flag before asking the caller to move focus.
    val onBackToMenuBox: () -> Unit = {
        menuState.value = MenuUiState.Expanded()
        menuTvState.value = MenuTvState.Expanded
        menuTvChannelsState.value = MenuTvChannelsState.Collapsed
        isMenuPageFocused = false

        onRequestFocusBackToMenuBox()
    }

    // Each key handler returns true, so the event is consumed here. The focus requester lets the
    // caller focus this box, and onFocusChanged keeps the hover flag current.
    Box(
        modifier =
            Modifier
                .fillMaxHeight()
                .width(menuExpandedWidth)
                .background(colorResource(R.color.input_background_v3).copy(alpha = 0.7f))
                .onKeyEvent(
                    up = {
                        onChannelGroupNavigate(true)
                        true
                    },
                    down = {
                        onChannelGroupNavigate(false)
                        true
                    },
                    left = {
                        onBackToMenuBox()
                        true
                    },
                    right = {
                        onRequestFocusChannel()
                        true
                    },
                    enter = {
                        onRequestFocusChannel()
                        true
                    },
                    back = {
                        onBackToMenuBox()
                        true
                    },
                ).focusRequester(focusRequester)
                .onFocusChanged { isMenuPageFocused = it.isFocused }
                .focusTarget(),
        contentAlignment = Alignment.TopStart,
    ) {
        when (channelsState) {
            ChannelsState.Loading -> {
                LazyColumn(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .align(Alignment.Center)
                            .padding(vertical = Dimens.dimen20dp),
                ) {
                    // Twelve fixed shimmer rows keyed by position, sharing one content type.
                    items(
                        count = 12,
                        key = { it },
                        contentType = { "shimmer_group" },
                        itemContent = {
                            GroupItemShimmer(
                                modifier = Modifier.padding(horizontal = Dimens.dimen20dp),
                            )
                        },
                    )
                }
            }

            ChannelsState.Empty -> {
                MenuEmptyText(this, R.string.menu_tv_box_not_found)
            }

            ChannelsState.Channels -> {
                LazyColumn(
                    modifier = Modifier.align(Alignment.Center).fillMaxWidth(),
                    state = lazyListState,
                ) {
                    items(menuTvPages.size) { index ->
                        val pages = menuTvPages[index]
                        // Both flags point at the same row. It is hovered while the box has focus
                        // and selected while focus is elsewhere, so at most one row is highlighted
                        // at a time.
                        val isHoveredItem = index == focusedMenuTvPageIndex.intValue && isMenuPageFocused
                        val isSelectedItem = index == focusedMenuTvPageIndex.intValue && !isMenuPageFocused

                        FocusedBackground({
                            TvGroupTab(
                                modifier = Modifier,
                                channelName = pages.itemName,
                                isSelected = isSelectedItem,
                                isFocused = isHoveredItem,
                                enableMarquee = viewModel.isEnabledMarquee,
                            )
                        }, isHoveredItem)
                    }
                }
            }
        }
    }

    // Ties the list's scroll position to the shared focused index, so rows moved by key presses or
    // by the effects are brought into view.
    lazyListState.EnableScrollForTvChannels(
        focusedMenuTvPageIndex.intValue,
        false,
    )
}
