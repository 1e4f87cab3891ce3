/*
 * Renders a channel's details screen in Compose. The top is a header with logo, name, favorite
 * switch, availability warning and an HTML description that can be hidden. Below it is a program
 * guide: a row of day tabs over one lazy list of events. Channel passes the view model's state to
 * the header and to Epg. Epg lays each day out as a title item followed by its events, or by one
 * placeholder when the events are null. It keeps the selected tab and the list scroll matched in
 * both directions, and writes the span of visible, unloaded days into epgDaysFlow. EventsList
 * provides the time format that Event reads.
 */
package com.talnemex.smartphone.screens.channelDetails

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScrollableTabRow
import androidx.compose.material.Tab
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material.Text
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.navigation.NavController
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.talnemex.common.api.offline.OfflineModeManager
import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.content.channels.ChannelDetailState
import com.talnemex.common.content.channels.ChannelDetailsInfoItem
import com.talnemex.common.content.channels.ChannelDetailsViewModel
import com.talnemex.common.content.events.EventType
import com.talnemex.common.content.events.items.Day
import com.talnemex.common.content.events.items.DayScrollInfo
import com.talnemex.common.content.events.items.DaysRange
import com.talnemex.common.content.events.items.EventsByDay
import com.talnemex.common.content.events.items.ProgramEventItem
import com.talnemex.common.helpers.time.DateFormatHelper
import com.talnemex.common.player.PlayerRequest
import com.talnemex.common.player.RelatedContentContext
import com.talnemex.common.player.states.PlayerInitialContent
import com.talnemex.common.ui.pagestate.PageState
import com.talnemex.common.ui.watchAvailability.WatchAvailabilityWarning
import com.talnemex.common.utils.tabContent
import com.talnemex.common.utils.textPrimary
import com.talnemex.common.utils.textSecondary
import com.talnemex.smartphone.screens.base.LocalIsLightTheme
import com.talnemex.smartphone.screens.base.LocalRouter
import com.talnemex.smartphone.screens.player.MinimizableState
import com.talnemex.smartphone.screens.player.compose.localActivity
import com.talnemex.smartphone.util.composables.ContentWithNestedViews
import com.talnemex.smartphone.util.composables.FavoriteSwitch
import com.talnemex.smartphone.util.composables.WatchAvailabilityButtonHandler
import com.talnemex.smartphone.util.composables.lazyColumnBottomContentPadding
import com.talnemex.smartphone.util.toAnnotated
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import resources.AppColors
import resources.AppIcons
import resources.Dimens
import resources.StringResources
import java.text.DateFormat
import kotlin.random.Random

/**
 * Dark, lighter and dark stops for the placeholder shimmer; EventPlaceHolder moves the gradient's
 * end across them.
 */
private val gradientColors = listOf(
    Color.Black.copy(.9f),
    Color.Black.copy(.2f),
    Color.Black.copy(.9f)
)
/**
 * Has no default, so reading it outside a provider throws. Only EventsList provides it, so Event
 * must be composed inside EventsList.
 */
private val LocalDateFormatProvider = staticCompositionLocalOf<DateFormat> { error("No DateFormat provided") }
/**
 * These two transition locals are private to this file and nothing here provides them. Both always
 * resolve to None, so descriptions and event details appear and vanish without animation.
 */
private val LocalEnterTransitionProvider = staticCompositionLocalOf<EnterTransition> { EnterTransition.None }
private val LocalExitTransitionProvider = staticCompositionLocalOf<ExitTransition> { ExitTransition.None }

/**
 * Connects the view model to ContentWithNestedViews: the header gets the channel info and the
 * favorite toggle, and the content gets the program guide. isEpgExist starts true, so the header
 * first renders with its description hidden. The content lambda then sets it from the loaded days,
 * and the header and the description toggle read the new value when they next recompose.
 */
