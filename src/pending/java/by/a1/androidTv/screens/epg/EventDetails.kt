/*
 * Renders a TV detail screen for one program event. It builds a view model for the event id, and
 * once the page state handler supplies program and channel details, it shows the channel name, the
 * event title, date and time lines and an optional catch-up deadline. When the loaded pages
 * include FUTURE or CATCHUP entries, a focusable chip row of tabs appears. Left and right keys
 * move a saved tab index, down hands focus to the tab content, and the current tab drives an
 * animated content area. The row, the tab items and EventDetailsContent share MutableState objects
 * and two FocusRequesters, so they all read and write the same tab, item and focus state.
 */
package by.a1.androidTv.screens.epg

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import by.a1.androidTv.R
import by.a1.androidTv.screens.base.AndroidTvPageStateComposable
import by.a1.androidTv.screens.base.fadeAnimation
import by.a1.androidTv.screens.base.borderIfFocused
import by.a1.common.composable.onKeyEvent
import by.a1.androidTv.screens.epg.data.ProgramInfoTab
import by.a1.androidTv.screens.epg.data.ProgramInfoType
import by.a1.androidTv.screens.main.LocalRouter
import by.a1.common.composable.Dimens
import by.a1.common.content.events.EventType
import by.a1.common.content.events.items.PeriodItem
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.content.programs.ProgramDetailsViewModel
import by.a1.common.composable.modifiers.noRippleClickable
import by.a1.common.utils.runIf

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import toothpick.ktp.KTP

private val contentStartPadding = Dimens.dimen36dp
/**
 * Sample outputs: "5 March" for dates, "9:05" for times and "5 March, 9:05" for catch-up
 * deadlines. Month names follow the default locale read when these top-level properties are first
 * initialized, not the locale at the time of each call.
 */
private val programDateFormat = SimpleDateFormat("d MMMM", Locale.getDefault())
private val simpleTimeFormat = SimpleDateFormat("H:mm", Locale.getDefault())
private val programDateTimeFormat = SimpleDateFormat("d MMMM, H:mm", Locale.getDefault())
/**
 * Also returned by getEventButtonSize, so other screens can match the round button size used here.
 */
private val eventButtonSize = Dimens.dimen36dp

/**
 * Entry composable for the event screen. When showEvent is given, it is cleared to null on back.
 * currentEventId is not used here and is only forwarded to EventDetailsContent.
 */
