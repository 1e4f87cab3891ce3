package by.a1.smartphone.screens.channelDetails

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScrollableTabRow
import androidx.compose.material.Tab
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.core.text.HtmlCompat
import by.a1.common.api.offline.OfflineModeManager
import by.a1.common.content.accessability.isReadyToWatch
import by.a1.common.content.accessability.handleWatchAvailabilityData
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.channels.ChannelDetailState
import by.a1.common.content.channels.ChannelDetailsItem
import by.a1.common.content.channels.ChannelDetailsViewModel
import by.a1.common.content.events.EventType
import by.a1.common.content.events.items.Day
import by.a1.common.content.events.items.DayScrollInfo
import by.a1.common.content.events.items.DaysRange
import by.a1.common.content.events.items.EventsByDay
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.helpers.time.UiDateHelper
import by.a1.smartphone.R
import by.a1.smartphone.screens.main.MainActivity
import by.a1.smartphone.screens.playerNew.components.pip.findActivity
import by.a1.smartphone.screens.playerNew.state.MinimizableState
import by.a1.smartphone.screens.programDetails.ProgramDetailsFragmentArgs
import coil.compose.AsyncImage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * The channel page: its header (logo, name, sending to a TV, bookmark, access notice) above the
 * programme guide by day. While the expanded player shows this channel, the page starts below
 * its 16:9 frame. Tapping the header opens the description.
 */
@Composable
fun Channel(data: ChannelDetailsViewModel, onClickDescription: () -> Unit) {
    val content by data.stateHandler.contentFlow.collectAsState(data.stateHandler.state.value.getData())
    val state = content ?: return
    val activity = LocalContext.current.findActivity() as MainActivity
    val overlayState by activity.overlayPlayerState.collectAsState()
    val isPlayerOnTop = overlayState.minimizableState is MinimizableState.Shown.Expanded &&
        overlayState.playerContent?.contentIdentity == state.identity

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.background),
    ) {
        if (isPlayerOnTop) {
            Spacer(modifier = Modifier.fillMaxWidth().aspectRatio(16f / 9f))
        }
        ChannelHeader(
            screenSharingIsEnable = data.screenSharingIsEnable(),
            modifier = Modifier.clickable(onClick = onClickDescription),
            details = state.channelDetails,
            isBookmarked = state.channelDetails.isFavorite == true,
            availability = state.availability,
            onBookmarkClick = { data.toggleBookmark(state.channelDetails) },
            onBuyPackageClick = { data.pausePlaying() },
        )
        Epg(
            eventsByDayList = state.channelDetails.eventsByDayList,
            epgDaysFlow = data.epgDaysFlow,
            onEventMoreClick = { event ->
                activity.router.mainNavController.navigate(
                    R.id.destinationProgramDetailsFragment,
                    ProgramDetailsFragmentArgs(event.id, event.channelId).toBundle(),
                )
            },
            onEventIconClick = { event ->
                when (event.type) {
                    // A catch-up opens the programme and plays it.
                    EventType.CATCHUP -> activity.router.mainNavController.navigate(
                        R.id.destinationProgramDetailsFragment,
                        ProgramDetailsFragmentArgs(event.id, event.channelId, autoplay = true).toBundle(),
                    )
                    EventType.FUTURE, EventType.FUTURE_WITH_REMINDER -> data.toggleReminder(event)
                    else -> Unit
                }
            },
        )
    }
}

/**
 * The description alone, over the whole page; tapping its header closes it.
 */
@Composable
fun ChannelOnlyDescription(data: ChannelDetailsViewModel, goBack: () -> Unit) {
    val content by data.stateHandler.contentFlow.collectAsState(data.stateHandler.state.value.getData())
    val state = content ?: return
    Box(modifier = Modifier.fillMaxSize()) {
        with(ChannelOnlyDescriptionContent(model = data, onDescriptionClick = goBack, state = state)) { Content() }
    }
}

