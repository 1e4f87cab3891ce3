/*
 * Shows a full-screen TV dialog where collection filters are laid out as one column per group, and
 * edits a local copy of the filters that reaches `applyFiltersItem` only when Apply is pressed.
 * Checkbox clicks, Reset and the per-group detail dialog all replace that working copy, and the
 * columns recompose from it. D-pad movement is routed by hand through `FocusRequester` grids: one
 * per visible option, one per group header, and one per button. `focusedGroupIndex` and
 * `lastFocusedGroupIndex` let the buttons send focus back up to a header. Enter on a header sets
 * `selectedGroup`, which opens a second dialog for that group.
 */
package by.a1.androidTv.newscreens.dialogs.filters

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import by.a1.androidTv.newscreens.base.SectionTitle
import by.a1.androidTv.screens.base.onDpadKeyWithHold
import by.a1.androidTv.newscreens.dialogs.FullScreenDialog
import by.a1.common.R as CommonR
import by.a1.common.content.filters.items.CollectionFilter
import by.a1.common.content.filters.items.CollectionFiltersItem
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.theme.paletteAccent
import by.a1.uikit.theme.paletteSecondary
import by.a1.uikit.theme.paletteTertiary
import by.a1.uikit.theme.paletteUpA
import by.a1.uikit.view.button.NewButton
import kotlinx.coroutines.launch

/**
 * `scale` picks how many options each column shows, and `enabled` masks the checkboxes and
 * disables both buttons.
 */
