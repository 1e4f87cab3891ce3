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
import by.a1.androidTv.newscreens.tv.ui.renderTvList
import by.a1.androidTv.newscreens.tv.ui.group.data.TvGroupUi
import by.a1.androidTv.newscreens.tv.viewmodel.TvScreenViewModel
import by.a1.common.R
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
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
    val title = stringResource(R.string.tv_groups_title)


    // Back and every focus change both run this, so any focus change can also send focus to the
    // channel list.
    val onBackPressedAction = {
        onGroupBackAction(
            isChannelFocused,
            isGroupSelected,
            viewModel,
            channelFocusRequester,
        )
    }

    // The list claims focus only when GROUPS is the active section and it has loaded items to
    // focus.
    val isFocused = focusedSection == TvFocusSection.GROUPS && !isLoading && items.isNotEmpty()
    // One requester per item, matched by index. It is rebuilt whenever items changes, so the
    // counts stay equal.
    val focusRequesters = remember(items) { List(items.size) { FocusRequester() } }

    key("GROUPS") {
        renderTvList(
            listModifier = Modifier
                .testTag("tv_group_list")
                .fillMaxWidth(0.22f),
            shape = shape,
            spaceBottom = NewDimens.dp0,
            contentPaddingTop = NewDimens.dp40.scale(),
            items = items,
            listState = rememberLazyListState(),
            isFocused = isFocused,
            focusRequester = groupFocusRequester,
            isLoading = isLoading,
            isScrollEnabled = isScrollEnabled,
            focusRequesters = focusRequesters,
            title = title,
            focusedItemSelecting = focusedItemSelecting,
            onSelectOnFocusChange = { viewModel.selectGroupOnFocus(it) },
            onSelectChange = { onBackOrLeftGroupAction() },
            onBack = { onBackPressedAction() },
            onClick = { onBackOrLeftGroupAction() },
            onFocusChange = { _ -> onBackPressedAction() },
            listItem = { item, isFocused, isClosestFocused ->
                val contentColor = if (!isClosestFocused || isFocused) {
                    // paletteLowA applies only to the item closest to focus while that item is not
                    // itself focused.
                    paletteLowI
                } else {
                    paletteLowA
                }

                MenuItemTitle(
                    isAuthorized = viewModel.isAuthorized(),
                    isSelected = isFocused,
                    title = item.data.name ?: "",
                    contentColor = contentColor,
                )
            },
        )
    }
}

/**
 * Moves focus from the group list to the channel list.
 */
private fun onGroupBackAction(
    isChannelFocused: Boolean,
    isGroupSelected: Boolean,
    viewModel: TvScreenViewModel,
    focusRequester: FocusRequester,
) {
    // Acts only when focus is off the channels and a group is selected; otherwise nothing happens.
    if (!isChannelFocused && isGroupSelected) {
        viewModel.setFocusedSection(TvFocusSection.CHANNELS)
        focusRequester.requestFocus()
    }
}

// Selects the focused group only when another group is currently selected.
private fun TvScreenViewModel.selectGroupOnFocus(item: TvGroupUi) {
    // If several groups are flagged as selected, only the first one is compared.
    val selectedGroup = screenState.value.groups.firstOrNull { it.isSelected }
    val selectedGroupId = selectedGroup?.data?.groupId
    if (selectedGroupId != null && selectedGroupId != item.data.groupId) {
        this.onGroupSelected(item)
    }
}
