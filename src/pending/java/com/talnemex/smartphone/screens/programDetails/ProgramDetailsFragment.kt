/*
 * Shows the details screen for one program event as a Compose fragment: a header with the name,
 * availability warning, channel, times and an annotated description, a cast row, a floating
 * reminder button, and a pager of related events grouped by event type. All data and actions come
 * from ProgramDetailsViewModel, which is also what the fragment exposes as its subscribe handler
 * and EULA acceptance source. Screen wraps everything in CustomDialog driven by one shared
 * dialogState, which the age restriction flow started in onStart and the subscribe events observed
 * in onViewLifecycleCreated both write to. Navigation arrives through two view model streams: an
 * event handed to the main activity, and directions collected by the nav controller while the
 * lifecycle is at least STARTED.
 */
package com.talnemex.smartphone.screens.programDetails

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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.pagerTabIndicatorOffset
import com.google.accompanist.pager.rememberPagerState
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.accessability.WatchAvailabilityState
import com.talnemex.common.content.base.Person
import com.talnemex.common.content.base.WithEulaAcceptance
import com.talnemex.common.content.events.EventType
import com.talnemex.common.content.events.items.PeriodItem
import com.talnemex.common.content.events.items.ProgramEventItem
import com.talnemex.common.content.payments.base.ISubscribeHandler
import com.talnemex.common.content.programs.ProgramDetailsState
import com.talnemex.common.content.programs.ProgramDetailsViewModel
import com.talnemex.common.ui.watchAvailability.WatchAvailabilityWarning
import com.talnemex.common.utils.descriptionHeaderColor
import com.talnemex.common.widgets.MultiColorButton
import com.talnemex.smartphone.screens.base.ComposeFragment
import com.talnemex.smartphone.screens.base.LocalComposeFragmentState
import com.talnemex.smartphone.screens.channelDetails.IEulaAcceptanceFragment
import com.talnemex.smartphone.screens.common.CustomDialog
import com.talnemex.smartphone.screens.common.CustomDialogState
import com.talnemex.smartphone.screens.payments.base.ISubscribeFragment
import com.talnemex.smartphone.util.ageRestrictionDialogStateFlow
import com.talnemex.smartphone.util.composables.ContentWithNestedViews
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import resources.AppColors
import resources.AppIcons
import resources.Dimens
import resources.IdRes
import resources.StringResources
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The view model comes from the scope's getInstance for ProgramDetailsViewModel; the factory's
 * second lambda argument is ignored.
 */
