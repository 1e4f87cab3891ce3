/*
 * Shows a dialog for one filter group, where the user checks options in a grid and applies them or
 * clears them. GroupFilterDetails keeps a local copy of the selection, draws each option as a
 * CheckBox, and only hands the selection to onApply when the apply button is pressed. D-pad moves
 * are done by hand through one FocusRequester per item, with findTargetIndex picking the item in a
 * neighbouring column. CheckBox reports focus back so the grid can remember the last focused
 * index, scroll it to the centre and send the buttons' Up key back to it. Check draws the box
 * itself for the checked, unchecked and custom-colour cases.
 */
package by.a1.androidTv.newscreens.dialogs.filters

import androidx.compose.ui.unit.dp
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyHorizontalGrid
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.MaterialTheme

import by.a1.androidTv.R
import by.a1.androidTv.newscreens.base.SectionTitle
import by.a1.androidTv.newscreens.helper.image.ResourcePainterType
import by.a1.androidTv.newscreens.helper.image.rememberSafePainterResource
import by.a1.androidTv.screens.base.onDpadKeyWithHold
import by.a1.common.content.filters.dto.FilterOption
import by.a1.common.content.filters.items.CollectionFilter
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.theme.accentColor
import by.a1.uikit.theme.accentGradientEndColor
import by.a1.uikit.theme.primaryTextColor
import by.a1.uikit.theme.secondaryTextColor
import by.a1.uikit.view.button.NewButton
import by.a1.uikit.view.modifier.runIf

/**
 * Edits happen on a local set, so leaving without pressing apply does not change the filter; apply
 * calls onApply and then onDismiss, in that order.
 */