@Composable
fun EventDetails(eventId: String, showEvent: MutableState<String?>? = null, currentEventId: String = "") {
    // remember has no keys, so the view model and its Toothpick subscope are created once for this
    // composition entry. A later call with a different eventId keeps the first view model.
    val viewModel = remember {
        val scope = KTP.openRootScope().openSubScope(ProgramDetailsViewModel::class.java)
        ProgramDetailsViewModel(scope, eventId)
    }
    // Starts true and is switched to false on back, before showEvent is cleared.
    val isContentVisible = remember { mutableStateOf(true) }
    // rememberSaveable keeps the selected tab across recreation. The starting value 0 points at
    // ABOUT_CHANNEL, which eventTabStringList always puts first.
    val currentTabIndex = rememberSaveable { mutableIntStateOf(0) }
    // Stays null until a tab item sets it. Its eventType decides whether the down key may enter
    // the content, and its value is the target of the AnimatedContent below.
    val currentTab = remember { mutableStateOf<ProgramInfoTab?>(null) }
    // Focus target for the chip row. A second requester, created next, is handed to the tab
    // content so focus can move between the two.
    val tabFocusRequester = remember { FocusRequester() }
    val tabInfoFocusRequester = remember { FocusRequester() }
    // -1 means no event item in the tab content is selected. The down handler sets it to 0 when
    // focus moves into the content.
    val currentItemIndex = rememberSaveable { mutableIntStateOf(-1) }
    val scope = rememberCoroutineScope()

    // The content lambda destructures the loaded state into program details and channel details.
    // Back first hides the content, then clears the caller's showEvent.
    AndroidTvPageStateComposable(
        stateHandler = viewModel.tvStateHandler,
        isContentVisible = isContentVisible,
        handleOnBack = {
            isContentVisible.value = false
            showEvent?.value = null
        }
    ) { (programDetailsState, channelDetails) ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    brush = Brush.verticalGradient(
                        listOf(
                            colorResource(R.color.background_gradient_first_v3),
                            colorResource(R.color.background_gradient_second_v3)
                        )
                    )
                ),
            contentAlignment = androidx.compose.ui.Alignment.TopStart
        ) {
            val programState = programDetailsState.programEvent.info
            val router = LocalRouter.current
            val channelInfo = channelDetails.channelDetails.info

            Column(
                modifier = Modifier.padding(
                    start = contentStartPadding,
                    end = contentStartPadding,
                    top = Dimens.dimen30dp
                ),
                verticalArrangement = Arrangement.spacedBy(Dimens.dimen20dp),
                horizontalAlignment = androidx.compose.ui.Alignment.Start
            ) {
                Text(
                    text = programState.channelName,
                    maxLines = 1,
                    style = MaterialTheme.typography.subtitle1.copy(
                        color = colorResource(R.color.white_v3),
                        fontWeight = FontWeight.Medium,
                        lineHeight = 16.sp
                    )
                )
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = programState.name,
                    style = MaterialTheme.typography.h5.copy(
                        color = colorResource(R.color.white_v3),
                        fontWeight = FontWeight.SemiBold
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 4
                )
                // The single child has weight 1f, so the times column takes the full row width.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
                ) {
                    CurrentEventTimes(
                        Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .wrapContentHeight()
                            .padding(bottom = Dimens.dimen24dp),
                        programState.startAt,
                        programState.endAt,
                        programState.info.catchupPeriod
                    )
                }
                // Each page is a pair whose first value is its EventType. Any FUTURE page enables
                // the next-air tab.
                val isFutureAvailable = programDetailsState.pages.any { it.first == EventType.FUTURE }
                // Catch-up needs both a CATCHUP page and the is_available_records_button_visible
                // resource set to true. A resource set to false hides the records tab even when
                // the data has records.
                val isCatchupAvailable = programDetailsState.pages.any { it.first == EventType.CATCHUP }
                        && booleanResource(R.bool.is_available_records_button_visible)
                // With neither flag set, the tab row and the content area are both left out, and
                // only the header block is shown.
                if (isFutureAvailable || isCatchupAvailable) {
                    // Keyed on Unit, so focus is requested only once, when this branch first
                    // enters composition, and not on each recomposition.
                    LaunchedEffect(Unit) {
                        tabFocusRequester.requestFocus()
                    }
                    // True while the chip row itself has focus. This value is passed to every tab
                    // item.
                    val showFeature = remember { mutableStateOf(false) }
                    // Rebuilt on every composition. For example, with both flags true there are
                    // four tabs, and lastIndex is 3, which bounds the right-key handler.
                    val eventTabList = eventTabStringList(isFutureAvailable, isCatchupAvailable)
                    LazyRow(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .background(
                                color = colorResource(R.color.chips_row_background),
                                shape = CircleShape
                            )
                            .onKeyEvent(
                                down = {
                                    // Move focus into the tab content only when the tab holds events
                                    if (currentTab.value?.eventType != null) {
                                        // Focus is released from the row before the content's
                                        // requester asks for it, so the content's first item can
                                        // become active.
                                        tabFocusRequester.freeFocus()
                                        tabInfoFocusRequester.requestFocus()
                                        currentItemIndex.intValue = 0
                                        true
                                    } else {
                                        // Tabs without an eventType (about channel or about event)
                                        // return false, so the down key is reported as not handled
                                        // here.
                                        false
                                    }
                                },
                                left = {
                                    if (currentTabIndex.intValue > 0) {
                                        // Clamped at 0. The handler still returns true at the left
                                        // edge, so the key counts as handled even when the index
                                        // does not change.
                                        currentTabIndex.intValue = currentTabIndex.intValue - 1
                                    }
                                    true
                                },
                                right = {
                                    if (currentTabIndex.intValue < eventTabList.lastIndex) {
                                        // Clamped at lastIndex. For example, with three tabs,
                                        // pressing right at index 2 leaves the index at 2 and
                                        // still returns true.
                                        currentTabIndex.intValue = currentTabIndex.intValue + 1
                                    }
                                    true
                                }
                            )
                            .onFocusChanged {
                                showFeature.value = it.isFocused
                            }
                            .focusRequester(tabFocusRequester)
                            .focusable(),
                        verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
                    ) {
                        // One EventTabItem is composed per tab, and each receives the same list
                        // and the same shared state objects.
                        items(eventTabList.size) {
                            EventTabItem(
                                eventTabList,
                                currentTabIndex,
                                showFeature,
                                currentTab,
                                Dimens.dimen10dp
                            )
                        }
                    }
                    // Fades between contents each time currentTab changes, using the shared
                    // fadeAnimation spec.
                    AnimatedContent(
                        targetState = currentTab.value,
                        transitionSpec = fadeAnimation(),
                        label = ""
                    ) {
                        // Passes the whole shared state: both focus requesters, the current tab,
                        // the item index and the back-navigation state. The content can therefore
                        // move focus back to the row and change the selection.
                        EventDetailsContent(channelInfo,programState,programDetailsState, scope,tabInfoFocusRequester,tabFocusRequester,currentTab,currentItemIndex, currentEventId,showEvent,router,viewModel)
                    }

                }
            }
        }
    }
}