class ProgramDetailsFragment :
    ComposeFragment<ProgramDetailsViewModel>(
        ProgramDetailsViewModel::class,
        { scope, _ -> scope.getInstance(ProgramDetailsViewModel::class.java) },
        false,
        true
    ),
    ISubscribeFragment,
    IEulaAcceptanceFragment {

    // Holds the dialog shown above the screen, or null for none; age restriction and subscribe
    // flows both write to this single slot, so a later write replaces any dialog set earlier.
    private val dialogState = mutableStateOf<CustomDialogState?>(null)

    // Both interface properties return the same view model, so EULA and subscription handling act
    // on the same state the screen renders.
    override val eulaAcceptance: WithEulaAcceptance
        get() = viewModel

    override val subscribeHandler: ISubscribeHandler
        get() = viewModel

    @Composable
    override fun ScaffoldDelegate() {
        scaffold(Modifier, horizontalPadding = true) {}
    }

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // collectAsState starts from null, so nothing navigates before the flow first emits.
        val eventToNavigate by viewModel.eventNavigateToEvent.collectAsState(null)

        // The effect relaunches whenever the collected event changes; a null event is skipped, and
        // when mainActivity is null the navigation is dropped.
        LaunchedEffect(eventToNavigate) {
            eventToNavigate?.let { mainActivity?.navigateToEvent(it) }
        }

        // Reading dialogState.value here makes Screen recompose whenever a dialog is set or
        // cleared, while the program details stay the dialog's content.
        CustomDialog(dialogState.value) {
            ProgramDetails(viewModel)
        }
    }

    override fun onStart(isResumed: Boolean) {
        super.onStart(isResumed)
        // Each start registers this program's event with the destinations watcher under the
        // program details destination id.
        mainActivity?.destinationsWatcher?.setContents(
            IdRes.programDetailsFragment,
            listOf(ContentIdentity.event(viewModel.programEventId))
        )
        if (isResumed) {
            // The age restriction flow is started only when isResumed is true; it watches the
            // programEvent part of the view model state and stores each dialog state it reports in
            // dialogState.
            ageRestrictionDialogStateFlow(
                this,
                viewModel.stateHandler.stateFlow.map { it.programEvent },
                viewModel
            ) {
                dialogState.value = it
            }
        }
    }

    override fun onViewLifecycleCreated() {
        // Subscribe events are routed into the same dialogState as age restriction dialogs, so
        // whichever reports last is the dialog shown.
        observeSubscribeEvents { dialogState.value = it }
        observeEulaAcceptance()
    }

    @Composable
    fun ProgramDetails(data: ProgramDetailsViewModel) {
        val horizontalPadding = dimensionResource(Dimens.list_item_padding)
        val navController = LocalComposeFragmentState.current.navController
        val lifecycleOwner = LocalLifecycleOwner.current

        // Keyed on Unit, the collector is launched once while ProgramDetails stays in composition;
        // repeatOnLifecycle stops collecting below STARTED and starts again when the lifecycle
        // returns to STARTED.
        LaunchedEffect(Unit) {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                data.navigationEvents.collect { direction -> navController.navigate(direction) }
            }
        }

        // ContentWithNestedViews gets the view model, its state handler and autoplay, plus three
        // slots built from the current ProgramDetailsState; the header description is passed as
        // never collapsed.
        ContentWithNestedViews(
            data,
            data.stateHandler,
            data.autoplay,
            headerContent = { state ->
                ProgramDescription(
                    availability = state.watchAvailability,
                    programEvent = state.programEvent.info,
                    modifier = Modifier.padding(horizontal = horizontalPadding),
                    blocks = state.descriptionBlocks,
                    isCollapsed = false
                )
                Actors(actors = state.actors)
            },
            overlayContent = { content, isScrolled ->
                RemindButton(content, isScrolled)
            },
            nestedContent = { state ->
                if (state.pages.isNotEmpty()) {
                    // The pager is left out when there are no pages, so EventsPager is never given
                    // an empty list from here.
                    EventsPager(state.programEvent.info, state.pages)
                }
            }
        )
    }

    @Composable
    fun BoxScope.RemindButton(content: ProgramDetailsState, isScrolled: Boolean) {
        val programEventId = content.programEvent.info.id

        // the button is shown only for the current program found among the future events
        val event = content.pages.find { it.first == EventType.FUTURE }?.second
            ?.find { it.info.id == programEventId } ?: return

        // The gradient runs from the unfocused colour to the focused colour in that order.
        val gradient = listOf(
            colorResource(AppColors.remind_me_button_color_unfocused),
            colorResource(AppColors.remind_me_button_color_focused)
        )
        // onLongClick gets an empty lambda, so a long press does nothing.
        MultiColorButton(
            gradient = gradient,
            onClick = { viewModel.onEventIconClick(event) },
            content = {
                Icon(
                    painter = painterResource(AppIcons.bitmap_notifications),
                    contentDescription = null
                )
                if (!isScrolled) {
                    // The label is dropped once the content is scrolled, leaving only the icon; it
                    // offers cancel when the event already has a reminder and set otherwise.
                    Text(
                        text = stringResource(
                            if (event.info.hasReminder) {
                                StringResources.remind_me_button_cancel
                            } else {
                                StringResources.remind_me_button_set
                            }
                        )
                    )
                }
            },
            onLongClick = {}
        )
    }

    @OptIn(ExperimentalPagerApi::class)
    @Composable
    fun EventsPager(
        currentEvent: ProgramEventItem,
        pages: List<Pair<EventType, List<ProgramEventItem>>>
    ) {
        // The pager state starts at page 0, and its currentPage drives both the selected tab and
        // the indicator offset.
        val pagerState = rememberPagerState()
        // A composition-bound scope is needed because animateScrollToPage is a suspend call run
        // from a click handler.
        val scope = rememberCoroutineScope()
        Column {
            // Tabs
            TabRow(
                selectedTabIndex = pagerState.currentPage,
                backgroundColor = MaterialTheme.colors.background,
                indicator = { tabPositions ->
                    TabRowDefaults.Indicator(
                        modifier = Modifier.pagerTabIndicatorOffset(pagerState, tabPositions)
                    )
                }
            ) {
                // Only the EventType of each pair is used for the tab, labelled with its enum
                // name; the event lists are read by the pager below.
                pages.forEachIndexed { i, (type, _) ->
                    Tab(
                        selected = i == pagerState.currentPage,
                        onClick = {
                            scope.launch {
                                pagerState.animateScrollToPage(i)
                            }
                        },
                        text = { Text(text = type.name) }
                    )
                }
            }
            // weight(1f) gives the pager the column's remaining height under the tab row.
            HorizontalPager(
                count = pages.size,
                modifier = Modifier.weight(1f),
                state = pagerState,
                verticalAlignment = Alignment.Top
            ) { page ->
                LazyColumn(modifier = Modifier.fillMaxSize()) {
                    // Rows get the page index, which EventRow uses for colouring; onProgramClick
                    // is not passed, so its default empty lambda applies.
                    items(pages[page].second) { event ->
                        EventRow(
                            isCurrentEvent = event.info.id == currentEvent.id,
                            item = event,
                            onIconClick = { viewModel.onEventIconClick(event) },
                            currentPageIndex = page
                        )
                    }
                }
            }
        }
    }

    // Tabs content
    @Composable
    fun Actors(actors: List<Person>) {
        if (actors.isEmpty()) return
        val paddingValues = dimensionResource(Dimens.grid_3)
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
        ) {
            // The headline is resolved through the fragment's getString rather than
            // stringResource.
            Text(
                text = getString(StringResources.cast_list_headline),
                modifier = Modifier.padding(horizontal = paddingValues, vertical = 6.dp),
                color = colorResource(AppColors.text),
                style = MaterialTheme.typography.subtitle1
            )
            Spacer(modifier = Modifier.height(16.dp))
            // The list state is remembered so the horizontal scroll position survives
            // recomposition.
            val state = rememberLazyListState()
            BoxWithConstraints {
                LazyRow(
                    state = state,
                    contentPadding = PaddingValues(horizontal = paddingValues)
                ) {
                    // Each actor is one text item showing only the name; the row's content padding
                    // matches the headline's horizontal padding.
                    items(actors) { person ->
                        Text(
                            text = person.name,
                            color = colorResource(AppColors.textSecondary),
                            style = MaterialTheme.typography.subtitle2
                        )
                    }
                }
            }
        }
    }

    @Composable
    fun EventRow(
        isCurrentEvent: Boolean,
        item: ProgramEventItem,
        onIconClick: () -> Unit = {},
        onProgramClick: (ProgramEventItem) -> Unit = {},
        currentPageIndex: Int
    ) {
        val horizontalPadding = dimensionResource(Dimens.list_item_padding)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = horizontalPadding, top = 4.dp, end = horizontalPadding),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // The text column is clickable only for rows other than the current event; since
            // clickable sits between the two paddings, the 8 dp end padding lies outside the touch
            // area and the start, top and bottom padding inside it.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(end = 8.dp)
                    .then(
                        if (!isCurrentEvent) {
                            Modifier.clickable {
                                onProgramClick(item)
                            }
                        } else {
                            Modifier
                        }
                    )
                    .padding(start = 4.dp, top = 4.dp, bottom = 4.dp)
            ) {
                // On page 0 every row uses the main text colour; on other pages the current event
                // is green and the rest secondary, e.g. on page 1 the row whose id matches
                // currentEvent shows in buttonGreen.
                val textColor = if (currentPageIndex == 0) {
                    colorResource(AppColors.text)
                } else {
                    if (isCurrentEvent) {
                        colorResource(AppColors.buttonGreen)
                    } else {
                        colorResource(AppColors.textSecondary)
                    }
                }
                Text(
                    text = item.name,
                    color = textColor,
                    style = MaterialTheme.typography.subtitle2
                )
                // A blank or whitespace-only subtitle adds no line.
                item.subtitle.takeIf { it.isNotBlank() }?.let { subtitle ->
                    Text(
                        text = subtitle,
                        color = textColor,
                        style = MaterialTheme.typography.subtitle2
                    )
                }
                // The start time is formatted with the view model's event date format.
                val date = viewModel.eventDateFormat.format(item.startAt)
                Text(
                    text = date,
                    color = textColor,
                    style = MaterialTheme.typography.subtitle2
                )
            }

            Box(
                modifier = Modifier
                    .padding(top = 8.dp)
                    .size(24.dp)
            ) {
                val iconColor = colorResource(AppColors.iconTint)
                // isFuture is checked before the type, so a future CATCHUP event shows a
                // notification icon, not the catchup icon; any event neither future nor CATCHUP
                // gets null and no icon.
                val (iconId, tint) = when {
                    item.info.isFuture -> {
                        if (item.info.hasReminder) {
                            AppIcons.shape_notification_set to iconColor
                        } else {
                            AppIcons.shape_notification_unset to iconColor
                        }
                    }

                    item.type == EventType.CATCHUP -> {
                        AppIcons.shape_catchup_unset to iconColor
                    }

                    else -> {
                        null to null
                    }
                }
                // The box keeps its 24 dp size even with no icon, so rows stay aligned; the tint
                // fallback matters only when tint is null, which here only happens with a null
                // icon id.
                iconId?.let {
                    Icon(
                        painter = painterResource(it),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxSize()
                            .clickable { onIconClick() },
                        tint = tint ?: Color.Unspecified
                    )
                }
            }
        }
    }

    @Composable
    fun ProgramDescription(
        availability: WatchAvailabilityState?,
        programEvent: ProgramEventItem,
        modifier: Modifier = Modifier,
        padding: Dp = 8.dp,
        blocks: List<Pair<String, String>>,
        isCollapsed: Boolean
    ) {
        // The spacer font is a third of body2's size, e.g. 14.sp body2 gives about 4.67.sp for the
        // short blank line between blocks.
        val spacerFontSize = MaterialTheme.typography.body2.fontSize / 3
        val headerStyle = MaterialTheme.typography.subtitle2
        // The header span copies weight, style and family from subtitle2 but not its size, so
        // headers take the size of the body2 text around them.
        val headerSpan = SpanStyle(
            color = MaterialTheme.colors.descriptionHeaderColor(),
            fontWeight = headerStyle.fontWeight,
            fontStyle = headerStyle.fontStyle,
            fontFamily = headerStyle.fontFamily
        )
        // remember is keyed on programEvent and blocks, so this string is kept across
        // recompositions and rebuilt whenever either of them changes.
        val annotatedDescriptionText = remember(programEvent, blocks) {
            buildAnnotatedString {
                // descriptionHtml is appended as plain text without HTML parsing; a blank
                // description is skipped.
                programEvent.descriptionHtml.takeIf { it.isNotBlank() }?.let { append(it) }
                // each block is passed on as (content, header)
                for ((content, header) in blocks) {
                    // addSpacer is always true, so even the first block starts with a spacer;
                    // description "A" with block ("Drama", "Genre") gives "A", a newline, a small
                    // newline, "Genre:" and a newline in header style, then "Drama".
                    addDescriptionDetail(content, header, spacerFontSize, true, headerSpan)
                }
            }
        }
        // Height changes animate over 500 ms; with isCollapsed the description is cut to
        // CONTENT_LIMIT_VALUE lines with an ellipsis, otherwise it is unlimited.
        Column(
            modifier = modifier
                .fillMaxWidth()
                .animateContentSize(animationSpec = tween(durationMillis = 500))
        ) {
            // Program Name
            Text(
                text = programEvent.name,
                modifier = Modifier.fillMaxWidth(),
                color = colorResource(AppColors.text),
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 4,
                style = MaterialTheme.typography.h6
            )
            // Watch Availability Warning
            if (availability != null) {
                // The warning appears only when availability is not null, using the same top
                // padding as the lines below it.
                WatchAvailabilityWarning(
                    Modifier
                        .padding(top = padding)
                        .fillMaxWidth(),
                    availability
                )
            }
            // Main Channel Name
            Text(
                text = programEvent.channelName,
                modifier = Modifier
                    .padding(top = padding)
                    .fillMaxWidth(),
                color = colorResource(AppColors.textSecondary),
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.subtitle2
            )

            // Current Event Times
            CurrentEventTimes(
                modifier = Modifier.fillMaxWidth(),
                startAt = programEvent.startAt,
                endAt = programEvent.endAt,
                catchupPeriod = programEvent.info.catchupPeriod
            )
            // Description
            Text(
                text = annotatedDescriptionText,
                modifier = Modifier
                    .padding(vertical = padding)
                    .fillMaxWidth(),
                color = colorResource(AppColors.textSecondary),
                overflow = TextOverflow.Ellipsis,
                maxLines = if (isCollapsed) CONTENT_LIMIT_VALUE else Int.MAX_VALUE,
                style = MaterialTheme.typography.body2
            )
        }
    }

    @Composable
    private fun CurrentEventTimes(
        modifier: Modifier,
        startAt: Date,
        endAt: Date,
        catchupPeriod: PeriodItem?
    ) {
        Column(modifier = modifier.fillMaxWidth()) {
            // Only the start date is printed, so a program ending on the next day shows just its
            // end time.
            Text(
                text = stringResource(
                    StringResources.program_date,
                    viewModel.programDateFormat.format(startAt),
                    viewModel.simpleTimeFormat.format(startAt),
                    viewModel.simpleTimeFormat.format(endAt)
                ),
                modifier = Modifier.fillMaxWidth(),
                color = colorResource(AppColors.textSecondary),
                textAlign = TextAlign.Start,
                style = MaterialTheme.typography.subtitle2
            )
            if (catchupPeriod != null) {
                // catchup stays available for the period counted from the program start
                val catchupEnd = Date(startAt.time + catchupPeriod.toTimeInterval(TimeUnit.MILLISECONDS))
                Text(
                    text = stringResource(
                        StringResources.program_icon_catchup,
                        viewModel.programDateTimeFormat.format(catchupEnd)
                    ),
                    modifier = Modifier.fillMaxWidth(),
                    color = colorResource(AppColors.textSecondary),
                    textAlign = TextAlign.Start,
                    style = MaterialTheme.typography.subtitle2
                )
            }
        }
    }

    companion object {
        /**
         * Line limit for the description when ProgramDescription is collapsed.
         */
        private const val CONTENT_LIMIT_VALUE = 3

        /**
         * Appends one description block: with addSpacer, a normal newline then a newline in the
         * smaller spacer size, so the gap between blocks is less than a full line; then the header
         * with a colon and newline in header style, then the content unstyled. Each pushStyle is
         * matched by pop, so styles do not leak into the content or later blocks.
         */
        fun AnnotatedString.Builder.addDescriptionDetail(
            content: String,
            header: String,
            spacerFontSize: TextUnit,
            addSpacer: Boolean,
            headerSpan: SpanStyle
        ) {
            if (addSpacer) {
                append("\n")
                pushStyle(SpanStyle(fontSize = spacerFontSize))
                append("\n")
                pop()
            }
            pushStyle(headerSpan)
            append("$header:\n")
            pop()
            append(content)
        }
    }
}