@Composable
fun GroupFilterDetails(
    filter: CollectionFilter.OptionsGroup,
    isMasked: Boolean,
    onApply: (Set<FilterOption>) -> Unit,
    onDismiss: () -> Unit,
) {
    val listState = remember { LazyGridState() }
    // Index of the last focused option; it drives the centring scroll and is where Up from either
    // button returns.
    var focusedItem by remember { mutableIntStateOf(0) }
    // Becomes true once any option has been focused, which stops the first item from asking for
    // focus again after later recompositions.
    var initialFocusTaken by remember { mutableStateOf(false) }
    // Seeded once from filter.selectedOptions and then replaced with a new set on each change,
    // never mutated in place.
    var selectedOptions by remember { mutableStateOf(filter.selectedOptions) }
    val buttonWidth = NewDimens.dp200.scale()
    val focusRequester = remember { FocusRequester() }
    val focusButtonRequester = remember { FocusRequester() }
    // One requester per option, rebuilt when the option list changes, so index i always maps to
    // option i.
    val itemFocusRequesters = remember(filter.options) {
        List(filter.options.size) { FocusRequester() }
    }
    // Must match the fixed row count of the grid below, because all the index arithmetic for up,
    // down, left and right assumes five items per column.
    val gridColumnItemsCount = 5

    Column(
        modifier = Modifier
            .padding(
                horizontal = NewDimens.dp48Alias.dp,
                vertical = NewDimens.dp28Alias.dp
            )
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            SectionTitle(
                text = filter.name,
                fontWeight = FontWeight.Bold,
                fontSize = 40.sp,
                uppercase = false,
                color = primaryTextColor,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            // A horizontal grid fills each column top to bottom, so option i sits in column i / 5
            // at row i % 5; for example index 7 is column 1, row 2.
            LazyHorizontalGrid(
                rows = GridCells.Fixed(5),
                modifier = Modifier
                    .padding(top = NewDimens.dp16.dp)
                    .fillMaxWidth(),
                state = listState,
                verticalArrangement = Arrangement.spacedBy(NewDimens.smallSpacing),
                horizontalArrangement = Arrangement.spacedBy(NewDimens.dp40.dp),
            ) {
                // The loop index is used both to read the option and to pick its FocusRequester.
                items(filter.options.size) { index ->
                    val option = filter.options[index]

                    CheckBox(
                        isMasked = isMasked,
                        modifier = Modifier.width(NewDimens.dp200.dp),
                        text = option.name,
                        selected = selectedOptions.contains(option),
                        resetItemSelect = {
                            val newSelectedOptions = selectedOptions.toMutableSet()
                            if (filter.multiSelection) {
                                // In multi-selection mode Enter toggles this option and leaves the
                                // others alone.
                                if (selectedOptions.contains(option)) {
                                    newSelectedOptions.remove(option)
                                } else {
                                    newSelectedOptions.add(option)
                                }
                            } else {
                                // In single-selection mode the set is emptied first, so it holds
                                // exactly this option; pressing an already checked option keeps it
                                // checked.
                                newSelectedOptions.clear()
                                newSelectedOptions.add(option)
                            }
                            selectedOptions = newSelectedOptions
                        },
                        onFocusChanged = {
                            focusedItem = index
                            initialFocusTaken = true
                        },
                        index = index,
                        requestFirstIndexFocus = !initialFocusTaken,
                        focusRequester = itemFocusRequesters[index],
                        onFocusedLeftEnabled = {
                            findTargetIndex(index, -1, gridColumnItemsCount, filter.options.size)?.let { targetIndex ->
                                focusedItem = targetIndex
                                // Left and right keep the row where the target column has one;
                                // when the target column does not exist, focus stays put.
                                itemFocusRequesters[targetIndex].requestFocus()
                            }
                        },
                        onFocusedRightEnabled = {
                            findTargetIndex(index, 1, gridColumnItemsCount, filter.options.size)?.let { targetIndex ->
                                focusedItem = targetIndex
                                itemFocusRequesters[targetIndex].requestFocus()
                            }
                        },
                        onFocusedUpEnabled = {
                            val targetIndex = index - 1
                            if (index % gridColumnItemsCount != 0 && targetIndex >= 0) {
                                // Up moves within the column only; on the top row (index % 5 == 0)
                                // nothing happens.
                                focusedItem = targetIndex
                                itemFocusRequesters[targetIndex].requestFocus()
                            }
                        },
                        onFocusedDownEnabled = {
                            val targetIndex = index + 1
                            if (targetIndex % gridColumnItemsCount != 0 && targetIndex < filter.options.size) {
                                // Down moves to the next item in the same column while one exists.
                                focusedItem = targetIndex
                                itemFocusRequesters[targetIndex].requestFocus()
                            } else {
                                // From the bottom of a column, or from the last option, Down jumps
                                // to the apply button.
                                focusRequester.requestFocus()
                            }
                        }
                    )
                }
            }
        }
        Row(
            modifier = Modifier
                .padding(top = NewDimens.dp40.dp)
                .align(Alignment.CenterHorizontally),
            horizontalArrangement = Arrangement.spacedBy(NewDimens.dp28.dp),
        ) {
            // Apply button. Up returns to the remembered option, and getOrNull does nothing when
            // there are no options. Right moves to the second button.
            NewButton(
                height = NewDimens.buttonHeight,
                modifier = Modifier
                    .focusRequester(focusRequester)
                    .onDpadKeyWithHold(
                        onUpClick = {
                            itemFocusRequesters.getOrNull(focusedItem)?.requestFocus()
                            true
                        },
                        onRightClick = {
                            focusButtonRequester.requestFocus()
                            true
                        },
                    ),
                text = stringResource(R.string.n),
                cornerRadius = NewDimens.dp8.dp,
                width = buttonWidth,
                onClick = {
                    onApply(selectedOptions)
                    onDismiss()
                },
            )
            // This button only empties the local selection; the dialog stays open and nothing
            // reaches onApply until apply is pressed.
            NewButton(
                height = NewDimens.buttonHeight,
                modifier = Modifier
                    .focusRequester(focusButtonRequester)
                    .onDpadKeyWithHold(
                        onUpClick = {
                            itemFocusRequesters.getOrNull(focusedItem)?.requestFocus()
                            true
                        },
                        onLeftClick = {
                            focusRequester.requestFocus()
                            true
                        },
                    ),
                text = stringResource(R.string.F),
                cornerRadius = NewDimens.dp8.dp,
                width = buttonWidth,
                onClick = {
                    selectedOptions = emptySet()
                },
            )
        }
    }
    // Keeps the column of the focused item centred in the viewport
    LaunchedEffect(focusedItem) {
        // Before the first layout the viewport width is 0, so no scroll is attempted.
        if (listState.layoutInfo.viewportSize.width > 0) {
            val layoutInfo = listState.layoutInfo
            // Despite the name, this is the width of the focused item's column, taken from that
            // column's first item; for index 7 it looks up item 5. If that item is not visible,
            // the width counts as 0.
            val itemHeight = layoutInfo.visibleItemsInfo.find { it.index == focusedItem - (focusedItem % gridColumnItemsCount) }?.size?.width ?: 0
            // The negative offset places the item's start half of the leftover space from the left
            // edge. For example, with a viewport of 1000, a column of 200 and a start offset of 0,
            // the offset is -400, so the column spans 400 to 600.
            val offset = -layoutInfo.viewportStartOffset - (layoutInfo.viewportSize.width - itemHeight) / 2
            // Any exception thrown by the scroll is discarded instead of reaching the effect.
            runCatching {
                listState.scrollToItem(focusedItem, offset)
            }
        }
    }
}