/**
 * The list is always ABOUT_CHANNEL, then ABOUT_EVENT, then FEATURE only when withFeature is set,
 * then CATCHUP only when withArchive is set. Only FEATURE and CATCHUP are given an eventType
 * (FUTURE and CATCHUP). This must be composable because the labels come from stringResource.
 */
@Composable
private fun eventTabStringList(
    withFeature: Boolean,
    withArchive: Boolean
): List<ProgramInfoTab> {
    // The order of additions sets the indexes that currentTabIndex counts through, so FEATURE is
    // index 2 when present, and CATCHUP is index 2 or 3.
    val infoTabList = mutableListOf<ProgramInfoTab>()
    infoTabList.add(
        ProgramInfoTab(
            infoType = ProgramInfoType.ABOUT_CHANNEL,
            label = stringResource(id = R.string.about_channel)
        )
    )
    infoTabList.add(
        ProgramInfoTab(
            infoType = ProgramInfoType.ABOUT_EVENT,
            label = stringResource(id = R.string.about_event)
        )
    )
    if (withFeature) {
        infoTabList.add(
            ProgramInfoTab(
                infoType = ProgramInfoType.FEATURE,
                label = stringResource(id = R.string.next_air),
                eventType = EventType.FUTURE
            )
        )
    }
    if (withArchive) {
        infoTabList.add(
            ProgramInfoTab(
                infoType = ProgramInfoType.CATCHUP,
                label = stringResource(id = R.string.available_records),
                eventType = EventType.CATCHUP
            )
        )
    }
    return infoTabList
}

/**
 * One row in an event list: date and time on the left and a type-specific round button on the
 * right. Only CATCHUP rows get a focus listener and a click handler through runIf. FUTURE rows and
 * rows of other types are not clickable here. isFocused comes from the caller and only drives the
 * play button's highlight.
 */
@Composable
private fun EventItem(
    eventState: ProgramEventItem,
    onButtonClick: () -> Unit,
    isFocused: Boolean
) {
    val isFocusedBorder = remember { mutableStateOf(false) }
    Row(
        modifier = Modifier
            .padding(vertical = Dimens.dimen10dp)
            .background(
                colorResource(R.color.input_background_v3),
                RoundedCornerShape(Dimens.dimen8dp)
            )
            .fillMaxWidth()
            .runIf(eventState.type == EventType.CATCHUP) {
                onFocusChanged {
                    isFocusedBorder.value = it.isFocused
                }.noRippleClickable(
                    onClick = onButtonClick
                )
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = androidx.compose.ui.Alignment.Top
    ) {
        // Weight 1f lets the times column take the width left over, which pushes the button to the
        // end of the row.
        CurrentEventTimes(
            Modifier
                .padding(start = Dimens.dimen12dp)
                .fillMaxWidth()
                .weight(1f),
            eventState.startAt,
            eventState.endAt,
            eventState.info.catchupPeriod
        )
        // The play button follows the caller's focus flag. The alarm button is always drawn
        // unfocused. Any other event type shows no button.
        when (eventState.type) {
            EventType.CATCHUP -> {
                androidx.compose.foundation.layout.Box(
                    modifier = Modifier
                        .align(androidx.compose.ui.Alignment.CenterVertically),
                    contentAlignment = androidx.compose.ui.Alignment.TopStart
                ) {
                    EventButton(R.drawable.ic_play, isFocused)
                }
            }
            EventType.FUTURE -> {
                androidx.compose.foundation.layout.Box(
                    modifier = Modifier
                        .padding(end = Dimens.dimen12dp)
                        .align(androidx.compose.ui.Alignment.CenterVertically),
                    contentAlignment = androidx.compose.ui.Alignment.TopStart
                ) {
                    EventButton(R.drawable.ic_alarm,false)
                }
            }
            else -> {}
        }
    }
}

fun getEventButtonSize() = eventButtonSize

/**
 * Round icon button that cross-fades whenever isFocused changes. When focused, it shows the active
 * gradient with a white icon. When unfocused, it shows a flat background, built as a gradient of
 * one colour repeated, with an action-coloured icon.
 */
@Composable
private fun EventButton(icon: Int, isFocused: Boolean = false) {
    AnimatedContent(
        targetState = isFocused,
        modifier = Modifier.size(eventButtonSize),
        transitionSpec = { fadeIn() togetherWith fadeOut() },
        label = ""
    ) {
        val brush =  if (it){
            Brush.verticalGradient(
                listOf(
                    colorResource(R.color.active_gradient_first_v3),
                    colorResource(R.color.active_gradient_second_v3)
                )
            )
        } else{
                Brush.verticalGradient(
            listOf(
            colorResource(R.color.filter_background_v3),
                colorResource(R.color.filter_background_v3)
            )
            )
        }
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(50))
                .background(brush = brush),
            contentAlignment = androidx.compose.ui.Alignment.TopStart
        ) {
            Image(
                colorFilter = ColorFilter.tint(colorResource(if (it) R.color.white_v3 else R.color.action_v3)),
                painter = painterResource(id = icon),
                modifier = Modifier
                    .size(23.dp)
                    .align(androidx.compose.ui.Alignment.Center),
                contentDescription = null,
            )
        }
    }

}