@Composable
fun Channel(data: ChannelDetailsViewModel, onDescriptionClick: () -> Unit) {
    val overlayState by localActivity.current.playerOverlayState.collectAsState()
    val playerState = overlayState.minimizableState
    val navController = LocalRouter.current.navController
    val isIdle = data.autoplay || playerState is MinimizableState.Hidden
    var isEpgExist by remember { mutableStateOf(true) }
    var isOneEventEpg by remember { mutableStateOf(false) }

    val isExpanded = playerState is MinimizableState.Hidden ||
            playerState is MinimizableState.Shown.Transition ||
            playerState is MinimizableState.Shown.Collapsed

    // The header is collapsed whenever an EPG exists, so its description shows only when there is
    // none. With an EPG, a description toggle is forwarded to onDescriptionClick; without one, it
    // is ignored. The content copies the days into a snapshot list remembered by the source list,
    // so a new list from the state gives Epg a new instance, and that new instance re-keys Epg's
    // remembered maps and event selection.
    ContentWithNestedViews(
        data,
        data.stateHandler,
        isIdle,
        isExpanded,
        false,
        header = { state, _ ->
            ChannelHeader(
                details = state.channelDetails.info,
                isCollapsed = isEpgExist,
                isFavorite = state.channelDetails.isFavorite == true,
                availability = state.availability,
                onFavoriteClick = { data.toggleFavorite(state) }
            )
        },
        onDescriptionToggled = { if (isEpgExist) onDescriptionClick() },
        content = { state ->
            isEpgExist = state.channelDetails.eventsByDayList.isNotEmpty()
            isOneEventEpg = checkSingleEventEpg(state.channelDetails.eventsByDayList)
            val eventsByDayList = state.channelDetails.eventsByDayList
            val eventsByDays =
                remember(eventsByDayList) { mutableStateListOf(*eventsByDayList.toTypedArray()) }
            Epg(
                eventsByDayList = eventsByDays,
                onEventIconClick = { event ->
                    onProgramEventClick(event, data, navController, state)
                },
                onEventMoreClick = { event ->
                    openProgramDetails(navController, event, state)
                },
                epgDaysFlow = data.epgDaysFlow,
                description = state.channelDetails.info.descriptionHtml,
                isOneEventEpg = isOneEventEpg
            )
        }
    )
}

// True when exactly one day has events and that day has a single event
private fun checkSingleEventEpg(eventsByDayList: List<EventsByDay>): Boolean {
    // Days with null or empty events are skipped, and any day with two or more events ends the
    // check with false. Examples: [null, [a], []] gives true; [[a], [b]] gives false because two
    // days count; [[a, b]] gives false at once; an empty list gives false.
    var singleEventCount = 0
    eventsByDayList.forEach { eventsByDay ->
        if (!eventsByDay.events.isNullOrEmpty()) {
            if (eventsByDay.events!!.size > 1) {
                return false
            }
            singleEventCount++
        }
    }
    return singleEventCount == 1
}

/**
 * Shows only the header, always expanded and clickable as a whole to call onDescriptionClick,
 * inside WatchAvailabilityButtonHandler together with a player request for this channel.
 */
@Composable
fun ChannelOnlyDescription(
    data: ChannelDetailsViewModel,
    onDescriptionClick: () -> Unit
) {
    PageState(data.stateHandler) { state ->
        val currentState by rememberUpdatedState(state)
        val availability = state.availability
        // The request names the content by the state's identity; a missing related-content context
        // falls back to RelatedContentContext.Empty.
        val request = PlayerRequest(
            PlayerInitialContent.ByContentIdentity(currentState.identity),
            data.relatedContentContext ?: RelatedContentContext.Empty,
            true
        )
        val identity = state.identity
        WatchAvailabilityButtonHandler(
            data,
            availability,
            identity,
            false,
            request,
            content = { _ ->
                ChannelHeader(
                    modifier = Modifier.clickable(onClick = onDescriptionClick),
                    details = state.channelDetails.info,
                    isCollapsed = false,
                    isFavorite = state.channelDetails.isFavorite == true,
                    availability = state.availability,
                    onFavoriteClick = { data.toggleFavorite(state) }
                )
            }
        )
    }
}

@Composable
fun ChannelDescription(
    text: String,
    isVisible: Boolean
) {
    AnimatedVisibility(
        visible = isVisible,
        enter = LocalEnterTransitionProvider.current,
        exit = LocalExitTransitionProvider.current
    ) {
        // The description's HTML is converted once per text value, so the conversion reruns only
        // when the string changes.
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(top = 8.dp),
            text = remember(text) { text.toAnnotated() },
            color = MaterialTheme.colors.textSecondary,
            style = MaterialTheme.typography.body2
        )
    }
}

