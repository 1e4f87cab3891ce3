/*
 * Shows the channel-group column of the TV screen as a TvList and routes its key and focus events.
 * Left and Back go to the caller's callback. Right hands focus to the channel list through
 * onGroupBackAction. Focusing an item, when focusedItemSelecting is set, or clicking it, goes
 * through selectGroupOnFocus, which reads the view model's screen state.
 */
package by.a1.androidTv.newscreens.tv.ui.group

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import by.a1.androidTv.newscreens.menu.MenuItemTitle
import by.a1.androidTv.newscreens.tv.data.TvFocusSection
import by.a1.androidTv.newscreens.tv.ui.TvList
import by.a1.androidTv.newscreens.tv.ui.group.data.TvGroupUi
import by.a1.androidTv.newscreens.tv.viewmodel.TvScreenViewModel
import by.a1.common.R
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.theme.paletteLowA
import by.a1.uikit.theme.paletteLowI
import kotlinx.collections.immutable.ImmutableList

@Composable
fun TvGroupBox(
    shape: Shape,
    items: ImmutableList<TvGroupUi>,
    viewModel: TvScreenViewModel,
    isLoading: Boolean,
    isChannelFocused: Boolean,
    focusedSection: TvFocusSection,
    groupFocusRequester: FocusRequester,
    channelFocusRequester: FocusRequester,
    selectedGroup: TvGroupUi?,
    isGroupSelected: Boolean,
    onBackOrLeftGroupAction: () -> Unit,
    focusedItemSelecting: Boolean = false,
    isScrollEnabled: Boolean = true,
) {
    // The groups title doubles as the list's empty text.
    val title = stringResource(R.string.tv_groups_title)


    // Built on each recomposition, so it captures the current focus and selection flags.
    val onBackPressedAction = {
        onGroupBackAction(
            isChannelFocused,
            isGroupSelected,
            viewModel,
            channelFocusRequester,
        )
    }

    // The list is active only while the groups section has focus, loading has finished and there
    // is at least one group.
    val isFocused = focusedSection == TvFocusSection.GROUPS && !isLoading && items.isNotEmpty()
    // One requester per item, matched by index; a new items list builds a fresh set.
    val focusRequesters = remember(items) { List(items.size) { FocusRequester() } }

    key("GROUPS") {
        TvList(
            modifier = Modifier
                .testTag("tv_group_list")
                .fillMaxWidth(0.22f),
            shape = shape,
            listWidth = NewDimens.zero,
            itemHeight = null,
            items = items,
            listState = rememberLazyListState(),
            isActive = isFocused,
            focusRequester = groupFocusRequester,
            isLoading = isLoading,
            allowFocus = isScrollEnabled,
            itemRequesters = focusRequesters,
            emptyText = title,
            onItemFocused = { if (focusedItemSelecting) viewModel.selectGroupOnFocus(items[it]) },
            onLeft = { onBackOrLeftGroupAction() },
            onRight = { onBackPressedAction() },
            onBack = { onBackOrLeftGroupAction() },
            onClick = { viewModel.selectGroupOnFocus(it as TvGroupUi) },
            headlineContent = { item, isFocused, isClosestFocused ->
                item as TvGroupUi
                val contentColor = if (!isClosestFocused || isFocused) {
                    // Text stays bright when this item is focused or when no item near it holds
                    // focus; otherwise it is dimmed.
                    paletteLowI
                } else {
                    paletteLowA
                }

                MenuItemTitle(
                    focused = isFocused,
                    selected = viewModel.isAuthorized(),
                    text = item.data.name ?: "",
                    color = contentColor,
                )
            },
        )
    }
}

/**
 * Moves focus to the channel list only when channels are not already focused and a group is
 * selected; otherwise the key press does nothing.
 */
private fun onGroupBackAction(
    isChannelFocused: Boolean,
    isGroupSelected: Boolean,
    viewModel: TvScreenViewModel,
    focusRequester: FocusRequester,
) {
    if (!isChannelFocused && isGroupSelected) {
        viewModel.setFocusSection(TvFocusSection.CHANNELS)
        // The section is set before focus is requested, so the state already names CHANNELS when
        // focus moves.
        focusRequester.requestFocus()
    }
}

// Selects the focused group only when another group is currently selected.
private fun TvScreenViewModel.selectGroupOnFocus(item: TvGroupUi) {
    val selectedGroup = screenState.value.groups.firstOrNull { it.isSelected }
    val selectedGroupId = selectedGroup?.data?.groupId
    // Example: with group "a" selected, item "b" triggers selection and item "a" does not; with no
    // group selected, nothing changes.
    if (selectedGroupId != null && selectedGroupId != item.data.groupId) {
        this.onGroupSelected(item)
    }
}
