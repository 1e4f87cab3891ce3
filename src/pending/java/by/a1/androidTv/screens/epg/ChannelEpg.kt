/*
 * Shows one channel's programme guide on a TV screen: a column of days, a list of the selected
 * day's events, and a description pane for the selected event, all over a translucent background.
 * ChannelEpg builds a ChannelEpgViewModel and renders its loaded channel item through the
 * page-state wrapper. Day selection and event selection are held as two integer states that the
 * day list, the event list and the description pane all read and write. A table of each day's item
 * range in the flat event list is rebuilt after the day list changes. A collector watches the
 * visible event rows and pushes a range of unloaded days into the model's day flow so they get
 * fetched. Channel details and event details open as full-screen dialogs over the hidden main row.
 */
package by.a1.androidTv.screens.epg

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow

import by.a1.androidTv.screens.base.AndroidTvPageStateComposable
import by.a1.androidTv.screens.base.fadeAnimation
import by.a1.common.composable.scrollableScreen
import by.a1.androidTv.screens.base.views.Button
import by.a1.androidTv.screens.base.views.FullScreenDialog
import by.a1.androidTv.screens.main.pageHorizontalPadding
import by.a1.androidTv.screens.main.RatingRow
import by.a1.androidTv.screens.player.PreviewImage
import by.a1.common.R
import by.a1.common.composable.Dimens
import by.a1.common.content.PlayableContentInfo
import by.a1.common.content.channels.ChannelDetailsInfoItem
import by.a1.common.content.channels.ChannelEpgViewModel
import by.a1.common.content.events.items.Day
import by.a1.common.content.events.items.DayScrollInfo
import by.a1.common.content.events.items.DaysRange
import by.a1.common.content.events.items.EventsByDay
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.smartphone.util.toAnnotatedString

import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.coroutines.flow.MutableStateFlow

import toothpick.Scope

/**
 * Entry composable; the view model is remembered once per composition, so a later change of
 * channelId alone does not build a new model here.
 */
