/*
 * Renders the program guide's vertical day picker as a lazy column of fixed-size items, one per
 * Day. Days keeps focus and scrolling in step with the caller's selectedIndex. Focus entering the
 * column goes to the selected item, and focusing any item reports its index through onSelected.
 * Scroll effects keep the selected item centered. Every DayItem shares one integer state holding
 * the selected index, and takes its label from the day itself or, in a three-day Belta setup, from
 * its position.
 */
package by.a1.androidTv.screens.epg

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import by.a1.common.R
import by.a1.common.belta.BeltaConfig
import by.a1.common.content.events.items.Day
import by.a1.common.utils.itemCenterOffsetVertical
import by.a1.common.utils.runIf

internal val dayItemWidth = 150.dp

@Composable
internal fun Days(
    modifier: Modifier,
    days: List<Day>,
    listState: LazyListState,
    selectedIndex: Int,
    onSelected: (Int) -> Unit,
    focusRequester: FocusRequester,
) {
    // True while focus is anywhere inside the column, not just on one item; items show the
    // focused-selected look only then.
    var isFocused by remember {
        mutableStateOf(false)
    }

    // Recreated whenever selectedIndex changes, so the shared value starts at the new index; for
    // selectedIndex 2 it holds 2.
    val selectedDayIndexRef = remember(selectedIndex) {
        mutableIntStateOf(selectedIndex)
    }

    // Focus entering the column is sent to focusRequester, which only the item at selectedIndex
    // attaches, so moving into the list lands on the selected day.
    LazyColumn(
        modifier = modifier
            .focusProperties { enter = { focusRequester } }
            .onFocusChanged {
                isFocused = it.hasFocus
            },
        state = listState,
        contentPadding = PaddingValues(vertical = 4.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        items(days.size) { index ->
            DayItem(
                daysCount = days.size,
                item = days[index],
                selected = selectedIndex == index && isFocused,
                modifier = Modifier
                    .width(dayItemWidth)
                    .height(72.dp)
                    .runIf(selectedIndex == index) {
                        focusRequester(focusRequester)
                    }
                    .onFocusChanged { focusState ->
                        if (focusState.isFocused) {
                            // Focusing any item reports its index, so moving focus up or down
                            // changes the selection through onSelected.
                            onSelected(index)
                        }
                    }
                    .focusable(),
                selectedDayIndex = selectedDayIndexRef,
                index = index,
            )
        }
    }

    // layoutInfo is read from state, so this recomposes after layout; the scroll effects start
    // only once the list has a non-zero height, since centering needs a measured viewport.
    if (listState.layoutInfo.viewportSize.height > 0) {
        LaunchedEffect(Unit) {
            // Runs once: jumps to the selected day without animation, centered, and asks for focus
            // only if that scroll succeeds; a failing focus request is ignored.
            runCatching {
                listState.scrollToItem(
                    selectedIndex,
                    listState.itemCenterOffsetVertical()
                )
            }.onSuccess {
                runCatching {
                    focusRequester.requestFocus()
                }
            }
        }

        // Restarts on every selection change; if the animated scroll throws, the list jumps to the
        // same centered position instead.
        LaunchedEffect(selectedIndex) {
            runCatching {
                listState.animateScrollToItem(selectedIndex, listState.itemCenterOffsetVertical())
            }.onFailure {
                listState.scrollToItem(selectedIndex, listState.itemCenterOffsetVertical())
            }
        }
    }
}

@Composable
internal fun DayItem(
    daysCount: Int,
    item: Day,
    selected: Boolean,
    modifier: Modifier,
    selectedDayIndex: MutableIntState,
    index: Int,
) {
    // Computed once per shared state object and index, not re-read when the shared value changes
    // later; with shared value 2, only item 2 starts as the selected day.
    val selectedDay by remember(selectedDayIndex, index) {
        mutableStateOf(selectedDayIndex.intValue == index)
    }
    // When this item is both focused and selected but was not the tracked day, its index is
    // written into the shared state.
    if (selected && !selectedDay) {
        selectedDayIndex.intValue = index
    }

    // Outside Belta, or with any count other than three days, the label comes from the date;
    // otherwise position decides: 0 yesterday, 1 today, anything else tomorrow.
    val text = if (!BeltaConfig.isBelta() || daysCount != 3) {
        getTitle(item)
    } else {
        stringResource(
            when (index) {
                0 -> R.string.yesterday
                1 -> R.string.today
                else -> R.string.tomorrow
            }
        )
    }
    // The background receives both the focused-selected flag and the tracked-day flag.
    SelectedBackground(
        modifier,
        selected,
        selectedDay,
    ) {
        Text(
            text = text,
            modifier = Modifier
                .wrapContentSize()
                .align(Alignment.Center),
            color = colorResource(R.color.white_v3),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.body1,
        )
    }
}

@Composable
private fun getTitle(day: Day): String {
    // Today is shown by name; any other day is formatted from its middleOfTheDay value.
    return if (day.isToday()) {
        stringResource(R.string.today)
    } else {
        dayFormat.format(day.middleOfTheDay)
    }
}
