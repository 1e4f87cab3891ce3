/*
 * Shows the menu's TV channel column as a loading placeholder list, a list of channel rows, or a
 * "not found" message, depending on the main view model's loading flag and channel list. The
 * focusable outer box passes six handlers to onKeyEvent: two move the focused index with
 * wraparound, two call back to the TV box, one expands and hands focus to the EPG, and one opens
 * the focused channel fullscreen. The caller owns the menu, channel-page and about-system state
 * holders, and this composable writes them directly. While channels are shown, the resource ids of
 * the visible rows are reported to the view model. An attachment flag is set once the list is laid
 * out and cleared when this composable leaves composition.
 */
package by.a1.androidTv.screens.main.menu.components.tvchannelspage.channel

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.colorResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import by.a1.androidTv.R
import by.a1.androidTv.screens.base.EnableScrollForTvChannels
import by.a1.common.composable.onKeyEvent
import by.a1.androidTv.screens.main.LocalActivity
import by.a1.androidTv.screens.main.tvChannelBoxWidth
import by.a1.androidTv.screens.main.menu.components.MenuEmptyText
import by.a1.androidTv.screens.main.menu.components.FocusedBackground
import by.a1.androidTv.screens.main.menu.components.state.ChannelsState
import by.a1.androidTv.screens.main.menu.components.state.MenuTvChannelsState
import by.a1.androidTv.screens.main.menu.components.state.MenuTvState
import by.a1.androidTv.screens.main.menu.components.state.MenuUiState
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.LastFocusTarget
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.TvXIntent
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.viewmodel.MenuTvChannelPageViewModel
import by.a1.androidTv.screens.main.viewmodels.MainAndroidTvViewModel
import by.a1.common.composable.Dimens
import by.a1.common.content.cards.CardInfo
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.collectLatest

/**
 * Every MutableState and MutableIntState parameter is written in place, so the caller sees the
 * changes; focusedMenuTvChannelPageIndex is read and written by key handling, row rendering and
 * the scroll helper.
 */