@Composable
fun ChannelHeader(
    modifier: Modifier = Modifier,
    details: ChannelDetailsInfoItem,
    isCollapsed: Boolean,
    isFavorite: Boolean,
    availability: WatchAvailabilityState,
    onFavoriteClick: () -> Unit
) {
    // verticalScroll lets the header's content scroll when it is taller than the space it is
    // given.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp, vertical = 8.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                modifier = Modifier.wrapContentWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // When the theme has no logo image, neither the logo nor its 8dp gap is drawn, and
                // the name starts at the left edge.
                details.logo.getImage(LocalIsLightTheme.current)?.let { image ->
                    val density = LocalDensity.current
                    // The 32dp box is converted to pixels for the current density, so the
                    // requested image matches the drawn size; on a 3x density screen both
                    // dimensions are 96.
                    val imageUrl = image.getImageUrl(
                        with(density) { 32.dp.roundToPx() },
                        with(density) { 32.dp.roundToPx() }
                    )
                    // The placeholder shows while the logo loads and also replaces it when loading
                    // fails.
                    val painter = rememberAsyncImagePainter(
                        model = ImageRequest.Builder(LocalContext.current)
                            .data(imageUrl)
                            .placeholder(AppIcons.logoPlaceholder)
                            .error(AppIcons.logoPlaceholder)
                            .build()
                    )
                    Image(
                        painter = painter,
                        contentDescription = null,
                        modifier = Modifier.size(32.dp)
                    )
                    Spacer(Modifier.size(8.dp))
                }
                Text(
                    text = details.name,
                    modifier = Modifier.wrapContentWidth(),
                    color = MaterialTheme.colors.textPrimary,
                    style = MaterialTheme.typography.h6
                )
            }
            FavoriteSwitch(isFavorite, onFavoriteClick)
        }
        WatchAvailabilityWarning(
            state = availability,
        )
        ChannelDescription(
            text = details.descriptionHtml,
            isVisible = !isCollapsed
        )
    }
}