@Composable
fun GroupFiltersDialog(
    onDismiss: () -> Unit,
    filters: CollectionFiltersItem,
    applyFiltersItem: (CollectionFiltersItem) -> Unit,
    scale: Float,
    enabled: Boolean,
) {
    // The working copy is remembered without a key, so a different `filters` passed in later
    // compositions is ignored; edits are lost if the dialog is dismissed without Apply.
    var filtersItem by remember { mutableStateOf(filters) }
    // When this is non-null, the detail dialog at the bottom of this function is composed for that
    // group.
    var selectedGroup by remember { mutableStateOf<CollectionFilter.OptionsGroup?>(null) }
    // Group whose header currently holds focus
    var focusedGroupIndex by remember { mutableStateOf<Int?>(null) }
    // Group that held focus last, used when moving up from the buttons
    var lastFocusedGroupIndex by remember { mutableStateOf(0) }
    val groupsCount = filtersItem.groupFilters.size
    // Each column shows at most this many options, e.g. scale 1.5 gives 4 and scale 1.0 gives 5.
    val columns = if (scale > 1.2) 4 else 5
    // Keyed on `filtersItem`, so every edit builds fresh requesters. Each group always gets
    // `columns` entries even when it has fewer options; entries past the option count are never
    // attached, which is why the navigation code clamps indices first.
    val optionRequesters = remember(filtersItem) {
        List(groupsCount) {
            List(columns) { FocusRequester() }
        }
    }
    // One requester per group header, indexed the same way as `filtersItem.groupFilters`.
    val groupRequesters = remember(filtersItem) {
        List(groupsCount) { FocusRequester() }
    }
    // The two button requesters are not keyed, so they survive edits to the working copy.
    val firstButtonRequester = remember { FocusRequester() }
    val secondButtonRequester = remember { FocusRequester() }
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    val buttonWidth = NewDimens.filterColumnWidth.scale()
    val title = stringResource(CommonR.string.filters_title)

    FullScreenDialog(onDismiss = onDismiss) {
        // Groups with fewer options than this get a dimmer border
        val maxVisibleOptions = 5
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = NewDimens.screenVerticalPadding, horizontal = NewDimens.dp48.dp),
        ) {
            SectionTitle(
                text = title,
                fontWeight = FontWeight.Bold,
                fontSize = 40.sp,
                color = paletteUpA,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            LazyRow(
                state = listState,
                modifier = Modifier.padding(top = NewDimens.dp32.dp),
                horizontalArrangement = Arrangement.spacedBy(NewDimens.dp24.dp),
            ) {
                // Each group becomes a fixed-height column: up to `columns` checkboxes, a flexible
                // gap, then the header row.
                itemsIndexed(filtersItem.groupFilters) { groupIndex, group ->
                    val currentGroup = filtersItem.getGroup(group)
                    Column(
                        modifier = Modifier
                            .height(NewDimens.filterOptionsHeight + NewDimens.filterHeaderHeight)
                            .width(NewDimens.filterColumnWidth),
                    ) {
                        // Only the first `columns` options are drawn here. `optionIndex` is both
                        // the position in the column and the index into that group's requester
                        // row.
                        currentGroup.options.take(columns).forEachIndexed { optionIndex, option ->
                            CheckBox(
                                text = option.name,
                                selected = currentGroup.selectedOptions.contains(option),
                                focusRequester = optionRequesters[groupIndex][optionIndex],
                                modifier = Modifier
                                    .padding(bottom = NewDimens.optionSpacing)
                                    .onFocusChanged {
                                        // Option focus also updates `lastFocusedGroupIndex`, so Up
                                        // from the buttons can return to the group the user was
                                        // last in.
                                        if (it.isFocused) {
                                            lastFocusedGroupIndex = groupIndex
                                        }
                                    },
                                isMasked = !enabled,
                                resetItemSelect = {
                                    filtersItem = filtersItem.onGroupOptionClick(currentGroup, option)
                                },
                                index = optionIndex,
                                onFocusedLeftEnabled = {
                                    val previousIndex = groupIndex - 1
                                    val targetIndex = filtersItem.groupFilters.getOrNull(previousIndex)
                                        ?.let { filtersItem.getGroup(it) }
                                        ?.let { clampOptionIndex(it, optionIndex) }
                                    if (targetIndex != null) {
                                        // Left keeps the same row if possible, clamped to the
                                        // previous group's last option; e.g. moving from option 3
                                        // into a group with 2 options lands on index 1. Nothing
                                        // happens in the first group.
                                        optionRequesters.getOrNull(previousIndex)?.getOrNull(targetIndex)?.requestFocus()
                                    }
                                },
                                onFocusedRightEnabled = {
                                    val nextIndex = groupIndex + 1
                                    val targetIndex = filtersItem.groupFilters.getOrNull(nextIndex)
                                        ?.let { filtersItem.getGroup(it) }
                                        ?.takeIf { it.options.isNotEmpty() }
                                        ?.let { clampOptionIndex(it, optionIndex) }
                                    if (targetIndex != null) {
                                        // A coroutine is used because `scrollToItem` suspends. The
                                        // next column is scrolled in first when it is off screen,
                                        // so its requesters are attached before `requestFocus`
                                        // runs. Groups with no options are skipped as targets.
                                        scope.launch {
                                            if (listState.layoutInfo.visibleItemsInfo.none { it.index == nextIndex }) {
                                                listState.scrollToItem(nextIndex)
                                            }
                                            optionRequesters.getOrNull(nextIndex)?.getOrNull(targetIndex)?.requestFocus()
                                        }
                                    }
                                },
                                onFocusedUpEnabled = {
                                    if (optionIndex > 0) {
                                        // Up stays inside the column; on the top option it does
                                        // nothing.
                                        optionRequesters[groupIndex][optionIndex - 1].requestFocus()
                                    }
                                },
                                onFocusedDownEnabled = {
                                    val lastIndex = minOf(columns - 1, (currentGroup.options.size - 1).coerceAtLeast(0))
                                    if (optionIndex < lastIndex) {
                                        optionRequesters[groupIndex][optionIndex + 1].requestFocus()
                                    } else {
                                        // Past the last drawn option focus drops to the header,
                                        // e.g. with 5 columns and 3 options, Down on index 2 goes
                                        // to the header.
                                        groupRequesters[groupIndex].requestFocus()
                                    }
                                },
                            )
                        }
                        // The weighted spacer pushes the header to the bottom, so headers line up
                        // however many options a column has.
                        Spacer(modifier = Modifier.weight(1f))
                        // Header text is brighter when the group has any selection.
                        val textColor = if (currentGroup.selectedOptions.isNotEmpty()) paletteUpA else paletteSecondary
                        // A focused header always gets the accent border. An unfocused one gets
                        // `paletteUpA` when something is selected, otherwise `paletteTertiary` for
                        // groups with fewer than 5 options and `paletteSecondary` for the rest.
                        val borderColor = when {
                            currentGroup.selectedOptions.isNotEmpty() && focusedGroupIndex == groupIndex -> paletteAccent
                            currentGroup.selectedOptions.isNotEmpty() && focusedGroupIndex != groupIndex -> paletteUpA
                            focusedGroupIndex != groupIndex ->
                                if (group.options.size < maxVisibleOptions) paletteTertiary else paletteSecondary
                            else -> paletteAccent
                        }
                        // The header is made focusable after `focusRequester` and `onFocusChanged`
                        // in the chain. Every key handler returns true to consume the key. Up
                        // jumps to the last drawn option of this column, Down to Apply, and
                        // Left/Right to neighbouring headers, doing nothing at the ends.
                        Row(
                            modifier = Modifier
                                .focusRequester(groupRequesters[groupIndex])
                                .onFocusChanged {
                                    // Gaining focus sets both indices, while losing it clears
                                    // `focusedGroupIndex` only if it still points here. That way a
                                    // neighbour that already took focus is not overwritten.
                                    if (it.isFocused) {
                                        focusedGroupIndex = groupIndex
                                        lastFocusedGroupIndex = groupIndex
                                    } else if (focusedGroupIndex == groupIndex) {
                                        focusedGroupIndex = null
                                    }
                                }
                                .focusable()
                                .onDpadKeyWithHold(
                                    onUpClick = {
                                        val lastIndex = (currentGroup.options.size - 1).coerceAtLeast(0)
                                            .coerceAtMost(columns - 1)
                                        optionRequesters[groupIndex].getOrNull(lastIndex)?.requestFocus()
                                        true
                                    },
                                    onDownClick = {
                                        firstButtonRequester.requestFocus()
                                        true
                                    },
                                    onLeftClick = {
                                        groupRequesters.getOrNull(groupIndex - 1)?.requestFocus()
                                        true
                                    },
                                    onRightClick = {
                                        groupRequesters.getOrNull(groupIndex + 1)?.requestFocus()
                                        true
                                    },
                                    onEnterClick = {
                                        selectedGroup = currentGroup
                                        true
                                    },
                                )
                                .border(NewDimens.borderWidth, borderColor, RoundedCornerShape(NewDimens.cornerRadius))
                                .fillMaxWidth()
                                .padding(horizontal = NewDimens.dp32.dp, vertical = NewDimens.headerVerticalPadding),
                            horizontalArrangement = Arrangement.SpaceBetween,
                        ) {
                            // The name and count use `group` from the list, while selection state
                            // comes from `currentGroup`.
                            Text(
                                text = group.name,
                                style = MaterialTheme.typography.titleSmall.copy(
                                    color = textColor,
                                    fontWeight = FontWeight.W400,
                                ),
                            )
                            // With a selection the count shows how many options are selected
                            // through a formatted string. Without one it shows the group's total
                            // option count, including options not drawn in the column.
                            val countText = if (currentGroup.selectedOptions.isNotEmpty()) {
                                stringResource(
                                    CommonR.string.selected_count,
                                    currentGroup.selectedOptions.size.toString(),
                                )
                            } else {
                                group.options.size.toString()
                            }
                            Text(
                                text = countText,
                                style = MaterialTheme.typography.titleSmall.copy(
                                    color = textColor,
                                    fontWeight = FontWeight.W400,
                                ),
                            )
                        }
                    }
                }
            }

            // The Apply and Reset buttons sit centred below the row of groups.
            Row(
                modifier = Modifier
                    .padding(top = NewDimens.dp24.dp)
                    .align(Alignment.CenterHorizontally),
                horizontalArrangement = Arrangement.spacedBy(NewDimens.dp16.dp),
             ) {
                // Apply hands the working copy to the caller and then closes the dialog. Up
                // returns to the focused header or, failing that, the last focused group, which
                // starts at 0.
                NewButton(
                    modifier = Modifier
                        .focusRequester(firstButtonRequester)
                        .onDpadKeyWithHold(
                            onUpClick = {
                                groupRequesters.getOrNull(focusedGroupIndex ?: lastFocusedGroupIndex)?.requestFocus()
                                true
                            },
                            onRightClick = {
                                secondButtonRequester.requestFocus()
                                true
                            },
                        ),
                    isEnabled = enabled,
                    height = NewDimens.buttonHeight,
                    width = buttonWidth,
                    text = stringResource(CommonR.string.apply),
                    onClick = {
                        applyFiltersItem(filtersItem)
                        onDismiss()
                    },
                )

                // Reset clears the selection in the working copy only; nothing is applied and the
                // dialog stays open until Apply or dismiss.
                NewButton(
                    modifier = Modifier
                        .focusRequester(secondButtonRequester)
                        .onDpadKeyWithHold(
                            onUpClick = {
                                groupRequesters.getOrNull(focusedGroupIndex ?: lastFocusedGroupIndex)?.requestFocus()
                                true
                            },
                            onLeftClick = {
                                firstButtonRequester.requestFocus()
                                true
                            },
                        ),
                    isEnabled = enabled,
                    height = NewDimens.buttonHeight,
                    width = buttonWidth,
                    text = stringResource(CommonR.string.reset),
                    onClick = { filtersItem = filtersItem.clearSelection(false) },
                )
            }
        }
    }

    // The detail dialog is composed after the main one so it stacks on top. Closing it just clears
    // `selectedGroup`.
    selectedGroup?.let { group ->
        val closeGroup = { selectedGroup = null }
        FullScreenDialog(onDismiss = closeGroup) {
            // `onApply` replaces the working copy with the group's new options and does not close
            // the detail dialog by itself.
            GroupFilterDetails(
                filter = group,
                isMasked = !enabled,
                onApply = { filtersItem = filtersItem.applyGroupOption(group, it) },
                onDismiss = closeGroup,
            )
        }
    }
}

/**
 * Caps an index at the group's last option index, e.g. index 4 with 2 options gives 1. For an
 * empty group the cap becomes 0.
 */
private fun clampOptionIndex(group: CollectionFilter.OptionsGroup, index: Int): Int =
    index.coerceAtMost((group.options.size - 1).coerceAtLeast(0))