/**
 * Logo, name, the send-to-TV and bookmark buttons, the access notice with its action, and the
 * description.
 */
@Composable
fun ChannelHeader(
    screenSharingIsEnable: Boolean,
    modifier: Modifier = Modifier,
    details: ChannelDetailsItem,
    isBookmarked: Boolean,
    availability: WatchAvailabilityState,
    onBookmarkClick: () -> Unit,
    onBuyPackageClick: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val info = remember(details) { mutableStateOf(details.info) }
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            details.info.logoUrl?.let { logoUrl ->
                AsyncImage(
                    model = logoUrl,
                    contentDescription = null,
                    modifier = Modifier.size(32.dp),
                )
                Spacer(modifier = Modifier.size(8.dp))
            }
            Text(
                text = details.info.nameWithPosition,
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colors.onBackground,
                style = MaterialTheme.typography.h6,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            if (screenSharingIsEnable) {
                IconButton(onClick = { scope.launch { ShowAvailableDevicesAction(details, info)() } }) {
                    Icon(painterResource(R.drawable.ic_screen_sharing), contentDescription = null)
                }
            }
            IconButton(onClick = onBookmarkClick) {
                Icon(
                    painter = painterResource(if (isBookmarked) R.drawable.ic_bookmark_filled else R.drawable.ic_bookmark_border),
                    contentDescription = null,
                )
            }
        }
        // The notice of a blocked channel, with its action where the block can be bought off.
        if (!isReadyToWatch(availability)) {
            val notice = remember(availability, details) {
                availability.handleWatchAvailabilityData(context, details.id, null, null)
            }
            notice?.description?.let { description ->
                Text(text = description, color = MaterialTheme.colors.error, style = MaterialTheme.typography.caption)
            }
            if (availability is WatchAvailabilityState.PurchaseRequired || availability is WatchAvailabilityState.UnpaidSubscription) {
                notice?.acceptButtonText?.let { actionText ->
                    TextButton(onClick = onBuyPackageClick) { Text(actionText) }
                }
            }
        }
        val description = remember(details.info.descriptionHtml) {
            HtmlCompat.fromHtml(details.info.descriptionHtml, HtmlCompat.FROM_HTML_MODE_COMPACT).toString().trim()
        }
        if (description.isNotEmpty()) {
            Text(
                text = description,
                modifier = Modifier.padding(top = 8.dp),
                color = MaterialTheme.colors.onBackground,
                style = MaterialTheme.typography.body2,
                maxLines = 3,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/**
 * The programme guide: a tab per day over one list of all days. The days on screen are asked for
 * when their events are not loaded yet; the first visible day selects its tab, and a tab click
 * scrolls to its day (today: to the programme on air).
 */
@Composable
fun Epg(
    eventsByDayList: List<EventsByDay>,
    epgDaysFlow: MutableStateFlow<DaysRange>,
    onEventMoreClick: (ProgramEventItem) -> Unit,
    onEventIconClick: (ProgramEventItem) -> Unit,
) {
    if (eventsByDayList.isEmpty()) return
    val days = remember(eventsByDayList) { mutableStateListOf(*eventsByDayList.toTypedArray()) }
    val eventsListState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    val selectedTab = remember { mutableIntStateOf(eventsByDayList.indexOfFirst { it.day.isToday() }.coerceAtLeast(0)) }
    val selectedEvent = remember(eventsByDayList) { mutableIntStateOf(-1) }
    val isOffline = OfflineModeManager.offlineStateFlow().collectAsState()
    val dayIndexToScrollInfo = remember { Ref.ObjectRef<Map<Int, DayScrollInfo>>().apply { element = emptyMap() } }
    dayIndexToScrollInfo.element = remember(eventsByDayList) { scrollInfoByDay(eventsByDayList) }
    // Running event counts before each day, so every event has one index over the whole list.
    val dayOffsets = remember(eventsByDayList) {
        eventsByDayList.runningFold(0) { count, day -> count + (day.events?.size ?: 0) }
    }

    // Opens on the selected day once its rows exist.
    LaunchedEffect(Unit) {
        snapshotFlow { eventsListState.layoutInfo.totalItemsCount }.first { it > 0 }
        scrollToTab(eventsListState, selectedTab.intValue, dayIndexToScrollInfo.element)
    }
    // Also re-checked when the rows are first laid out, so the days shown at start get loaded.
    LaunchedEffect(eventsListState, days) {
        val daySelector = EpgDaySelector<Unit>(eventsListState, dayIndexToScrollInfo, days, epgDaysFlow, isOffline, selectedTab)
        snapshotFlow { eventsListState.firstVisibleItemIndex to eventsListState.layoutInfo.totalItemsCount }
            .map { (firstVisible, _) -> firstVisible }
            .collect(daySelector)
    }

    Column(modifier = Modifier.fillMaxSize()) {
        DayTabs(
            days = days,
            selectedTab = selectedTab.intValue.coerceIn(0, days.lastIndex),
            onTabClick = { index ->
                selectedTab.intValue = index
                scope.launch { EpgTabScrollEffect(eventsListState, selectedTab, dayIndexToScrollInfo)() }
            },
        )
        LazyColumn(modifier = Modifier.fillMaxSize(), state = eventsListState) {
            days.forEachIndexed { dayIndex, eventsByDay ->
                item { DayTitle(eventsByDay) }
                val events = eventsByDay.events
                if (events == null) {
                    item { EventPlaceHolder() }
                } else {
                    items(events.size) { index ->
                        DayEventItem(index, dayOffsets, dayIndex, events, selectedEvent, onEventMoreClick, onEventIconClick)
                    }
                }
            }
        }
    }
}

@Composable
private fun DayTabs(days: SnapshotStateList<EventsByDay>, selectedTab: Int, onTabClick: (Int) -> Unit) {
    ScrollableTabRow(
        selectedTabIndex = selectedTab,
        backgroundColor = MaterialTheme.colors.background,
        edgePadding = 0.dp,
    ) {
        days.forEachIndexed { index, eventsByDay ->
            Tab(
                selected = index == selectedTab,
                onClick = { onTabClick(index) },
            ) {
                Text(
                    text = getTitle(eventsByDay.day, true),
                    modifier = Modifier.padding(vertical = 8.dp),
                    color = if (index == selectedTab) MaterialTheme.colors.primary else MaterialTheme.colors.onBackground,
                    style = MaterialTheme.typography.subtitle2,
                )
            }
        }
    }
}

/**
 * "Today" or the day of the week, then the day of the month, on a second line or after a comma.
 */
@Composable
fun getTitle(day: Day, withNewLine: Boolean): String {
    val dayName = if (day.isToday()) stringResource(R.string.today) else UiDateHelper.getDayOfWeek(day.middleOfTheDay)
    val separator = if (withNewLine) "\n" else ", "
    return dayName + separator + UiDateHelper.getDayOfMonth(day.middleOfTheDay)
}

/**
 * One programme: start time and name, its action icon, and when selected its description with a
 * link to the programme's page.
 */
@Composable
fun Event(
    event: ProgramEventItem,
    isSelected: Boolean,
    onItemClick: () -> Unit,
    onMoreClick: (ProgramEventItem) -> Unit,
    onIconButtonClick: (ProgramEventItem) -> Unit,
) {
    val timeFormat = android.text.format.DateFormat.getTimeFormat(LocalContext.current)
    val color = when (event.type) {
        EventType.CURRENT -> MaterialTheme.colors.primary
        EventType.PAST, EventType.CATCHUP -> MaterialTheme.colors.onBackground.copy(alpha = 0.6f)
        else -> MaterialTheme.colors.onBackground
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onItemClick)
            .padding(horizontal = 16.dp, vertical = 10.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.Top,
        ) {
            Text(text = timeFormat.format(event.startAt), color = color, style = MaterialTheme.typography.body2)
            Text(text = event.name, modifier = Modifier.weight(1f), color = color, style = MaterialTheme.typography.body2)
            // Only catch-ups and coming programmes have an action.
            if (event.type == EventType.CATCHUP || event.type.isFuture()) {
                Image(
                    painter = painterResource(event.type.iconRes()),
                    contentDescription = stringResource(event.type.contentDescriptionRes()),
                    modifier = Modifier
                        .size(24.dp)
                        .clickable { onIconButtonClick(event) },
                )
            }
        }
        if (isSelected) {
            Text(
                text = HtmlCompat.fromHtml(event.descriptionHtml, HtmlCompat.FROM_HTML_MODE_COMPACT).toString().trim(),
                modifier = Modifier.padding(top = 4.dp),
                color = MaterialTheme.colors.onBackground,
                maxLines = 4,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.body2,
            )
            Text(
                text = stringResource(R.string.more),
                modifier = Modifier
                    .align(Alignment.End)
                    .clickable { onMoreClick(event) }
                    .padding(4.dp),
                color = MaterialTheme.colors.secondary,
                style = MaterialTheme.typography.body2,
            )
        }
    }
}

/**
 * The row of a day whose events are still loading.
 */
@Composable
private fun EventPlaceHolder() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 10.dp)
            .height(14.dp)
            .background(MaterialTheme.colors.onBackground.copy(alpha = 0.1f)),
    )
}