@Composable
fun ChannelEpg(
    scope: Scope,
    channelId: String,
    onBack: (() -> Unit)? = null,
) {
    val model = remember { ChannelEpgViewModel(scope, channelId) }
    var showChannelDetails by remember { mutableStateOf(false) }
    // Holds the id of the event whose details dialog is open, or null when no event dialog is
    // shown.
    var showEventDetails by remember { mutableStateOf<String?>(null) }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.background.copy(alpha = 0.85f)),
    ) {
        AndroidTvPageStateComposable(model.stateHandler) { channelDetailsItem ->
            val info = channelDetailsItem.info
            val eventsByDayList = channelDetailsItem.eventsByDayList
            // Starts at the first day that reports isToday, or -1 when none does; the getOrNull
            // lookups below then find no day or event for -1.
            val selectedDayIndex = remember {
                mutableIntStateOf(eventsByDayList.indexOfFirst { it.day.isToday() })
            }
            val lazyListState = rememberLazyListState(
                initialFirstVisibleItemIndex = selectedDayIndex.value,
            )
            // -1 means no event chosen yet; the first LaunchedEffect replaces it with the selected
            // day's scroll target once ranges exist.
            val selectedEventIndex = remember { mutableIntStateOf(-1) }
            val eventsListState = rememberLazyListState()
            // Index of the first list item of every day, plus the total item count at the end
            val dayIndexes by remember(eventsByDayList) {
                derivedStateOf {
                    // A day whose events are null counts as one item. For days with 3 events, null
                    // and 2 events the result is [0, 3, 4, 6].
                    val indexes = ArrayList<Int>(eventsByDayList.size + 1).also { list ->
                        list.add(0)
                        var currentIndex = 0
                        for (eventsByDay in eventsByDayList) {
                            currentIndex += eventsByDay.events?.size ?: 1
                            list.add(currentIndex)
                        }
                    }
                    indexes
                }
            }
            // Day index to its item range and scroll target; recreated only when the number of
            // days changes, and filled by the LaunchedEffect keyed on dayIndexes.
            val dayIndexToScrollInfo = remember(eventsByDayList.size) { mutableMapOf<Int, DayScrollInfo>() }

            // A new requester is created each time the selected day changes, so Days receives a
            // fresh one per selection.
            val focusRequester = remember(selectedDayIndex.value) { FocusRequester() }

            // Alpha 0 hides the row while either dialog is open but keeps it composed, so its list
            // positions and selections are kept.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .alpha(if (showChannelDetails || showEventDetails != null) 0f else 1f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                Days(
                    modifier = Modifier
                        .padding(start = Dimens.dimen30dp)
                        .fillMaxHeight(),
                    daysList = eventsByDayList.map { it.day },
                    lazyListState = lazyListState,
                    selectedDayIndex = selectedDayIndex.value,
                    onDayClick = { dayIndex ->
                        if (selectedDayIndex.value != dayIndex) {
                            // Clicking the already selected day does nothing; otherwise the event
                            // selection jumps to that day's stored indexToScroll, and stays as it
                            // was if the day has no entry yet.
                            selectedDayIndex.value = dayIndex
                            dayIndexToScrollInfo[dayIndex]?.let { info ->
                                selectedEventIndex.value = info.indexToScroll
                            }
                        }
                    },
                    focusRequester = focusRequester,
                )

                Column(
                    modifier = Modifier
                        .padding(start = Dimens.dimen30dp, end = Dimens.dimen24dp)
                        .width(Dimens.dimen420dp)
                        .fillMaxHeight(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        modifier = Modifier
                            .padding(
                                start = Dimens.dimen16dp,
                                top = Dimens.dimen24dp,
                                end = Dimens.dimen16dp,
                            ),
                        text = info.nameWithPosition,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.h5,
                    )
                    // Falls back to an empty title while the selected day index is out of range,
                    // such as -1.
                    Text(
                        modifier = Modifier
                            .padding(
                                start = Dimens.dimen16dp,
                                top = Dimens.dimen10dp,
                                end = Dimens.dimen16dp,
                                bottom = Dimens.dimen2dp,
                            ),
                        text = eventsByDayList.getOrNull(selectedDayIndex.value)?.day?.getTitleShort() ?: "",
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.subtitle1,
                    )
                    // EventsList can change the day and the event together through onDaySelected,
                    // which keeps the header title and description pane in step with scrolling.
                    EventsList(
                        lazyListState = eventsListState,
                        eventsByDayList = eventsByDayList,
                        dayIndexes = dayIndexes,
                        selectedDayIndex = selectedDayIndex.value,
                        selectedEventIndex = selectedEventIndex.value,
                        onDaySelected = { dayIndex, eventIndex ->
                            selectedDayIndex.value = dayIndex
                            selectedEventIndex.value = eventIndex
                        },
                        onEventClick = { event -> showEventDetails = event.identity.id },
                    )
                }

                Delimiter()

                // Null when the day is missing, its events are not loaded, or the event index is
                // out of range; EventDescription handles null.
                val selectedItem = eventsByDayList.getOrNull(selectedDayIndex.value)?.events?.getOrNull(selectedEventIndex.value)
                EventDescription(
                    item = selectedItem,
                    onShowChannelInfo = { showChannelDetails = true },
                )
            }

            // Runs again whenever dayIndexes changes. With [0, 3, 4, 6], day 0 gets range 0 until
            // 3, day 1 gets 3 until 4 and day 2 gets 4 until 6, each with scroll target 0.
            LaunchedEffect(dayIndexes) {
                eventsByDayList.indices.forEach { dayIndex ->
                    dayIndexToScrollInfo[dayIndex] = DayScrollInfo(
                        eventIndexesRange = dayIndexes[dayIndex] until dayIndexes[dayIndex + 1],
                        indexToScroll = 0,
                    )
                }
                // Only sets the event when none is chosen, so an existing selection survives a
                // rebuild of the ranges.
                if (selectedEventIndex.value == -1) {
                    dayIndexToScrollInfo[selectedDayIndex.value]?.let { info ->
                        selectedEventIndex.value = info.indexToScroll
                    }
                }
            }

            // Keyed on the day list and its map, so this collector restarts with the current data.
            // It watches what is visible and asks for any unloaded days in view.
            LaunchedEffect(eventsByDayList, dayIndexToScrollInfo) {
                // Each change in the set of visible rows emits a new list, and each emission
                // checks again for unloaded days.
                snapshotFlow { eventsListState.layoutInfo.visibleItemsInfo }
                    .collect { visibleItemsInfo ->
                        loadDaysIfNeeded(
                            visibleItemsInfo,
                            dayIndexToScrollInfo,
                            eventsByDayList,
                            model.epgDaysFlow,
                        )
                    }
            }

            // The channel dialog shows the same channel item both as its info and as its playable
            // content info.
            if (showChannelDetails) {
                FullScreenDialog(onDismiss = { showChannelDetails = false }) {
                    ChannelDetails(info, channelDetailsItem)
                }
            }

            if (showEventDetails != null) {
                FullScreenDialog(onDismiss = { showEventDetails = null }) {
                    // Finds the event by id across every loaded day, taking the first match; if
                    // none matches, the dialog shows the no-information text path of
                    // EventDescription with a null item.
                    val event = channelDetailsItem.eventsByDayList.firstNotNullOfOrNull { eventsByDay ->
                        eventsByDay.events?.firstOrNull { it.identity.id == showEventDetails }
                    }
                    // Here the channel button only closes the event dialog; it does not set
                    // showChannelDetails.
                    EventDescription(
                        item = event,
                        onShowChannelInfo = { showEventDetails = null },
                    )
                }
            }
        }
    }

}