@Composable
fun Epg(
    eventsByDayList: SnapshotStateList<EventsByDay>,
    onEventIconClick: (ProgramEventItem) -> Unit,
    onEventMoreClick: (ProgramEventItem) -> Unit,
    epgDaysFlow: MutableStateFlow<DaysRange>,
    description: String,
    isOneEventEpg: Boolean
) {
    // When every day is still not loaded, only the channel description is shown, and no tabs or
    // list are composed. This also applies to an empty list, because all is then true.
    if (eventsByDayList.all { it.events == EventsByDay.isNotLoaded }) {
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(dimensionResource(Dimens.epgPadding)),
            text = remember(description) { description.toAnnotated() },
            color = colorResource(AppColors.past),
            style = MaterialTheme.typography.body2
        )
        return
    }
    Column(modifier = Modifier.fillMaxSize()) {
        val scope = rememberCoroutineScope()
        val listState = rememberLazyListState()
        // Starts on today's tab. With no today, the index is -1: it is clamped to 0 for the tabs
        // and the list, and scrollToDayIndex finds no entry and does not scroll. The value is not
        // keyed, so the choice persists when a new day list arrives.
        var selectedTab by remember {
            mutableStateOf(eventsByDayList.indexOfFirst { it.day.isToday() })
        }
        // Stays empty in one-event mode, where the list shows only the selected day and no scroll
        // syncing runs.
        var dayIndexToScrollInfo: Map<Int, DayScrollInfo> = LinkedHashMap()
        if (!isOneEventEpg) {
            val isOffline by OfflineModeManager.offlineStateFlow().collectAsState()
            // Maps each day index to its slice of the flat list that EventsList builds: one title
            // item plus the events, or plus one placeholder when events are null. Example: day 0
            // with 3 events gets 0 until 4 and scrolls to 1. If day 1 is today, with 5 events of
            // which the first 2 are not future, it gets 4 until 10 and scrolls to 4 + 1 + 1 = 6,
            // its second event.
            dayIndexToScrollInfo = remember(eventsByDayList) {
                var eventItemsIndexCount = 0
                buildMap {
                    eventsByDayList.forEachIndexed { index, eventsByDay ->
                        val events = eventsByDay.events
                        // indexToScroll - index of the last non-future event for today or first event for other days
                        val indexToScroll = if (eventsByDay.day.isToday() && events != null) {
                            // The +1 skips the day's title. If every event is in the future,
                            // indexOfLast is -1 and the target is the title itself.
                            events.indexOfLast { !it.isFuture() } + 1
                        } else {
                            1
                        }
                        // eventIndexesRange - the day's part of [dayTitle, event, event, dayTitle, event, ...]
                        put(
                            index,
                            DayScrollInfo(
                                eventIndexesRange = eventItemsIndexCount until
                                        eventItemsIndexCount + (events?.size ?: 1) + 1,
                                indexToScroll = indexToScroll + eventItemsIndexCount
                            )
                        )
                        // Advances by the same count as the slice, so the next day starts right
                        // after this one.
                        eventItemsIndexCount += (events?.size ?: 1) + 1
                    }
                }
            }
            // Reruns when the map or the offline state changes. It first requests any visible
            // unloaded days, then scrolls to the selected day's target item in a child coroutine.
            LaunchedEffect(dayIndexToScrollInfo, isOffline) {
                syncDaysRange(listState, dayIndexToScrollInfo, eventsByDayList, epgDaysFlow, isOffline)
                launch {
                    scrollToDayIndex(listState, selectedTab, dayIndexToScrollInfo)
                }
            }
            LaunchedEffect(listState, dayIndexToScrollInfo, isOffline) {
                // drop(1) skips the initial not-scrolling value, so the work runs only when a
                // scroll ends. Unloaded visible days are then requested, and the tab moves to the
                // day whose slice holds the first visible item, title included.
                snapshotFlow { listState.isScrollInProgress }
                    .drop(1)
                    .collect { isScrolling ->
                        if (!isScrolling) {
                            syncDaysRange(listState, dayIndexToScrollInfo, eventsByDayList, epgDaysFlow, isOffline)
                            val firstVisibleIndex = listState.firstVisibleItemIndex
                            dayIndexToScrollInfo.entries
                                .find { firstVisibleIndex in it.value.eventIndexesRange }
                                ?.let { selectedTab = it.key }
                        }
                    }
            }
        }
        val daysList = eventsByDayList.takeIf { it.isNotEmpty() }?.map { it.day }
        if (daysList != null) {
            val daysSnapshotList = remember(daysList) { mutableStateListOf(*daysList.toTypedArray()) }
            // selectedTab is clamped into the tab range because the tab row's indicator indexes
            // tab positions with it.
            DayTabs(
                days = daysSnapshotList,
                selectedTab = selectedTab.coerceIn(0, daysList.lastIndex),
                onTabClick = { index ->
                    selectedTab = index
                    if (!isOneEventEpg) {
                        // Tab clicks scroll only in multi-day mode; in one-event mode the list
                        // shows just the clicked day instead.
                        scope.launch {
                            scrollToDayIndex(
                                listState,
                                index,
                                dayIndexToScrollInfo
                            )
                        }
                    }
                })
        }
        // Clamped at 0, so one-event mode shows the first day when no today was found.
        EventsList(
            listState = listState,
            eventsByDayList = eventsByDayList,
            onEventIconClick = onEventIconClick,
            onEventMoreClick = onEventMoreClick,
            isOneEventEpg = isOneEventEpg,
            selectedTab = selectedTab.coerceAtLeast(0)
        )
    }
}

private suspend fun scrollToDayIndex(
    listState: LazyListState,
    dayIndex: Int,
    dayIndexToScrollInfo: Map<Int, DayScrollInfo>
) {
    // A day without an entry, such as index -1, returns before scrolling.
    listState.scrollToItem(dayIndexToScrollInfo[dayIndex]?.indexToScroll ?: return)
}

