/*
 * Shows the details screen for one program event: a description header, a remind button and a
 * tabbed pager of event lists, all driven by a ProgramDetailsViewModel built from the navigation
 * arguments. The fragment routes subscribe results and age restriction dialogs into one dialog
 * state that wraps the whole screen, and registers the event with the activity's player
 * destination watcher on each start. ProgramDetails compares the activity's overlay player state
 * with this event's identity to decide whether the page shows its own player. Tapping another
 * event, or a navigation value emitted by the view model, replaces this screen with a details
 * screen for that event.
 */
package by.a1.smartphone.screens.programDetails

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import by.a1.common.content.ContentIdentity
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.content.actors.PersonItem
import by.a1.common.content.base.WithEulaAcceptance
import by.a1.common.content.events.EventType
import by.a1.common.content.events.items.PeriodItem
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.content.payments.base.ISubscribeHandler
import by.a1.common.content.programs.ProgramDetailsState
import by.a1.common.content.programs.ProgramDetailsViewModel
import by.a1.common.ui.watchAvailability.WatchAvailabilityWarning
import by.a1.common.utils.onSurfaceMedium
import by.a1.common.utils.dialog.CustomDialog
import by.a1.common.utils.dialog.DialogUiState
import by.a1.common.widgets.GradientFloatingActionButton
import by.a1.smartphone.R
import by.a1.smartphone.screens.base.ActivityDelegate
import by.a1.smartphone.screens.base.ComposeFragment
import by.a1.smartphone.screens.base.goBack
import by.a1.smartphone.screens.base.LocalRouter
import by.a1.smartphone.screens.channelDetails.IEulaAcceptanceFragment
import by.a1.smartphone.screens.payments.base.ISubscribeFragment
import by.a1.smartphone.screens.playerNew.state.MinimizableState
import by.a1.smartphone.util.ageRestrictionWatcher
import by.a1.smartphone.util.composables.ContentWithNestedViews
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.pagerTabIndicatorOffset
import com.google.accompanist.pager.rememberPagerState
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import toothpick.ktp.KTP

/**
 * The view model factory reads the event id, channel id and autoplay flag from the fragment bundle
 * and resolves its dependencies from the root Toothpick scope.
 */