/**
 * Description box with a rounded background. A blank description, including one that is only
 * whitespace, is replaced by the description_not_found string.
 */
@Composable
private fun Description(modifier: Modifier = Modifier, description: String = "") {
    Box(
        modifier = modifier.background(
            colorResource(R.color.input_background_v3),
            RoundedCornerShape(Dimens.dimen8dp)
        ), contentAlignment = androidx.compose.ui.Alignment.TopStart
    ) {
        Text(
            modifier = Modifier
                .borderIfFocused()
                .padding(Dimens.dimen14dp),
            text = if (description.isBlank()) stringResource(id = R.string.description_not_found) else description,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.subtitle2.copy(
                color = colorResource(id = R.color.white_v3),
                fontWeight = FontWeight.Normal
            )
        )
    }
}

/**
 * Stacks the start date, the start-to-end time range and, when a catch-up period exists, the
 * deadline for watching the recording. Only startAt supplies the date, so an event that crosses
 * midnight shows its start day.
 */
@Composable
private fun CurrentEventTimes(
    modifier: Modifier,
    startAt: Date,
    endAt: Date,
    catchupPeriod: PeriodItem?
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(Dimens.dimen10dp),
        horizontalAlignment = androidx.compose.ui.Alignment.Start
    ) {
        CurrentEventTimesItems(
            R.drawable.ic_calendar,
            programDateFormat.format(startAt)
        )
        CurrentEventTimesItems(
            R.drawable.ic_clock,
            simpleTimeFormat.format(startAt) + " - " + simpleTimeFormat.format(endAt)
        )
        // A null period adds no deadline line at all.
        catchupPeriod?.let {
            // The deadline is counted from the start, not the end. For example, an event starting
            // at 20:00 on 5 March with a seven-day period gives "12 March, 20:00".
            val availableUntil = Date(startAt.time + it.toTimeInterval(TimeUnit.MILLISECONDS))
            Text(
                stringResource(R.string.catchup_available_until, programDateTimeFormat.format(availableUntil)),
                textAlign = TextAlign.Start,
                style = MaterialTheme.typography.subtitle2.copy(
                    color = colorResource(id = R.color.light_purple_v3),
                    fontWeight = FontWeight.Normal
                )
            )
        }
    }
}

/**
 * Icon-and-text line used for both the date and the time range. The text fills the remaining width
 * and is left-aligned.
 */
@Composable
private fun CurrentEventTimesItems(icon: Int, timeString: String) {
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.spacedBy(Dimens.dimen4dp),
        verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(id = icon),
            modifier = Modifier.size(Dimens.dimen24dp),
            contentDescription = null
        )
        Text(
            modifier = Modifier.fillMaxWidth(),
            text = timeString,
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.subtitle2.copy(
                color = colorResource(id = R.color.white_v3),
                fontWeight = FontWeight.Normal
            )
        )
    }
}