/**
 * Full-screen channel details: name, description converted from HTML, and an age rating row when
 * the content has a minimum age.
 */
@Composable
private fun ChannelDetails(
    item: ChannelDetailsInfoItem,
    contentInfo: PlayableContentInfo,
) {
    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        Column(
            modifier = Modifier
                .padding(
                    horizontal = pageHorizontalPadding,
                    vertical = Dimens.dimen50dp,
                )
                .scrollableScreen()
                .align(Alignment.TopStart),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = item.nameWithPosition,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.h5,
            )
            // The HTML conversion runs again only when the description HTML changes.
            val description = remember(item.descriptionHtml) {
                item.descriptionHtml.toAnnotatedString()
            }
            Text(
                modifier = Modifier
                    .padding(vertical = Dimens.dimen20dp)
                    .fillMaxWidth(0.6f),
                text = description,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.subtitle2,
            )
            // The whole age block is skipped when there is no rating item or no minimum age.
            contentInfo.ratingItem?.minimumAge?.let { minimumAge ->
                Text(
                    modifier = Modifier
                        .padding(top = Dimens.dimen10dp)
                        .fillMaxWidth(0.6f),
                    text = stringResource(R.string.age_restrictions),
                    overflow = TextOverflow.Ellipsis,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.subtitle2,
                )
                // The age is truncated to an integer before the plus sign, so 16.0 shows as 16+.
                RatingRow(null, null, null, "${minimumAge.toInt()}+")
            }
        }
    }
}

/**
 * A 1dp gray vertical line between the event list and the description pane, inset 28dp at top and
 * bottom.
 */
@Composable
private fun Delimiter() {
    Box(
        modifier = Modifier
            .padding(vertical = Dimens.dimen28dp)
            .width(Dimens.dimen1dp)
            .fillMaxHeight()
            .background(Color.Gray),
    )
}

/**
 * Preview image, description text and a channel info button for one event, or for no event when
 * item is null.
 */