class ProgramDetailsFragment :
    ComposeFragment<ProgramDetailsViewModel>(
        ProgramDetailsViewModel::class,
        { _, bundle ->
            val args = ProgramDetailsFragmentArgs.fromBundle(bundle)
            ProgramDetailsViewModel(KTP.openRootScope(), args.id, args.channelId, args.autoplay)
        },
        false,
        true,
        false,
        false
    ), ISubscribeFragment, IEulaAcceptanceFragment {

    // Holds the dialog drawn over the screen, where null means no dialog; the subscribe collector
    // and the age restriction watcher both write it, so a newer value replaces whatever dialog was
    // shown.
    private val dialogState = mutableStateOf<DialogUiState?>(null)

    // Both interface properties return the same view model, so the subscribe and EULA helpers act
    // on this screen's own data.
    override val subscribeHandler: ISubscribeHandler
        get() = data

    override val eulaViewModel: WithEulaAcceptance
        get() = data

    init {
        // When the overlay player is expanded, plays this very event and has content loaded, back
        // emits a minimize request and the screen stays; in every other case the screen is popped.
        onBackPressed = {
            val mainActivity = activity
            val playerOverlayState = mainActivity?.overlayPlayerState?.value
            // An expanded player showing this event is minimized instead of leaving the screen
            if (playerOverlayState?.minimizableState is MinimizableState.Shown.Expanded &&
                isCurrentEventPlaying() &&
                playerOverlayState?.playerContent != null
            ) {
                // tryEmit is the non-suspending emit, which suits this plain callback that cannot
                // suspend.
                activity?.minimizePlayerEvent?.tryEmit(Unit)
            } else {
                goBack()
            }
        }
    }

    // Collection starts once the view lifecycle exists; subscribe results land in dialogState, so
    // CustomDialog in Screen draws them.
    override fun onViewLifecycleCreated() {
        collectSubscribeFlows({ dialogState.value = it })
        collectEulaFlows()
    }

    @Composable
    override fun ScaffoldDelegate() {
        Scaffold(Modifier, true)
    }

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // CustomDialog wraps the whole page so any pending dialog is drawn above the program
        // details.
        CustomDialog(dialogState.value) {
            ProgramDetails(data)
        }
    }

    override fun onStart(isFirstTime: Boolean) {
        super.onStart(isFirstTime)
        // Registering on every start links this destination to the event identity again after the
        // screen returns from the background.
        activity?.playerContentDestinationsWatcher?.registerCurrentDestinationWithContent(
            R.id.destinationProgramDetailsFragment,
            listOf(ContentIdentity.event(data.programEventId))
        )
        // The watcher is attached only on the first start, so returning to the screen adds no
        // second watcher; it observes the loaded content's availability, which is null while
        // nothing is loaded.
        if (isFirstTime) {
            ageRestrictionWatcher(
                data.stateHandler.contentFlow.map { it?.availability },
                data
            ) { dialogState.value = it }
        }
    }

    // True only when the activity, its overlay flow and that flow's value all exist, the player is
    // not hidden, and its content identity equals this event's. Example: a collapsed player
    // showing this event gives true; a hidden player holding the same content gives false.
    private fun isCurrentEventPlaying(): Boolean {
        val mainActivity = activity ?: return false
        val playerOverlayState = mainActivity.overlayPlayerState ?: return false
        val state = playerOverlayState.value ?: return false

        if (state.minimizableState is MinimizableState.Hidden) return false

        val currentIdentity = state.playerContent?.contentIdentity
        return currentIdentity == ContentIdentity.event(data.programEventId)
    }

    // Lays out the page: it resets bottom navigation on resume, collects navigation flows while
    // started, chooses between the page player and the overlay player, and hands the header,
    // remind button and pager to ContentWithNestedViews.
    @Composable
    fun ProgramDetails(data: ProgramDetailsViewModel) {
        val padding = dimensionResource(id = R.dimen.default_item_padding)
        val mainNavController = LocalRouter.current.mainNavController
        val owner = LocalLifecycleOwner.current
        val mainActivity = activity

        // Each resume resets bottom navigation visibility; nothing is undone on pause or dispose.
        LifecycleResumeEffect(Unit) {
            mainActivity?.mainViewModel?.resetBottomNavVisibility()
            onPauseOrDispose { }
        }

        // repeatOnLifecycle collects only while the lifecycle is at least STARTED and restarts
        // collection after every stop and start, so no navigation fires while the screen is in the
        // background.
        LaunchedEffect(Unit) {
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The event flow is collected in a child coroutine because collect suspends;
                // without launch the channel collector below would never start. A missing channel
                // id is passed as an empty string.
                launch { data.eventNavigateToEvent.collect { navigateToProgramDetails(it, data.channelId.orEmpty(), mainNavController) } }
                data.channelToNavigate.collect(ChannelNavigationCollector(mainNavController, data))
            }
        }

        // Collected as state so the page recomposes whenever the overlay player changes; with no
        // activity or no overlay flow the value is null.
        val overlayState = mainActivity?.overlayPlayerState?.collectAsState()?.value
        // Worked case: an expanded, non-embedded overlay playing this event makes every clause
        // below false, so the page hides its own player; once it collapses, the Collapsed clause
        // makes the result true. A null overlay state also gives true, because a null identity
        // never equals this event's.
        val minimizableState = overlayState?.minimizableState
        val overlayContentIdentity = overlayState?.playerContent?.contentIdentity

        // The page shows its own player unless this event is playing in the expanded overlay player
        val isSeparatePlayerMode = (overlayState?.isPlayerEmbedded ?: false)
                || overlayContentIdentity != ContentIdentity.event(data.programEventId)
                || minimizableState is MinimizableState.Hidden
                || minimizableState is MinimizableState.Shown.Transition
                || minimizableState is MinimizableState.Shown.Collapsed

        // This lookup goes through ActivityDelegate and is used only for the bottom bar visibility
        // flow; a missing activity or flow counts as the bar being hidden.
        val activity = ActivityDelegate.getMainActivity(this@ProgramDetailsFragment)
        val bottomBarShown = activity?.mainViewModel?.isBottomBarShownFlow?.collectAsState()?.value ?: false
        // A hidden bottom bar lifts the remind button by 46.dp, a shown one by 16.dp.
        val remindButtonOffset = if (bottomBarShown) 16.dp else 46.dp

        // The page player is requested only when autoplay was asked for and the page is in
        // separate player mode; the header is always a collapsed description with no warning and
        // no extra blocks.
        ContentWithNestedViews(
            data = data,
            stateHandler = data.stateHandler,
            showPlayer = data.autoplay && isSeparatePlayerMode,
            topContent = { content, _ ->
                ProgramDescription(
                    state = null,
                    programEvent = content.programEvent.info,
                    modifier = Modifier.padding(horizontal = padding),
                    blocks = emptyList(),
                    collapsed = true,
                )
            },
            onBack = { content, show ->
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.BottomCenter
                ) {
                    // The button sits at the bottom centre of a full-size box; the show flag from
                    // ContentWithNestedViews decides whether its label is drawn.
                    RemindButton(content, show, remindButtonOffset)
                }
            },
        ) {
            // With no event lists the pager is skipped and only the header remains.
            if (it.pages.isNotEmpty()) {
                EventsPager(it.programEvent.info, it.pages)
            }
        }
    }

    // Draws a reminder button only when the current event's id appears in the FUTURE list, and
    // uses that list's item, so its reminder state is the one shown and toggled. Example: a past
    // event absent from the FUTURE list yields null and nothing is drawn.
    @Composable
    fun BoxScope.RemindButton(content: ProgramDetailsState, show: Boolean, remindButtonOffset: Dp) {
        val id = content.programEvent.info.id
        val event = content.pages.firstOrNull { it.first == EventType.FUTURE }?.second
            ?.firstOrNull { it.info.id == id }
        if (event != null) {
            GradientFloatingActionButton(
                gradientColors = listOf(
                    colorResource(id = R.color.active_gradient_first_v3),
                    colorResource(id = R.color.active_gradient_second_v3),
                ),
                onClick = { data.toggleReminder(event) },
                text = {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The icon follows the list item's hasReminder flag, so it flips after
                        // toggleReminder changes the item.
                        Icon(
                            painter = painterResource(
                                id = if (event.info.hasReminder) R.drawable.ic_reminder_on
                                else R.drawable.ic_reminder_off
                            ),
                            contentDescription = null,
                        )
                        // The label with the event name appears only while show is true, so the
                        // button shrinks to its icon otherwise.
                        if (show) {
                            Text(
                                text = event.name,
                                modifier = Modifier.padding(start = 8.dp),
                            )
                        }
                    }
                },
                onPlaced = {},
                bottomPadding = remindButtonOffset,
            )
        }
    }

    // Draws an actors header and a horizontally scrolling row of names; an empty list draws
    // nothing, header included.
    @Composable
    fun Actors(actors: List<PersonItem>) {
        if (actors.isEmpty()) return
        val defaultItemPadding = dimensionResource(id = R.dimen.margin_default)
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
        ) {
            Text(
                text = getString(R.string.actors),
                modifier = Modifier
                    .padding(
                        horizontal = defaultItemPadding,
                        vertical = 6.dp
                    ),
                color = colorResource(id = R.color.white_v3),
                style = MaterialTheme.typography.subtitle1,
            )
            Spacer(Modifier.height(16.dp))
            val scrollState = rememberLazyListState()
            BoxWithConstraints {
                LazyRow(
                    state = scrollState,
                    contentPadding = PaddingValues(horizontal = defaultItemPadding),
                    horizontalArrangement = Arrangement.spacedBy(defaultItemPadding),
                ) {
                    // Each person becomes one plain text item, spaced by the default margin.
                    items(actors) { person ->
                        Text(
                            text = person.name,
                            color = colorResource(id = R.color.light_purple_v3),
                            style = MaterialTheme.typography.body2,
                        )
                    }
                }
            }
        }
    }

    // Tabs and pages share one pager state, so the selected tab follows swipes and tapping a tab
    // animates the pager to that page. There is one tab and one page per pair, in list order, and
    // each tab takes its title from the pair's event type.
    @OptIn(ExperimentalPagerApi::class)
    @Composable
    fun EventsPager(
        currentEvent: ProgramEventItem,
        pages: List<Pair<EventType, List<ProgramEventItem>>>
    ) {
        val pagerState = rememberPagerState()
        val coroutineScope = rememberCoroutineScope()
        Column {
            TabRow(
                selectedTabIndex = pagerState.currentPage,
                backgroundColor = MaterialTheme.colors.background,
                indicator = { tabPositions ->
                    TabRowDefaults.Indicator(
                        Modifier.pagerTabIndicatorOffset(pagerState, tabPositions)
                    )
                },
                tabs = {
                    pages.forEachIndexed { index, page ->
                        Tab(
                            selected = pagerState.currentPage == index,
                            onClick = {
                                coroutineScope.launch { pagerState.animateScrollToPage(index) }
                            },
                            text = { Text(text = page.first.toTabName()) },
                        )
                    }
                }
            )
            // weight(1f) gives the pager all column height left under the tab row.
            HorizontalPager(
                count = pages.size,
                modifier = Modifier.weight(1f),
                state = pagerState,
                verticalAlignment = Alignment.Top
            ) { page ->
                val navController = LocalRouter.current.mainNavController
                LazyColumn(modifier = Modifier.fillMaxSize()) {
                    // A row is highlighted when its id matches the current event. Its icon toggles
                    // a reminder for future events and otherwise calls onEventIconClick, and
                    // tapping a row opens that event's details.
                    itemsIndexed(pages[page].second) { index, event ->
                        EventRow(
                            highlighted = event.info.id == currentEvent.info.id,
                            item = event,
                            onIconClick = { if (event.isFuture) data.toggleReminder(event) else data.onEventIconClick(event) },
                            onItemClick = {
                                navigateToProgramDetails(it.info.id, it.info.channelId, navController)
                            },
                            position = index,
                        )
                    }
                }
            }
        }
    }

    // Pops up to and including the current details destination before navigating, so moving
    // between events replaces the screen instead of stacking it. Example: a back stack of Home and
    // Details(A) becomes Home and Details(B), and back then returns to Home.
    internal fun navigateToProgramDetails(
        eventId: String,
        channelId: String,
        navController: NavHostController
    ) {
        navController.navigate(
            R.id.destinationProgramDetailsFragment,
            ProgramDetailsFragmentArgs(eventId, channelId).toBundle(),
            NavOptions.Builder().setPopUpTo(R.id.destinationProgramDetailsFragment, true).build()
        )
    }

    // Shows the title in up to four lines, an optional availability warning, the channel,
    // broadcast and catch-up times, and a details text built from the HTML description plus
    // optional header and body blocks.
    @Composable
    fun ProgramDescription(
        state: WatchAvailabilityState?,
        programEvent: ProgramEventItem,
        modifier: Modifier = Modifier,
        gap: Dp = 8.dp,
        blocks: List<Pair<String, String>>,
        collapsed: Boolean
    ) {
        // One third of body2's font size becomes the font size of the spacer line between blocks;
        // with a 14.sp body2 the spacer is about 4.67.sp tall.
        val padding = MaterialTheme.typography.body2.fontSize / 3
        // Headers keep subtitle2's weight, style and family but not its size, and take the medium
        // on-surface colour.
        val headerStyle = MaterialTheme.typography.subtitle2.run {
            SpanStyle(
                color = MaterialTheme.colors.onSurfaceMedium,
                fontWeight = fontWeight,
                fontStyle = fontStyle,
                fontFamily = fontFamily
            )
        }
        // Built once while this call stays in the composition; programEvent or blocks values
        // passed later do not rebuild the text.
        val details = remember {
            buildAnnotatedString {
                // A blank description is skipped. Otherwise the markup is parsed and its text
                // is appended.
                programEvent.descriptionHtml.takeIf { it.isNotBlank() }?.let {
                    // Compact mode parses the markup, toString keeps only the plain text without
                    // spans, and trim removes surrounding whitespace and newlines.
                    append(HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_COMPACT).toString().trim())
                }
                // Each pair's first value goes in as the body and its second as the header, and
                // every block starts after a small spacer line.
                blocks.forEach { pair ->
                    addDescriptionDetail(pair.first, pair.second, padding, true, headerStyle)
                }
            }
        }
        // animateContentSize smooths height changes, such as the details growing past three lines,
        // over 500 ms.
        Column(
            modifier = modifier
                .fillMaxWidth()
                .animateContentSize(animationSpec = tween(durationMillis = 500))
        ) {
            Text(
                text = programEvent.name,
                modifier = Modifier.fillMaxWidth(),
                color = colorResource(id = R.color.white_v3),
                overflow = TextOverflow.Ellipsis,
                textAlign = TextAlign.Start,
                maxLines = 4,
                style = MaterialTheme.typography.h6,
            )
            // The warning is drawn only when an availability state is given.
            state?.let { WatchAvailabilityWarning(Modifier.padding(top = gap).fillMaxWidth(), it) }
            Text(
                text = programEvent.channelName,
                modifier = Modifier
                    .padding(top = gap)
                    .fillMaxWidth(),
                color = colorResource(id = R.color.light_purple_v3),
                overflow = TextOverflow.Ellipsis,
                textAlign = TextAlign.Start,
                maxLines = 1,
                style = MaterialTheme.typography.subtitle2
            )
            // A null catch-up period leaves out the catch-up line.
            CurrentEventTimes(
                Modifier.fillMaxWidth(),
                programEvent.startAt,
                programEvent.endAt,
                programEvent.info.catchupPeriod
            )
            // Collapsed mode limits the details to three lines ending in an ellipsis; otherwise
            // the line count is unlimited.
            Text(
                text = details,
                modifier = Modifier
                    .padding(vertical = gap)
                    .fillMaxWidth(),
                color = colorResource(id = R.color.light_purple_v3),
                overflow = TextOverflow.Ellipsis,
                maxLines = if (collapsed) 3 else Int.MAX_VALUE,
                style = MaterialTheme.typography.body2,
            )
        }
    }

    // One list row: a clickable text column with name, optional subtitle and start date on the
    // left, and a 24.dp icon slot on the right.
    @Composable
    fun EventRow(
        highlighted: Boolean,
        item: ProgramEventItem,
        onIconClick: () -> Unit = {},
        onItemClick: (ProgramEventItem) -> Unit = {},
        position: Int,
    ) {
        val defaultPadding = dimensionResource(id = R.dimen.default_item_padding)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = defaultPadding,
                    top = 4.dp,
                    end = defaultPadding,
                ),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // The highlighted row, which is the event already open, gets no click, so tapping it
            // never re-opens the same screen.
            val clickModifier =
                Modifier.clickable(onClick = { onItemClick(item) }).takeIf { !highlighted }
                    ?: Modifier
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(end = 8.dp)
                    .then(clickModifier)
                    .padding(
                        start = 4.dp,
                        top = 4.dp,
                        bottom = 4.dp
                    ),
            ) {
                // The first row is always white, even when highlighted; other highlighted rows
                // take the action colour and the rest light purple. Example: highlighted at
                // position 2 gives action_v3, at position 0 white_v3.
                val color = colorResource(
                    id = when {
                        position == 0 -> R.color.white_v3
                        highlighted -> R.color.action_v3
                        else -> R.color.light_purple_v3
                    }
                )
                Text(
                    text = item.name,
                    color = color,
                    style = MaterialTheme.typography.subtitle2,
                )
                // The subtitle line appears only when it is not blank.
                item.subtitle.takeIf { it.isNotBlank() }?.let {
                    Text(
                        text = it,
                        color = color,
                        style = MaterialTheme.typography.subtitle2,
                    )
                }
                // The start time uses the view model's event date format.
                Text(
                    text = data.eventDateFormat.format(item.startAt),
                    color = color,
                    style = MaterialTheme.typography.subtitle2
                )
            }

            Box(
                modifier = Modifier
                    .padding(top = 8.dp)
                    .size(24.dp),
                contentAlignment = Alignment.TopStart
            ) {
                val color = colorResource(id = R.color.purple_v3)
                // Future events show the reminder on or off icon, catch-up events the catch-up
                // icon, and anything else no icon, leaving the 24.dp slot empty. Every icon that
                // is set gets the purple tint.
                val (iconRes, tint) = if (item.info.isFuture) {
                    if (item.info.hasReminder)
                        R.drawable.ic_reminder_on to color
                    else R.drawable.ic_reminder_off to color
                } else if (item.type == EventType.CATCHUP) {
                    R.drawable.ic_catchup to color
                } else null to null

                // The icon fills its slot and the whole slot is the click target for onIconClick.
                iconRes?.let {
                    Icon(
                        painter = painterResource(id = iconRes),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxSize()
                            .clickable(onClick = { onIconClick() }),
                        tint = tint ?: Color.Transparent,
                    )
                }
            }
        }
    }

    // Prints the broadcast date, start time and end time through the on-air string, then, when a
    // catch-up period is given, the moment catch-up ends. Example: a start at 20:00 with a
    // seven-day period reads as available until 20:00 seven days later.
    @Composable
    private fun CurrentEventTimes(
        modifier: Modifier,
        date: Date,
        date1: Date,
        item: PeriodItem?
    ) {
        Column(modifier = modifier.fillMaxWidth()) {
            Text(
                text = stringResource(id = R.string.future_event_on_air,
                    data.programDateFormat.format(date),
                    data.simpleTimeFormat.format(date),
                    data.simpleTimeFormat.format(date1)
                ),
                modifier = Modifier.fillMaxWidth(),
                color = colorResource(id = R.color.light_purple_v3),
                textAlign = TextAlign.Start,
                style = MaterialTheme.typography.subtitle2,
            )
            // The catch-up deadline is counted from the start time, not from the end time.
            item?.let {
                val catchUpDate =
                    Date(date.time + it.toTimeInterval(TimeUnit.MILLISECONDS))
                Text(
                    text = stringResource(
                        R.string.catchup_available_until,
                        data.programDateTimeFormat.format(catchUpDate)
                    ),
                    modifier = Modifier.fillMaxWidth(),
                    color = colorResource(id = R.color.light_purple_v3),
                    textAlign = TextAlign.Start,
                    style = MaterialTheme.typography.subtitle2
                )
            }
        }
    }

    companion object {
        /**
         * With appendPrefix it writes a newline and then a second newline at prefixSp size, making
         * a short gap, then the header in headerSpan followed by a colon and newline, then the
         * body. Example: header Genre and body Drama yield two newlines, then Genre: with a
         * newline, then Drama.
         */
        fun AnnotatedString.Builder.addDescriptionDetail(
            content: String,
            header: String,
            prefixSp: TextUnit,
            appendPrefix: Boolean = true,
            headerSpan: SpanStyle
        ) {
            if (appendPrefix) {
                append("\n")
                // The push and pop pair limits the small font size to the second newline only;
                // without pop it would shrink everything appended after it.
                pushStyle(SpanStyle(fontSize = prefixSp))
                append("\n")
                pop()
            }
            withStyle(headerSpan) {
                append("$header:\n")
            }
            append(content)
        }
    }
}

/**
 * FUTURE maps to the future event title; every other type, catch-up included, maps to the
 * available records title.
 */
@Composable
fun EventType.toTabName() = when(this) {
    EventType.FUTURE -> stringResource(R.string.future_event)
    else -> stringResource(R.string.available_records)
}