// Requests loading of the visible days whose events are not loaded yet
private fun syncDaysRange(
    listState: LazyListState,
    dayIndexToScrollInfo: Map<Int, DayScrollInfo>,
    eventsByDayList: SnapshotStateList<EventsByDay>,
    epgDaysFlow: MutableStateFlow<DaysRange>,
    isOffline: Boolean
) {
    // When offline, the requested range is reset to the empty range instead of asking for days.
    if (isOffline) {
        epgDaysFlow.value = DaysRange.emptyDaysRange
    } else {
        // The result is null, and nothing is requested, while any visible item still has size 0.
        // Each other visible item maps to the day whose slice holds it. The slice's first index is
        // excluded, so a visible day title alone does not request its day.
        val loadedDayIndexes =
            listState.layoutInfo.visibleItemsInfo.takeIf { list -> list.none { it.size == 0 } }
                ?.mapNotNull { itemInfo ->
                    dayIndexToScrollInfo.entries.find {
                        itemInfo.index in IntRange(
                            it.value.eventIndexesRange.first + 1,
                            it.value.eventIndexesRange.last
                        )
                    }?.key
                }
        // toSet drops repeated days but keeps the order they were first seen, which follows the
        // ascending order of the visible items.
        val indexesWithoutEvents = loadedDayIndexes?.toSet()?.filter {
            eventsByDayList[it].events == EventsByDay.isNotLoaded
        } ?: emptyList()
        // Requests one range from the lowest to the highest unloaded visible day, so loaded days
        // between them fall inside it. Example: visible unloaded days 2 and 4 give day 2 to day 4.
        // With no unloaded day, the flow keeps its current value.
        indexesWithoutEvents.takeIf { it.isNotEmpty() }?.let {
            epgDaysFlow.value = eventsByDayList[indexesWithoutEvents.first()].day
                .rangeTo(eventsByDayList[indexesWithoutEvents.last()].day)
        }
    }
}

@Composable
fun DayTabs(
    days: SnapshotStateList<Day>,
    selectedTab: Int,
    onTabClick: (Int) -> Unit
) {
    // The measured height of the tab row, zero until the first layout. It is passed to every tab
    // so that all tabs match the row's height.
    var tabRowSize by remember { mutableStateOf(IntSize.Zero) }
    // zIndex draws the tab row above the siblings it overlaps.
    ScrollableTabRow(
        selectedTabIndex = selectedTab,
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .onSizeChanged { tabRowSize = it }
            .zIndex(1f),
        backgroundColor = MaterialTheme.colors.onBackground,
        contentColor = MaterialTheme.colors.tabContent,
        edgePadding = 0.dp,
        indicator = { tabPositions ->
            TabRowDefaults.Indicator(
                modifier = Modifier.tabIndicatorOffset(tabPositions[selectedTab]),
                color = MaterialTheme.colors.secondary
            )
        }
    ) {
        // key(day) ties each tab's composition to its day rather than to its position.
        days.forEachIndexed { index, day ->
            key(day) {
                DayTab(
                    text = day.getTitle(),
                    isSelected = selectedTab == index,
                    height = tabRowSize.height,
                    onClick = { onTabClick(index) }
                )
            }
        }
    }
}

@Composable
fun DayTab(
    text: String,
    isSelected: Boolean,
    height: Int,
    onClick: () -> Unit,
) {
    // Each tab is a third of the screen width, for example 120dp on a 360dp screen, so about three
    // days fit before the row scrolls.
    Tab(
        selected = isSelected,
        onClick = onClick,
        modifier = Modifier
            .wrapOrExactHeight(height)
            .width((LocalConfiguration.current.screenWidthDp / 3).dp)
            .background(colorResource(AppColors.tabBackground))
    ) {
        val color = if (isSelected) colorResource(AppColors.primary) else colorResource(AppColors.secondary)
        Text(
            modifier = Modifier
                .wrapContentWidth()
                .padding(vertical = dimensionResource(Dimens.tabPadding)),
            text = text,
            color = color,
            style = MaterialTheme.typography.subtitle2,
            textAlign = TextAlign.Center
        )
    }
}

// Exact height when a positive pixel height is known, otherwise wraps the content
@Composable
private fun Modifier.wrapOrExactHeight(height: Int): Modifier =
    if (height > 0) this.height(with(LocalDensity.current) { height.toDp() }) else this.wrapContentHeight()