@Composable
private fun EventDescription(
    item: ProgramEventItem?,
    onShowChannelInfo: () -> Unit,
) {
    Column(
        modifier = Modifier.padding(Dimens.dimen30dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        PreviewImage(item?.info?.preview)
        // Null when the event's HTML produces empty text, which selects the no-information string
        // below; a null item gives an empty string instead, so no fallback text is shown.
        val description = remember(item?.descriptionHtml) {
            if (item != null) {
                item.descriptionHtml.toAnnotatedString().takeIf { it.isNotEmpty() }?.toString()
            } else {
                ""
            }
        }
        val defaultText = description ?: stringResource(R.string.program_title_for_no_information)
        // Fades between texts whenever the resolved description string changes, such as when the
        // selected event moves.
        AnimatedContent(
            modifier = Modifier
                .padding(vertical = Dimens.dimen16dp)
                .fillMaxSize()
                .weight(1f),
            targetState = defaultText,
            label = "",
            transitionSpec = fadeAnimation(),
        ) { text ->
            Text(
                modifier = Modifier,
                text = text,
                style = MaterialTheme.typography.h6,
            )
        }

        Button(
            text = stringResource(R.string.about_channel),
            enabled = true,
            onClick = onShowChannelInfo,
        )
    }
}

/**
 * Sets the model's day range when any visible event row belongs to a day whose events are not
 * loaded.
 */
private fun loadDaysIfNeeded(
    visibleItemsInfo: List<LazyListItemInfo>,
    dayIndexToScrollInfo: Map<Int, DayScrollInfo>,
    eventsByDayList: List<EventsByDay>,
    epgDaysFlow: MutableStateFlow<DaysRange>,
) {
    // Skips the whole check while any visible row has zero size.
    if (visibleItemsInfo.any { it.size == 0 }) return

    // Maps each visible row to the day whose range contains its index, dropping rows with no
    // matching day; the set removes duplicates and keeps first-seen order.
    val visibleDaysIndexes = visibleItemsInfo.mapNotNull { item ->
        dayIndexToScrollInfo.entries.firstOrNull { (_, scrollInfo) ->
            item.index in scrollInfo.eventIndexesRange
        }?.key
    }.toSet()

    // A day counts as unloaded when its events equal the value returned by
    // EventsByDay.isNotLoaded().
    val daysToLoad = visibleDaysIndexes
        .filter { eventsByDayList[it].events == EventsByDay.isNotLoaded() }

    if (daysToLoad.isNotEmpty()) {
        // The range spans from the first to the last unloaded visible day, so loaded days between
        // them fall inside it too. With ranges from the example above and visible rows 3 to 5,
        // days 1 and 2 are visible; if only day 1 is unloaded, the range is day 1 to day 1.
        epgDaysFlow.value = eventsByDayList[daysToLoad.first()].day..eventsByDayList[daysToLoad.last()].day
    }
}

/**
 * Card background whose content box takes the minimum size of the incoming constraints.
 */
@Composable
fun SelectedBackground(
    modifier: Modifier = Modifier,
    isFocused: Boolean,
    isSelected: Boolean,
    content: @Composable BoxScope.() -> Unit,
) {
    val gradient = listOf(
        colorResource(id = by.a1.common.R.color.active_gradient_first_v3),
        colorResource(id = by.a1.common.R.color.active_gradient_second_v3),
    )
    val shape = RoundedCornerShape(Dimens.defaultBorderRadius)
    val borderStroke = Dimens.defaultBorderStrokeWidth

    // The border is the action color for a selected item and 38 percent white otherwise; it is
    // drawn only when the item is not focused.
    val borderBrush = if (isSelected) {
        BorderStroke(borderStroke, colorResource(id = by.a1.common.R.color.action_v3))
    } else {
        BorderStroke(borderStroke, colorResource(id = by.a1.common.R.color.white_v3).copy(alpha = 0.38f))
    }

    BoxWithConstraints(modifier = modifier) {
        // A focused item gets the vertical gradient fill in the rounded shape and no border,
        // whatever its selection state.
        if (isFocused) {
            Box(
                modifier = Modifier
                    .size(
                        width = minWidth,
                        height = minHeight
                    )
                    .background(
                        brush = Brush.verticalGradient(gradient),
                        shape = shape
                    ),
                content = content
            )
        } else {
            Box(
                modifier = Modifier
                    .size(
                        width = minWidth,
                        height = minHeight
                    )
                    .border(border = borderBrush, shape = shape),
                content = content
            )
        }
    }
}

/**
 * Day and full month name, such as 5 March, in the device locale read when this value is first
 * initialised.
 */
private val dayFormatShort = SimpleDateFormat("d MMMM", Locale.getDefault())
/**
 * Weekday name on the first line, then day and month on the second.
 */
val dayFormat = SimpleDateFormat("EEEE\nd MMMM", Locale.getDefault())

/**
 * Shows the localized today string for today and the short date of the day's middle time
 * otherwise.
 */
@Composable
fun Day.getTitleShort() =
    if (isToday()) stringResource(R.string.today) else dayFormatShort.format(middleOfTheDay)
