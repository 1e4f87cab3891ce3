/*
 * Draws a multi-day program guide as one focusable vertical list. Each day contributes either a
 * single shimmer placeholder item, when its events are not loaded, or one row per event. A row is
 * selected by the pair (day index, event index); `dayOffsets[day] + index` turns that pair into a
 * position in the list. Focus landing on a row reports its pair through `onSelected`, and the
 * caller feeds the new selection back in. Once the list has a measured viewport, effects scroll
 * the selected row into place and move focus to it. `Event` draws each row with colours chosen by
 * its `EventType`.
 */
package by.a1.androidTv.screens.epg

import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import by.a1.androidTv.R
import by.a1.common.composable.carditem.LinearIndicator
import by.a1.common.content.events.EventType
import by.a1.common.content.events.items.EventsByDay
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.utils.itemCenterOffsetVertical
import by.a1.common.utils.onSurfaceDisabled
import by.a1.common.utils.runIf

import java.text.DateFormat

import kotlin.random.Random

/**
 * The gradient runs from opaque to faint and back to opaque, so a light band appears to sweep
 * across the placeholder bars as the gradient end moves.
 */
val ShimmerColorShades = listOf(
    Color.LightGray.copy(0.9f),
    Color.LightGray.copy(0.2f),
    Color.LightGray.copy(0.9f)
)

@Composable
fun EventsList(
    listState: LazyListState,
    eventsByDayList: List<EventsByDay>,
    dayOffsets: List<Int>,
    selectedTab: Int,
    selectedIndex: Int,
    onSelected: (Int, Int) -> Unit,
    onClick: (ProgramEventItem) -> Unit,
) {

    // Keyed on the selection, so a new requester is created whenever the selection changes. Only
    // the selected row attaches it, so entering focus and `requestFocus` both target that row.
    val focusRequester = remember(selectedTab, selectedIndex) { FocusRequester() }
    // True while focus is anywhere inside the list. It gates the selected-row highlight, so the
    // highlight disappears when focus leaves the list.
    val isFocused = remember { mutableStateOf(false) }
    val context = LocalContext.current
    // Start times follow the device's 12/24-hour setting.
    val timeFormat = android.text.format.DateFormat.getTimeFormat(context)
    BoxWithConstraints(Modifier.fillMaxSize()) {
        val maxWidth = this.maxWidth
        val maxHeight = this.maxHeight
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .focusProperties {
                    // Pressing down on the last row does not move focus out of the list.
                    down = FocusRequester.Cancel
                    // Focus entering from outside goes to the selected row. If there is no
                    // selection (a negative index) or the selected day's events are null or empty,
                    // no row holds the requester, so the default focus search is used.
                    // `selectedTab` must be a valid index into `eventsByDayList`.
                    enter = {
                        if (selectedIndex < 0 || eventsByDayList[selectedTab].events.isNullOrEmpty()) {
                            FocusRequester.Default
                        } else {
                            focusRequester
                        }
                    }
                }
                .onFocusChanged {
                    isFocused.value = it.hasFocus
                },
            state = listState,
            contentPadding = PaddingValues(bottom = 150.dp)
        ) {
            // `d` is the day index. Together with each event's index it forms the selection pair.
            eventsByDayList.forEachIndexed { d, iDay ->
                val events = iDay.events
                val time = iDay.day.startAt.time
                // An unloaded day is recognised by comparing its events with the value from
                // `EventsByDay.isNotLoaded()`.
                if (events == EventsByDay.isNotLoaded()) {
                    // Shimmer rows fill the viewport while the day's events are loading
                    item(key = "placeholder$time") {
                        // The generator is seeded with the day's start time, so the placeholder
                        // bar widths stay the same across recompositions and differ from day to
                        // day.
                        val random = remember { Random(time) }
                        // The whole placeholder is a single list item sized to the viewport.
                        Column(Modifier.size(maxWidth, maxHeight)) {
                            repeat(100) {
                                EventPlaceHolder(random.nextLong())
                            }
                        }
                    }
                } else {
                    // The key combines the event id with the day's start time, so keys stay tied
                    // to both the event and its day.
                    items(events.size, key = { events[it].id + time }) { index ->
                        val item = events[index]
                        // A row is selected only when both its day and its index match the
                        // selection.
                        val isSelected = selectedTab == d && selectedIndex == index
                        val modifier = Modifier.runIf(isSelected) {
                            this.focusRequester(focusRequester)
                        }
                        Event(
                            modifier = modifier
                                .onFocusChanged { if (it.isFocused) onSelected(d, index) }
                                .clickable { onClick(item) },
                            event = item,
                            isSelected = isSelected && isFocused.value,
                            dateFormat = timeFormat,
                        )
                    }
                }
            }
        }
        // `layoutInfo` is snapshot state, so this block is recomposed once layout has happened.
        // Before the first layout the viewport height is 0, and scrolling is skipped until it is
        // measured. Scrolling is also skipped when nothing is selected.
        val selectableState = listState.takeIf {
            listState.layoutInfo.viewportSize.height > 0 && selectedIndex >= 0
        }
        if (selectableState != null) {
            // Position in the flattened list. For example, `dayOffsets[2] = 40` with
            // `selectedIndex = 3` gives item 43.
            val offset = dayOffsets[selectedTab] + selectedIndex

            // Days without events are scrolled to without centring
            fun getScrollOffset(position: Int) =
                if (eventsByDayList[selectedTab].events.isNullOrEmpty()) 0
                else selectableState.itemCenterOffsetVertical(position)

            // Runs once, when this block first enters composition. It scrolls to the selected row
            // and then focuses it, but only if the day has events, because otherwise no row
            // carries the requester.
            LaunchedEffect(Unit) {
                selectableState.scrollToItem(offset, -getScrollOffset(offset))
                if (!eventsByDayList[selectedTab].events.isNullOrEmpty()) {
                    focusRequester.requestFocus()
                }
            }
            // Runs again whenever the absolute position changes, keeping the selected row aligned
            // as the selection moves. No focus request is made here, because focus already moved
            // to that row.
            LaunchedEffect(offset) {
                selectableState.scrollToItem(offset, -getScrollOffset(offset))
            }
        }
    }
}