@Composable
private fun Day.getTitle(withNewLine: Boolean = true): String {
    // The current day is labelled with the today string instead of a weekday. The day of the month
    // follows after a line break for tabs, or after a comma for list headers.
    val d1 = if (isToday()) stringResource(StringResources.today) else DateFormatHelper.getDayOfWeekString(middleOfTheDay)
    val d2 = DateFormatHelper.getDayOfMonth(middleOfTheDay)
    return "$d1${
        if (withNewLine) "\n" else ", "
    }$d2"
}

@Composable
fun EventPlaceHolder(index: Long) {
    // Animates a value from 0 to 2000 each second and restarts from 0. This moves the gradient's
    // end diagonally, so the shimmer sweeps across the bars.
    val infiniteTransition = rememberInfiniteTransition()
    val size by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 2000f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        )
    )

    val brush = Brush.linearGradient(
        colors = gradientColors,
        start = Offset(-10f, -10f),
        end = Offset(size, size)
    )
    // Seeded by the day index, so the bar's width fraction, named alpha, stays the same across
    // recompositions. It falls between 0.2 and 1.0.
    val alpha = Random(index).nextFloat() * .8f + .2f
    Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp)) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalAlignment = Alignment.Top
        ) {
            Spacer(
                modifier = Modifier.size(36.dp, 14.dp)
                    .clip(RoundedCornerShape(6.dp))
                    .background(brush)
            )
            Spacer(Modifier.size(4.dp))
            Spacer(
                modifier = Modifier.fillMaxWidth(alpha)
                    .height(14.dp)
                    .clip(RoundedCornerShape(6.dp))
                    .background(brush)
            )
            Spacer(Modifier.size(4.dp))
        }
        Spacer(Modifier.size(4.dp))
    }
}

