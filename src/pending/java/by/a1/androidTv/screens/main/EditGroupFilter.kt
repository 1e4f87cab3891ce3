/*
 * Shows a TV screen for editing one options-group filter: a title, a horizontal grid of
 * checkboxes, and Apply and Clean buttons. The chosen options live in local state that starts from
 * the filter's current selection. Clicking a box changes that set according to the filter's
 * multiSelection rule. Apply hands the set to onApply and then calls onDismiss. Each focused
 * checkbox records its index, and an effect keyed on that index scrolls the grid so the focused
 * column sits in the middle. CheckBox is a focusable row that reacts to left, right and enter
 * keys, and Check draws its box as either an outline or a filled gradient.
 */
package by.a1.androidTv.screens.main

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyHorizontalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import by.a1.androidTv.R
import by.a1.common.composable.onKeyEvent
import by.a1.androidTv.screens.base.views.Button
import by.a1.androidTv.screens.base.views.Title
import by.a1.common.composable.Dimens
import by.a1.common.content.filters.dto.FilterOption
import by.a1.common.content.filters.items.CollectionFilter

/**
 * The grid gets this as its fixed row count, so it holds six options per column, filled top to
 * bottom. The scroll effect uses the same value to find the first item of a column.
 */
private const val gridColumnItemsCount = 6

/**
 * The corner radius is divided by Dimens.ratio, the same scaling used for the box size and the
 * text padding.
 */
private val checkboxRoundedCornerShape = Dimens.dimen6dp / Dimens.ratio

@Composable
fun GroupFilterDetails(
    filter: CollectionFilter.OptionsGroup,
    onApply: (Set<FilterOption>) -> Unit,
    onDismiss: () -> Unit
) {
    // The grid state is remembered so the scroll effect can read the layout and scroll the same
    // grid.
    val listState = remember { LazyGridState() }
    // This holds the index of the option that has focus. The scroll effect below restarts whenever
    // it changes.
    val focusedItem = remember { mutableIntStateOf(0) }
    // The selection is seeded once, because remember has no key. Later changes to
    // filter.selectedOptions are not picked up while this composable stays in place.
    val selectedOptions = remember {
        mutableStateOf(filter.selectedOptions)
    }
    Column(
        modifier = Modifier
            .padding(
                top = Dimens.dimen40dp
            )
            .fillMaxSize()
    ) {
        Title(
            filter.name,
            modifier = Modifier.padding(start = Dimens.dimen40dp)
        )

        LazyHorizontalGrid(
            rows = GridCells.Fixed(gridColumnItemsCount),
            modifier = Modifier
                .padding(top = Dimens.dimen36dp)
                .fillMaxWidth()
                .height(300.dp),
            state = listState,
            contentPadding = PaddingValues(horizontal = Dimens.dimen40dp),
            horizontalArrangement = Arrangement.spacedBy(Dimens.dimen60dp),
            verticalArrangement = Arrangement.spacedBy(Dimens.dimen10dp)
        ) {
            items(
                filter.options.size,
            ) { index ->
                val item = filter.options[index]
                val name = item.name
                // The state is read during composition, so each cell recomposes when the selection
                // set is replaced.
                val checked = selectedOptions.value.contains(item)
                // Only the cell with index 0 requests focus when it first appears, because
                // requestFirstIndexFocus is true for every cell.
                CheckBox(
                    text = name,
                    checked = checked,
                    onClick = remember(filter, item) {
                        {
                            // The current set is copied rather than changed in place, so the
                            // assignment below stores a new value and the state notices the
                            // change.
                            val selection = selectedOptions.value.toMutableSet()
                            // With multiSelection, a click adds or removes this item. Without it,
                            // the set becomes just this item, so clicking the item that is already
                            // selected leaves it selected.
                            if (filter.multiSelection) {
                                if (selectedOptions.value.contains(item))
                                    selection.remove(item) else selection.add(item)
                            } else {
                                selection.clear()
                                selection.add(item)
                            }
                            // Assigning the new set makes every cell that reads selectedOptions
                            // recompose.
                            selectedOptions.value = selection
                        }
                    },
                    onFocus = remember(index) {
                        { focusedItem.intValue = index }
                    },
                    index = index,
                    requestFirstIndexFocus = true
                )
            }
        }
        Row(
            modifier = Modifier
                .padding(top = Dimens.dimen40dp)
                .align(Alignment.CenterHorizontally),
            horizontalArrangement = Arrangement.spacedBy(Dimens.dimen20dp),
        ) {
            Button(
                stringResource(R.string.apply),
                modifier = Modifier.width(Dimens.dimen200dp),
                onClick = remember(onApply, onDismiss) {
                    {
                        // The selection is passed to onApply before onDismiss runs, so the caller
                        // has the result before the screen closes.
                        onApply.invoke(selectedOptions.value)
                        onDismiss()
                    }
                }
            )
            Button(
                stringResource(R.string.clean),
                modifier = Modifier.width(Dimens.dimen200dp),
                onClick = remember {
                    {
                        // Clean only empties the local selection. Nothing reaches onApply until
                        // Apply is pressed.
                        selectedOptions.value = emptySet()
                    }
                }
            )
        }
    }
    RequestFocus()
    // The key is the focused index, so each focus move cancels any running scroll and starts a new
    // one.
    LaunchedEffect(key1 = focusedItem.intValue) {
        // Before the first layout the viewport width is zero, and centring would have nothing to
        // measure.
        if (listState.layoutInfo.viewportSize.width <= 0) return@LaunchedEffect
        val info = listState.layoutInfo
        // Offset that centres the focused item's column in the viewport
        val offset = -info.viewportStartOffset - (info.viewportSize.width -
                (info.visibleItemsInfo.firstOrNull {
                    // The first item of the focused column is the index minus its remainder by
                    // six. For example, 14 minus 2 gives 12. If that item is not visible, its
                    // width counts as 0. With a 1000px viewport, a 200px item and a start offset
                    // of 0, the offset is -(1000-200)/2 = -400, which places the column 400px from
                    // the start, in the middle.
                    it.index == focusedItem.intValue -
                            focusedItem.intValue % gridColumnItemsCount
                }?.size?.width ?: 0)) / 2
        // runCatching catches any Throwable from the animation, including the cancellation thrown
        // when the effect restarts, so it does not escape the effect.
        runCatching {
            listState.animateScrollToItem(
                focusedItem.intValue,
                offset
            )
        }
    }
}

