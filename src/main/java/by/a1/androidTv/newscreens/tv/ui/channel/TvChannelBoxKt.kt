/*
 * Renders the channel column of the TV screen as a focusable list and connects it to the view
 * model. Focus changes on a row report the newly focused channel. Pressing right moves focus to
 * the EPG section, while left and back go to the caller's handler. In parallel, a debounced flow
 * derived from the list's layout publishes the card ids of channels on or near the screen.
 */
package by.a1.androidTv.newscreens.tv.ui.channel

import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListLayoutInfo
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import by.a1.androidTv.newscreens.tv.data.TvFocusSection
import by.a1.androidTv.newscreens.tv.ui.TvList
import by.a1.androidTv.newscreens.tv.ui.channel.data.TvChannelUi
import by.a1.androidTv.newscreens.tv.ui.group.data.TvGroupUi
import by.a1.androidTv.newscreens.tv.viewmodel.TvScreenViewModel
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.theme.paletteLowA
import by.a1.uikit.theme.paletteLowI
import by.a1.uikit.theme.paletteLowN
import by.a1.uikit.view.modifier.runIf
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged

@Composable
fun TvChannelBox(
    shape: Shape,
    items: ImmutableList<TvChannelUi>,
    viewModel: TvScreenViewModel,
    isLoadingGroup: Boolean,
    isLoadingChannels: Boolean,
    focusedSection: TvFocusSection,
    channelFocusRequester: FocusRequester,
    epgFocusRequester: FocusRequester,
    isLoadingEpg: Boolean,
    selectedGroup: TvGroupUi?,
    isSelectionEnabled: Boolean = false,
    isAutoScrollEnabled: Boolean = true,
    onLeftOrBackChannelAction: () -> Unit,
    onClick: (TvChannelUi) -> Unit,
) {
    // The list counts as active only while the channel section has focus, the group is not loading
    // and there is at least one channel to focus.
    val isChannelsFocused = focusedSection == TvFocusSection.CHANNELS && !isLoadingGroup && items.isNotEmpty()
    // Keyed on the loading flags, so the lambda handed to onRight is rebuilt with current values
    // whenever they change.
    val requestEpgFocus = remember(isLoadingChannels, isLoadingEpg, viewModel, epgFocusRequester) {
        {
            // While channels or EPG are still loading, pressing right does nothing and focus stays
            // in the channel list.
            if (!isLoadingChannels && !isLoadingEpg) {
                // The section is recorded in the view model before the focus request, so state and
                // actual focus move together.
                viewModel.setFocusSection(TvFocusSection.EPG)
                epgFocusRequester.requestFocus()
            }
        }
    }
    // Each channel row gets its own requester, and the list is rebuilt whenever the channel count
    // changes.
    val focusRequesters = remember(items.size) { List(items.size) { FocusRequester() } }
    val listState = rememberLazyListState()
    // The effect below is keyed only on listState, so reading items through this updated state
    // lets it see new channel lists without restarting.
    val currentItems by rememberUpdatedState(items)

    // With a 400 ms debounce, ids are sent only after scrolling pauses. distinctUntilChanged drops
    // layout changes that leave the id set the same.
    LaunchedEffect(listState) {
        snapshotFlow {
            // This re-runs when either the list layout or currentItems changes.
            listState.layoutInfo.visibleChannelIds(currentItems)
        }
            .distinctUntilChanged()
            .debounce(400)
            .collectLatest { ids ->
                viewModel.setVisibleChannelIds(ids)
            }
    }

    key("CHANNELS") {
        TvList(
            modifier = Modifier
                .testTag("tv_channel_list")
                .fillMaxWidth(if (viewModel.isChannelOnly()) 0.40f else 0.45f),
            shape = shape,
            listWidth = NewDimens.zero,
            itemHeight = null,
            items = items,
            listState = listState,
            isActive = isChannelsFocused,
            focusRequester = channelFocusRequester,
            isLoading = isLoadingGroup,
            allowFocus = isAutoScrollEnabled,
            itemRequesters = focusRequesters,
            emptyText = "",
            onItemFocused = { index ->
                val item = items[index]
                val currentChannelId = viewModel.screenState.value.availableChannel?.data?.channelId
                if (currentChannelId != null && currentChannelId != item.data.channelId) {
                    // Reported only when a current channel exists and differs from the focused
                    // row, so nothing is sent while availableChannel is null.
                    viewModel.onChannelFocused(item)
                }
            },
            onLeft = { onLeftOrBackChannelAction() },
            onRight = requestEpgFocus,
            onBack = { onLeftOrBackChannelAction() },
            onClick = { onClick(it as TvChannelUi) },
            headlineContent = { item, isFocused, isSelected ->
                item as TvChannelUi
                val textColor = when {
                    isSelected && isFocused -> paletteLowI
                    // A selected row dims only once it loses focus. In every other case it uses
                    // the normal headline colour.
                    isSelected && !isFocused -> paletteLowA
                    else -> paletteLowI
                }
                Text(
                    text = item.data.name.orEmpty(),
                    modifier = Modifier.runIf(viewModel.isAuthorized() && isFocused) {
                        // Long names scroll endlessly, but only for authorized users on the
                        // focused row. Otherwise they are cut with an ellipsis.
                        basicMarquee(iterations = Int.MAX_VALUE)
                    },
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.labelLarge.copy(color = textColor, fontWeight = FontWeight.SemiBold),
                )
            },
            supportingContent = { item, isFocused, isSelected ->
                item as TvChannelUi
                val textColor = when {
                    isSelected && isFocused -> paletteLowN
                    isSelected && !isFocused -> paletteLowA
                    else -> paletteLowN
                }
                Text(
                    text = item.data.description.orEmpty(),
                    modifier = Modifier.runIf(viewModel.isAuthorized() && isFocused) {
                        basicMarquee(iterations = Int.MAX_VALUE)
                    },
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.displayMedium.copy(color = textColor, fontWeight = FontWeight.SemiBold),
                )
            },
            leadingContent = { _, _, _ -> },
            trailingContent = { _, _, _ -> },
        )
    }
}

// Ids of the visible channels plus a margin of three items on each side
private fun LazyListLayoutInfo.visibleChannelIds(items: List<TvChannelUi>): List<String> {
    val firstVisible = visibleItemsInfo.firstOrNull()?.index ?: 0
    // A value of -1 means no item is laid out, which the next check treats as nothing visible.
    val lastVisible = visibleItemsInfo.lastOrNull()?.index ?: -1
    if (items.isEmpty() || lastVisible < 0) {
        return emptyList()
    }
    // Example with 20 items and rows 5..10 on screen: the start is 5-3=2 and the end is 13, so
    // subList(2, 14) covers 12 channels.
    val startIdx = (firstVisible - 3).coerceIn(0, items.size)
    // Clamped to the last index, so with 20 items and row 18 visible, 21 becomes 19 and the
    // subList end of 20 stays in range.
    val endIdx = (lastVisible + 3).coerceAtMost(items.lastIndex)
    // Channels without a cardInfoId are skipped, so the result can be shorter than the window.
    return items.subList(startIdx, endIdx + 1).mapNotNull { it.data.cardInfoId }
}