@Composable
fun EventsList(
    listState: LazyListState,
    eventsByDayList: SnapshotStateList<EventsByDay>,
    onEventIconClick: (ProgramEventItem) -> Unit,
    onEventMoreClick: (ProgramEventItem) -> Unit,
    isOneEventEpg: Boolean,
    selectedTab: Int,
) {
    // This list is used to calculate the global index of the event item
    val dayOffsets = remember(eventsByDayList) {
        // Running totals of event counts, with null counting as 0: counts [3, null, 2] give [0, 3,
        // 3, 5]. So dayOffsets[d] + eventIndex numbers every event uniquely, leaving out titles
        // and placeholders.
        buildList {
            add(0)
            eventsByDayList.forEach {
                add(last() + (it.events?.size ?: 0))
            }
        }
    }
    // Starts at the first CURRENT event across all days, or -1 when there is none, and resets
    // whenever a new day list arrives. Only one event is expanded at a time, and clicking the
    // expanded one collapses it.
    var selectedEvent by remember(eventsByDayList) {
        val launchedEvent = eventsByDayList.asSequence()
            .mapIndexed { dayIndex, eventsByDay ->
                dayIndex to (eventsByDay.events?.indexOfFirst { it.type == EventType.CURRENT } ?: -1)
            }
            .firstOrNull { it.second != -1 }
        mutableStateOf(
            launchedEvent?.let { (dayIndex, eventIndex) -> dayOffsets[dayIndex] + eventIndex } ?: -1
        )
    }
    // Follows the device's 12- or 24-hour setting and is provided to every Event below.
    val timeFormat = android.text.format.DateFormat.getTimeFormat(LocalContext.current)
    CompositionLocalProvider(LocalDateFormatProvider provides timeFormat) {
        // The measured list height, used as each event's minimum height in one-event mode.
        var listSize by remember { mutableStateOf(IntSize.Zero) }
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .onSizeChanged { listSize = it },
            state = listState,
            contentPadding = PaddingValues(bottom = lazyColumnBottomContentPadding()),
        ) {
            // In one-event mode only the selected day is emitted, so the list holds just that
            // day's title and events.
            eventsByDayList.forEachIndexed { dayIndex, eventsByDay ->
                if (isOneEventEpg && dayIndex != selectedTab) return@forEachIndexed
                item {
                    Text(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                        text = eventsByDay.day.getTitle(withNewLine = false),
                        style = MaterialTheme.typography.subtitle2
                    )
                }
                val events = eventsByDay.events
                if (events == null) {
                    item { EventPlaceHolder(dayIndex.toLong()) }
                } else {
                    itemsIndexed(events) { eventIndex, event ->
                        val globalIndex = dayOffsets[dayIndex] + eventIndex
                        // In one-event mode each event is at least as tall as the list; the
                        // minimum is zero until the list is measured.
                        val minHeight = if (isOneEventEpg) {
                            with(LocalDensity.current) { listSize.height.toDp() }
                        } else {
                            0.dp
                        }
                        Box(modifier = Modifier.heightIn(min = minHeight)) {
                            Event(
                                event = event,
                                isSelected = selectedEvent == globalIndex,
                                onClick = {
                                    selectedEvent = if (selectedEvent == globalIndex) -1 else globalIndex
                                },
                                onMoreClick = onEventMoreClick,
                                onIconClick = onEventIconClick
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun Event(
    event: ProgramEventItem,
    isSelected: Boolean,
    onClick: () -> Unit,
    onMoreClick: (ProgramEventItem) -> Unit,
    onIconClick: (ProgramEventItem) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clickable { onClick() }
            .padding(horizontal = 16.dp, vertical = 10.dp)
    ) {
        // Current events use the primary color, past and catch-up events the past color, and all
        // others the secondary color.
        val color = when (event.type) {
            EventType.CURRENT -> colorResource(AppColors.primary)
            EventType.PAST, EventType.CATCHUP -> colorResource(AppColors.past)
            else -> colorResource(AppColors.secondary)
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalAlignment = Alignment.Top
        ) {
            // Reads the time format from EventsList's provider; outside that provider this read
            // throws.
            Text(
                text = LocalDateFormatProvider.current.format(event.startAt),
                color = color,
                style = MaterialTheme.typography.body2
            )
            Spacer(Modifier.size(4.dp))
            Text(
                modifier = Modifier.weight(1f),
                text = event.name,
                color = color,
                style = MaterialTheme.typography.body2
            )
            Spacer(Modifier.size(4.dp))
            ProgramEventActionIcon(event = event, onClick = onIconClick)
        }
        Spacer(Modifier.size(4.dp))
        // Details show only for the selected event: up to four lines of description, plus a more
        // link that calls onMoreClick.
        AnimatedVisibility(
            visible = isSelected,
            enter = LocalEnterTransitionProvider.current,
            exit = LocalExitTransitionProvider.current
        ) {
            Column {
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    text = remember(event.descriptionHtml) { event.descriptionHtml.toAnnotated() },
                    color = MaterialTheme.colors.textSecondary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 4,
                    style = MaterialTheme.typography.body2
                )
                Text(
                    text = stringResource(StringResources.more),
                    modifier = Modifier
                        .wrapContentWidth()
                        .clickable { onMoreClick(event) }
                        .padding(4.dp)
                        .align(Alignment.End),
                    color = MaterialTheme.colors.secondary,
                    style = MaterialTheme.typography.body2
                )
            }
        }
    }
}

@Composable
fun ProgramEventActionIcon(
    modifier: Modifier = Modifier,
    event: ProgramEventItem,
    onClick: (ProgramEventItem) -> Unit
) {
    val iconTint = colorResource(AppColors.iconTint)
    // Only catch-up, future and future-with-reminder events get an icon; other types draw nothing
    // here.
    val (icon, tint) = when (event.type) {
        EventType.CATCHUP -> AppIcons.catchup to iconTint
        EventType.FUTURE -> AppIcons.future to iconTint
        EventType.FUTURE_WITH_REMINDER -> AppIcons.futureWithReminder to iconTint
        else -> null to MaterialTheme.colors.primaryVariant
    }
    icon?.let {
        // An unbounded ripple with an 18dp radius and a button role gives the small icon its own
        // round touch feedback, separate from the row's click.
        Icon(
            painter = painterResource(it),
            contentDescription = null,
            modifier = modifier.clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = rememberRipple(bounded = false, radius = 18.dp),
                role = Role.Button,
                onClick = { onClick(event) }
            ),
            tint = tint
        )
    }
}

private fun openProgramDetails(
    router: NavController,
    event: ProgramEventItem,
    state: ChannelDetailState
) {

}

private fun onProgramEventClick(
    event: ProgramEventItem,
    model: ChannelDetailsViewModel,
    router: NavController,
    state: ChannelDetailState
) {

}