/**
 * Returns the index in the same row of the neighbouring column, clamped to the last item
 * of that column, or null if that column does not exist.
 */
private fun findTargetIndex(index: Int, columnShift: Int, columnItemsCount: Int, itemsCount: Int): Int? {
    // Example with 12 items and 5 per column: from index 8 (column 1), a right shift gives column
    // 2, and a left shift from index 3 gives -1, which returns null.
    val column = index / columnItemsCount + columnShift
    if (column < 0) {
        return null
    }
    val columnStart = column * columnItemsCount
    // From index 11 a right shift gives column 3, which starts at 15; that is at least 12, so it
    // returns null.
    if (columnStart >= itemsCount) {
        return null
    }
    // Same row in the target column: from index 8, 8 % 5 + 10 = 13.
    val targetIndex = index % columnItemsCount + columnStart
    if (targetIndex < itemsCount) {
        return targetIndex
    }
    // 13 is past the end, so the result is the lesser of 14 and 11, which is 11, the last item of
    // the short column.
    return (columnStart + columnItemsCount - 1).coerceAtMost(itemsCount - 1)
}

/**
 * Checkbox row whose focus, arrow keys and Enter are all routed through caller callbacks. When
 * isFocusable is false, none of the key handling, focus requester or focusable is attached.
 */
@Composable
fun CheckBox(
    isMasked: Boolean = false,
    modifier: Modifier = Modifier,
    text: String,
    selected: Boolean,
    resetItemSelect: (() -> Unit)? = null,
    textStyle: TextStyle = MaterialTheme.typography.bodyMedium,
    onFocusChanged: () -> Unit = {},
    index: Int? = null,
    requestFirstIndexFocus: Boolean = false,
    marqueeWithoutFocus: Boolean = false,
    isFocusable: Boolean = true,
    shape: Shape = MaterialTheme.shapes.extraSmall,
    borderColor: Color = secondaryTextColor,
    showCheckIcon: Boolean = true,
    checkSize: Dp = NewDimens.checkBoxSize,
    borderWidth: Dp = NewDimens.checkBoxBorderWidth,
    focusRequester: FocusRequester? = null,
    onFocusedLeftEnabled: (() -> Unit)? = null,
    onFocusedRightEnabled: (() -> Unit)? = null,
    checkedColor: Color? = null,
    onFocusedUpEnabled: (() -> Unit)? = null,
    onFocusedDownEnabled: (() -> Unit)? = null,
    iconColorFilter: ColorFilter? = ColorFilter.tint(primaryTextColor),
) {
    // Local focus flag that drives the text colour, the box border colour and the marquee.
    var isFocused by remember { mutableStateOf(false) }
    val textColor = if (isFocused) primaryTextColor else secondaryTextColor
    val localRequester = remember { FocusRequester() }
    // A caller-supplied requester is used so other items can move focus here; otherwise a
    // remembered local one is used.
    val requester = focusRequester ?: localRequester

    // Every handler returns true whether or not its callback was given, and Enter runs
    // resetItemSelect.
    val dpadModifier = if (isFocusable) {
        Modifier.onDpadKeyWithHold(
            onUpClick = {
                onFocusedUpEnabled?.invoke()
                true
            },
            onDownClick = {
                onFocusedDownEnabled?.invoke()
                true
            },
            onLeftClick = {
                onFocusedLeftEnabled?.invoke()
                true
            },
            onRightClick = {
                onFocusedRightEnabled?.invoke()
                true
            },
            onEnterClick = {
                resetItemSelect?.invoke()
                true
            },
        )
    } else {
        Modifier
    }
    // The requester is attached right before focusable, so requestFocus targets this row's own
    // focus node.
    val focusableModifier = if (isFocusable) {
        Modifier.focusRequester(requester).focusable()
    } else {
        Modifier
    }

    // onFocusChanged sits before the focusable node, so it sees that node's focus state.
    Row(
        modifier = modifier
            .then(dpadModifier)
            .onFocusChanged {
                isFocused = it.isFocused
                // onFocusChanged fires when this row or a child holds focus, which is how the grid
                // learns the focused index.
                if (it.hasFocus) {
                    onFocusChanged()
                }
            }
            .then(focusableModifier)
    ) {
        Check(
            isFocused = isFocused,
            checked = selected,
            shape = shape,
            borderColor = borderColor,
            showCheckIcon = showCheckIcon,
            checkSize = checkSize,
            borderWidth = borderWidth,
            checkedColor = checkedColor,
            colorFilter = iconColorFilter,
        )
        // When the text is masked, it scrolls as a marquee while focused, or always when
        // marqueeWithoutFocus is set. Otherwise it is cut to one line with an ellipsis.
        Text(
            text = text,
            modifier = Modifier
                .runIf(isMasked && (isFocused || marqueeWithoutFocus)) {
                    // Int.MAX_VALUE iterations keeps the marquee looping for as long as it is
                    // shown.
                    basicMarquee(iterations = Int.MAX_VALUE)
                }
                .padding(start = NewDimens.smallSpacing)
                .align(Alignment.CenterVertically),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = textStyle.copy(color = textColor),
        )
    }
    // Only the item at index 0 takes initial focus, and only while the caller still asks for it.
    LaunchedEffect(index, requestFirstIndexFocus) {
        // The effect reruns when requestFirstIndexFocus changes, so once the grid sets it to
        // false, item 0 stops asking for focus.
        if (requestFirstIndexFocus && index == 0) {
            requester.requestFocus()
        }
    }
}