@Composable
fun EventPlaceHolder(seed: Long) {
    // The gradient end travels from 0 to 2000 px along the diagonal every 1000 ms, then jumps back
    // and repeats.
    val transition = rememberInfiniteTransition()
    val translateAnim = transition.animateFloat(
        initialValue = 0f,
        targetValue = 2000f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = 1000,
                easing = FastOutLinearInEasing
            ),
            repeatMode = RepeatMode.Restart
        )
    )
    val brush = Brush.linearGradient(
        colors = ShimmerColorShades,
        start = Offset(-10f, -10f),
        end = Offset(translateAnim.value, translateAnim.value)
    )
    // `nextFloat()` returns a value in [0, 1), so the bar fills 20% up to just under 100% of the
    // remaining width. For example, 0.5 gives 0.6. The same seed always gives the same width.
    val shimmerFraction = Random(seed).nextFloat() * 0.8f + 0.2f
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(
                horizontal = 15.dp,
                vertical = 12.dp
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // A short fixed-size bar on the left, followed by a second bar whose width varies per
        // seed.
        Spacer(
            modifier = Modifier
                .size(36.dp, 12.dp)
                .clip(RoundedCornerShape(6.dp))
                .background(brush)
        )
        Spacer(
            modifier = Modifier
                .padding(start = 10.dp)
                .fillMaxWidth(shimmerFraction)
                .height(12.dp)
                .clip(RoundedCornerShape(6.dp))
                .background(brush)

        )
    }
}

@Composable
fun Event(
    event: ProgramEventItem,
    isSelected: Boolean,
    modifier: Modifier,
    dateFormat: DateFormat,
) {
    // Vertical gradient used as the background of the selected row.
    val gradientColor = listOf(
        colorResource(id = R.color.active_gradient_first_v3),
        colorResource(id = R.color.active_gradient_second_v3)
    )
    val shape = RoundedCornerShape(5.dp)
    // Past and catch-up events are dimmed, the current event uses the action colour, and all other
    // types are white. A selected row overrides text colour to white.
    val color = when (event.type) {
        EventType.PAST, EventType.CATCHUP -> MaterialTheme.colors.onSurfaceDisabled
        EventType.CURRENT -> colorResource(id = R.color.action_v3)
        else -> Color.White
    }
    Column(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .runIf(isSelected) {
                // The gradient is applied before the padding, so the highlight covers the row's
                // vertical padding too.
                background(
                    Brush.verticalGradient(gradientColor),
                    shape = shape
                )
            }
            .padding(vertical = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = 15.dp)
                .fillMaxWidth()
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Text(
                text = dateFormat.format(event.startAt),
                modifier = Modifier,
                color = if (isSelected) Color.White else color,
                style = MaterialTheme.typography.body1
            )
            // Catch-up events get an icon between the time and the title, dimmed unless the row is
            // selected.
            if (event.type == EventType.CATCHUP) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_catchup),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 10.dp)
                        .size(14.dp)
                        .align(Alignment.CenterVertically),
                    tint = if (isSelected) Color.White
                    else MaterialTheme.colors.onSurfaceDisabled
                )
            }
            // The title takes all remaining width. The current event may wrap to four lines, while
            // others are cut to one line with an ellipsis.
            Text(
                text = event.name,
                modifier = Modifier
                    .weight(1.0f)
                    .padding(start = 10.dp),
                color = if (isSelected) Color.White else color,
                style = MaterialTheme.typography.body1,
                overflow = TextOverflow.Ellipsis,
                maxLines = if (event.type == EventType.CURRENT) 4 else 1
            )
        }
        // Only the current event gets `LinearIndicator`, which receives the event and a 12 dp
        // spacer as its content.
        if (event.type == EventType.CURRENT) {
            LinearIndicator(event) {
                Spacer(modifier = Modifier.height(12.dp))
            }
        }
    }
}