@Composable
fun MenuTvChannelsBox(
    vm: MenuTvChannelPageViewModel,
    menuState: MutableState<MenuUiState>,
    menuTvState: MutableState<MenuTvState>,
    menuTvChannelsState: MutableState<MenuTvChannelsState>,
    focusedMenuTvChannelPageIndex: MutableIntState,
    selectedAboutSystemPageIndex: MutableIntState,
    focusedAboutSystemPageIndex: MutableIntState,
    focusRequester: FocusRequester,
    onRequestFocusBackToTvBox: () -> Unit,
    onRequestFocusEpg: () -> Unit,
    isChannelComposableAttached: MutableState<Boolean>,
) {
    // The main view model comes from the current activity and is separate from vm, which is only
    // asked whether marquee is enabled.
    val activity = LocalActivity.current
    val viewModel: MainAndroidTvViewModel = activity.viewModel
    val listState = rememberLazyListState()
    // True while the outer box itself holds focus; it decides whether the focused row is drawn as
    // checked or only as selected.
    val isMenuPageFocused = remember { mutableStateOf(false) }
    // Holds the channel of the row last composed as checked, which onOpen uses as a fallback.
    val currentItem = remember { mutableStateOf<CardInfo?>(null) }

    val isLoading by viewModel.channelsIsLoading.collectAsStateWithLifecycle()
    val tvXState by viewModel.tvXState.collectAsStateWithLifecycle()
    // Remembering with isLoading and the channel list as keys rebuilds the derived state when
    // either changes. Loading is checked first, so an empty list still shows the placeholder while
    // loading.
    val channelsState by remember(isLoading, tvXState.channels) {
        derivedStateOf {
            when {
                isLoading -> ChannelsState.Loading
                tvXState.channels.isEmpty() -> ChannelsState.Empty
                else -> ChannelsState.Channels
            }
        }
    }

    //remember for smart recompose
    // Moves the focused channel up (true) or down (false), wrapping around the list
    val onSelectChannel = remember(tvXState, focusedMenuTvChannelPageIndex) {{ isPrevious: Boolean ->
            val size = tvXState.channels.size
            // The size check avoids a modulo by zero. With 5 channels: going previous from 3 gives
            // 2, and from 0 (or an out-of-range 7) gives 5 - 1 = 4; going next from 4 gives 5 % 5
            // = 0.
            if (size > 0) {
                focusedMenuTvChannelPageIndex.intValue = if (isPrevious) {
                    (if (focusedMenuTvChannelPageIndex.intValue in 1..size) focusedMenuTvChannelPageIndex.intValue else size) - 1
                } else {
                    (focusedMenuTvChannelPageIndex.intValue + 1) % size
                }
            }
        }
    }
    // Two of the key handlers share this callback.
    val onBack = remember(onRequestFocusBackToTvBox) {{  ->
            onRequestFocusBackToTvBox()
        }
    }
    // The channels state is set to Expanded before focus moves to the EPG.
    val onExpand = remember(menuTvChannelsState, onRequestFocusEpg) {{  ->
            menuTvChannelsState.value = MenuTvChannelsState.Expanded(true)
            onRequestFocusEpg()
        }
    }
    // currentItem is not a key. Because it is a remembered state object, the lambda still reads
    // its latest value when called.
    val onOpen = remember(
        menuState,
        tvXState,
        focusedMenuTvChannelPageIndex,
        viewModel,
        menuTvState,
        menuTvChannelsState,
        selectedAboutSystemPageIndex,
        focusedAboutSystemPageIndex
    ) {{
            // The channel at the focused index takes priority. Otherwise the row that was composed
            // as checked is used. If neither resolves, an empty id is sent.
            val targetChannelResourceId = (tvXState.channels.getOrNull(focusedMenuTvChannelPageIndex.intValue)
                ?: currentItem.value)?.resourceId
                ?: ""

            // SelectChannel is sent only when the target differs from the selected channel.
            // PlayFullscreenCurrent and the state resets below run in every case.
            if (targetChannelResourceId != tvXState.selectedChannelId) {
                viewModel.sendTvXIntent(
                    TvXIntent.SelectChannel(targetChannelResourceId)
                )
            }
            // Records the channel list as the last focus target before playback starts.
            viewModel.setLastFocus(LastFocusTarget.CHANNEL)
            viewModel.sendTvXIntent(TvXIntent.PlayFullscreenCurrent(true))
            // Hides the menu, collapses both TV menu levels and resets both about-system indices
            // to their first page.
            menuState.value = MenuUiState.HiddenTvX
            menuTvState.value = MenuTvState.Collapsed
            menuTvChannelsState.value = MenuTvChannelsState.Collapsed
            selectedAboutSystemPageIndex.intValue = 0
            focusedAboutSystemPageIndex.intValue = 0
        }
    }

    // The Unit key means this effect runs once. On dispose it clears the flag that the list's
    // positioning callback sets to true.
    DisposableEffect(Unit) {
        onDispose {
            isChannelComposableAttached.value = false
        }
    }

    // Reports the resource ids of the visible channels to the view model
    LaunchedEffect(listState, tvXState.channels) {
        // snapshotFlow re-runs when the list layout changes. mapNotNull drops visible indices that
        // have no channel. distinctUntilChanged skips unchanged sets while scrolling. The effect
        // restarts when the channel list changes.
        snapshotFlow {
            val visibleChannels = listState.layoutInfo.visibleItemsInfo.mapNotNull { item ->
                tvXState.channels.getOrNull(item.index)?.resourceId
            }
            visibleChannels
        }
            .distinctUntilChanged()
            .collectLatest { visibleChannels ->
                viewModel.updateVisibleChannels(visibleChannels)
            }
    }

    // The focus requester and focusTarget make this box a single focus stop. Rows do not take
    // focus themselves; they are drawn from the shared index.
    Box(
        modifier = Modifier
            .fillMaxHeight()
            .width(tvChannelBoxWidth)
            .background(colorResource(R.color.input_background_v3).copy(0.7f))
            .onKeyEvent(
                { onSelectChannel(true); true },
                { onSelectChannel(false); true },
                { onBack(); true },
                { onExpand(); true },
                { onOpen(); true },
                { onBack(); true },
            )
            .focusRequester(focusRequester)
            .onFocusChanged { isMenuPageFocused.value = it.isFocused }
            .focusTarget(),
        contentAlignment = Alignment.TopStart
    )
    {
        when (channelsState) {
            ChannelsState.Loading -> {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.Center)
                ) {
                    // Fifteen fixed placeholder rows, keyed by position.
                    items(15, key = { it }, contentType = { "shimmer_channel" }) {
                        TvChannelShimmer()
                    }
                }
            }

            ChannelsState.Channels -> {
                val paddingValues = PaddingValues(vertical = Dimens.dimen20dp)
                // Runs on every global positioning of the list, so the flag turns true as soon as
                // the channel list is placed.
                val ampLambda = remember(isChannelComposableAttached) {{ _: LayoutCoordinates ->
                        isChannelComposableAttached.value = true
                    }
                }
                LazyColumn(
                    contentPadding = paddingValues,
                    state = listState,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .fillMaxWidth()
                        .onGloballyPositioned(ampLambda)
                ) {
                    items(tvXState.channels.size) { index ->
                        val channel = tvXState.channels[index]
                        // Looked up per row and passed to the tab as its programme progress.
                        val channelTabItem = viewModel.getDvbPositionByChannelId(channel.resourceId)
                        // If the box has focus, the row at the focused index is checked. Otherwise
                        // it is only marked selected, so the position stays visible when focus
                        // moves elsewhere.
                        val selectedTab = index == focusedMenuTvChannelPageIndex.intValue
                        val isTabChecked = selectedTab && isMenuPageFocused.value
                        val isTabFocused = selectedTab && !isMenuPageFocused.value
                        // This runs during composition: each time the checked row composes, it
                        // stores the channel and sends the focus intent for that index.
                        if (isTabChecked) {
                            currentItem.value = channel
                            viewModel.sendFocusChannelIntent(index)
                        }

                        // The checked state is also passed to the background wrapper.
                        FocusedBackground(
                            {
                                val enabledMarquee = vm.isEnabledMarquee()
                                TvChannelTab(
                                    isSelected = isTabFocused,
                                    channelTabItem = channel,
                                    isFocused = isTabChecked,
                                    isEnabledMarquee = enabledMarquee,
                                    channelProgrammProgress = channelTabItem,
                                    isShimmer = false
                                )
                            },
                            isTabChecked
                        )

                    }
                }

                // Reading intValue here makes this branch recompose whenever the focused index
                // changes, and the helper receives the new value.
                EnableScrollForTvChannels(
                    listState = listState,
                    focusedMenuTvChannelPageIndex = focusedMenuTvChannelPageIndex.intValue,
                    doNotChangeEpg = false,
                )

            }

            // Reached only when loading has finished and the channel list is empty.
            ChannelsState.Empty -> {
                MenuEmptyText(textResId = R.string.not_found)
            }
        }
    }
}