/**
 * Needs RowScope so the box can centre itself vertically inside the CheckBox row.
 */
@Composable
fun RowScope.Check(
    isFocused: Boolean,
    checked: Boolean,
    shape: Shape = MaterialTheme.shapes.extraSmall,
    borderColor: Color = secondaryTextColor,
    showCheckIcon: Boolean,
    checkSize: Dp,
    borderWidth: Dp,
    checkedColor: Color?,
    colorFilter: ColorFilter?,
) {
    // Focus turns the border accent-coloured; otherwise the caller's border colour is used.
    val color = if (isFocused) accentColor else borderColor
    val sizedModifier = Modifier.size(checkSize)
    // A checked box with checkedColor keeps its border and is filled solid. A checked box without
    // one is clipped and filled with the accent gradient, with no border. An unchecked box has
    // only a border.
    val shapedModifier = if (checked && checkedColor != null) {
        sizedModifier.border(BorderStroke(borderWidth, color), shape)
    } else if (checked) {
        sizedModifier.clip(shape)
    } else {
        sizedModifier.border(BorderStroke(borderWidth, color), shape)
    }
    // A two-stop gradient with equal colours gives a solid fill, so one horizontalGradient call
    // covers all three cases.
    val backgroundColors = if (checked && checkedColor != null) {
        listOf(checkedColor, checkedColor)
    } else if (checked) {
        listOf(accentColor, accentGradientEndColor)
    } else {
        listOf(Color.Transparent, Color.Transparent)
    }
    Box(
        modifier = shapedModifier
            .background(Brush.horizontalGradient(backgroundColors), shape)
            .align(Alignment.CenterVertically)
    ) {
        // The check mark is drawn only when the box is checked and showCheckIcon is true, sized to
        // checkSize and inset by checkIconPadding.
        if (checked && showCheckIcon) {
            Image(
                painter = rememberSafePainterResource(R.drawable.m, ResourcePainterType.ICON, checkSize, checkSize),
                contentDescription = null,
                modifier = Modifier
                    .padding(NewDimens.checkIconPadding)
                    .fillMaxSize(),
                colorFilter = colorFilter,
            )
        }
    }
}