/**
 * List rows per day: its title row, then its events or one loading row. Today scrolls to the
 * programme on air (the last one already started), other days to their first row after the title.
 */
private fun scrollInfoByDay(eventsByDayList: List<EventsByDay>): Map<Int, DayScrollInfo> {
    var firstRow = 0
    return buildMap {
        eventsByDayList.forEachIndexed { index, eventsByDay ->
            val events = eventsByDay.events
            val rows = (events?.size ?: 1) + 1
            val offsetInDay = if (eventsByDay.day.isToday() && events != null) {
                events.indexOfLast { !it.type.isFuture() } + 1
            } else {
                1
            }
            put(index, DayScrollInfo(eventIndexesRange = firstRow until firstRow + rows, indexToScroll = firstRow + offsetInDay))
            firstRow += rows
        }
    }
}

/**
 * Asks for the days on screen whose events are not loaded yet, as one range from the first to the
 * last of them. Offline, an empty range is set instead. Skipped while the rows are not measured.
 */
internal fun loadDaysIfNeeded(
    eventsListState: LazyListState,
    dayIndexToScrollInfo: Map<Int, DayScrollInfo>,
    eventsByDayList: SnapshotStateList<EventsByDay>,
    epgDaysFlow: MutableStateFlow<DaysRange>,
    isOffline: Boolean,
) {
    if (isOffline) {
        epgDaysFlow.value = DaysRange.emptyDaysRange
        return
    }
    val visibleItems = eventsListState.layoutInfo.visibleItemsInfo
    if (visibleItems.isEmpty() || visibleItems.any { it.size == 0 }) return
    val daysToLoad = visibleItems
        .mapNotNull { item -> dayIndexToScrollInfo.entries.find { item.index in it.value.eventIndexesRange }?.key }
        .toSet()
        .filter { eventsByDayList[it].events == EventsByDay.isNotLoaded }
    if (daysToLoad.isNotEmpty()) {
        epgDaysFlow.value = DaysRange.create(eventsByDayList[daysToLoad.first()].day, eventsByDayList[daysToLoad.last()].day)
    }
}

/**
 * Scrolls to the row the day opens on; a day without scroll info is left alone.
 */
internal suspend fun scrollToTab(
    eventsListState: LazyListState,
    selectedTab: Int,
    dayIndexToScrollInfo: Map<Int, DayScrollInfo>,
) {
    eventsListState.scrollToItem(dayIndexToScrollInfo[selectedTab]?.indexToScroll ?: return)
}