@Composable
fun CheckBox(
    modifier: Modifier = Modifier,
    text: String,
    checked: Boolean,
    onClick: () -> Unit,
    style: TextStyle = MaterialTheme.typography.subtitle1,
    weight: FontWeight = FontWeight.W400,
    onFocus: () -> Unit = { },
    index: Int? = null,
    requestFirstIndexFocus: Boolean = false,
    shape: Shape = RoundedCornerShape(checkboxRoundedCornerShape),
    color: Int = R.color.light_purple_v3,
    showCheckmark: Boolean = true,
    size: Dp = Dimens.dimen24dp,
    borderWidth: Dp = Dimens.dimen2dp,
    requester: FocusRequester? = null,
    onKeyLeft: (() -> Unit)? = null,
    onKeyRight: (() -> Unit)? = null,
) {
    // This tracks whether the row or one of its children has focus. It drives the text colour and
    // the focused border colour in Check.
    val focused = remember { mutableStateOf(false) }
    val textColor = if (focused.value) R.color.white_v3 else R.color.light_purple_v3
    val r = remember { FocusRequester() }
    // A requester passed in by the caller takes precedence over the internal one, so the caller
    // can move focus to this row.
    val curRequester = requester ?: r
    // Every key handler returns true after calling its callback, even when the optional left or
    // right callback is null.
    Row(modifier = modifier
        .onKeyEvent(
            onKeyLeft = remember(onKeyLeft) {
                { onKeyLeft?.invoke(); true }
            },
            onKeyRight = remember(onKeyRight) {
                { onKeyRight?.invoke(); true }
            },
            onKeyEnter = remember(onClick) {
                { onClick.invoke(); true }
            }
        )
        .onFocusChanged(
            remember(onFocus) {
                {
                    // The highlight follows hasFocus, which includes focused children. onFocus
                    // fires only when the row itself takes focus.
                    focused.value = it.hasFocus
                    if (it.isFocused) {
                        onFocus.invoke()
                    }
                }
            }
        )
        .focusRequester(curRequester)
        .focusable()
    ) {
        // The RowScope is passed in so Check can centre its box vertically inside this row.
        Check(this, focused.value, checked, shape, color, showCheckmark, size, borderWidth)
        Text(
            text,
            modifier = Modifier
                .padding(start = Dimens.dimen10dp / Dimens.ratio)
                .align(Alignment.CenterVertically),
            color = colorResource(textColor),
            style = style.copy(fontWeight = weight),
        )
    }
    // With the Unit key this runs once each time the row enters composition. It asks for focus
    // only for index 0 when the flag is set.
    LaunchedEffect(key1 = Unit) {
        if (index == 0 && requestFirstIndexFocus) {
            curRequester.requestFocus()
        }
    }
}

@Composable
private fun Check(
    scope: RowScope,
    focused: Boolean,
    checked: Boolean,
    shape: Shape = RoundedCornerShape(checkboxRoundedCornerShape),
    color: Int = R.color.light_purple_v3,
    showCheckmark: Boolean,
    size: Dp,
    borderWidth: Dp,
) {
    Box(
        modifier = with(scope) {
            Modifier
                .size(size / Dimens.ratio)
                .let {
                    // An unchecked box gets a border whose colour switches to the active gradient
                    // colour while focused. A checked box is clipped to the shape instead and has
                    // no border.
                    if (!checked)
                        it.border(
                            BorderStroke(
                                borderWidth,
                                colorResource(if (focused) R.color.active_gradient_first_v3 else color)
                            ),
                            shape
                        )
                    else it.clip(shape)
                }
                .background(
                    Brush.verticalGradient(
                        if (checked)
                            listOf(
                                colorResource(R.color.active_gradient_first_v3),
                                colorResource(R.color.active_gradient_second_v3)
                            )
                        else
                            listOf(Color.Transparent, Color.Transparent)
                    ),
                    shape
                )
                .align(Alignment.CenterVertically)
        },
    ) {
        // The checkmark is drawn only when the box is checked and showCheckmark is true. It is
        // tinted white and inset by 3dp.
        if (checked && showCheckmark) {
            Image(
                painter = painterResource(id = R.drawable.ic_check),
                contentDescription = null,
                modifier = Modifier
                    .padding(Dimens.dimen3dp)
                    .fillMaxSize(),
                colorFilter = ColorFilter.tint(colorResource(R.color.white_v3))
            )
        }
    }
}
