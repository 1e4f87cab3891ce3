/*
 * Builds a TV screen that shows one program event: a header with channel name, title and times,
 * then optional tabs with descriptions or lists of related events. A view model is made from a
 * child DI scope for the given eventId, and AndroidTvPageStateComposable passes its state down as
 * a pair. The first part of the pair supplies the event info and its pages, and the second part
 * supplies the channel details. D-pad left and right change tabIndex, an effect maps that index to
 * currentTab, and AnimatedContent switches the content area to match. Focus moves from the tab row
 * into the event list through two FocusRequesters, and focusedItemIndex tracks which list row is
 * highlighted.
 */
package by.a1.androidTv.screens.eventinfo

import androidx.compose.ui.unit.dp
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
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.tv.material3.MaterialTheme
import by.a1.androidTv.R
import by.a1.androidTv.newscreens.helper.image.ResourcePainterType
import by.a1.androidTv.newscreens.helper.image.rememberSafePainterResource
import by.a1.androidTv.screens.base.AndroidTvPageStateComposable
import by.a1.androidTv.screens.base.borderIfFocused
import by.a1.androidTv.screens.base.onDpadKeyWithHold
import by.a1.androidTv.screens.eventinfo.data.ProgramInfoTab
import by.a1.androidTv.screens.epg.data.ProgramInfoType
import by.a1.androidTv.screens.main.LocalRouter
import by.a1.common.content.events.EventType
import by.a1.common.content.events.items.PeriodItem
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.content.programs.ProgramDetailsViewModel
import by.a1.uikit.helper.NewDimens
import by.a1.uikit.helper.scale
import by.a1.uikit.theme.paletteLowA
import by.a1.uikit.theme.paletteLowR
import by.a1.uikit.theme.paletteUpF
import by.a1.uikit.theme.paletteUpI0
import by.a1.uikit.theme.paletteUpJ
import by.a1.uikit.theme.paletteUpK
import by.a1.uikit.theme.screenBackgroundBrush
import by.a1.uikit.theme.secondaryTextColor
import by.a1.uikit.theme.tabsBackgroundColor
import by.a1.uikit.view.modifier.noRippleClickable
import by.a1.uikit.view.modifier.runIf
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import toothpick.ktp.KTP

/**
 * These formatters are created once when the file loads, using the device default locale; "d MMMM"
 * gives the day number followed by the full month name.
 */
private val dayMonthFormat = SimpleDateFormat("d MMMM", Locale.getDefault())

/**
 * H:mm is a 24-hour clock without a leading zero on the hour, so 9 hours 5 minutes prints as 9:05.
 */
private val timeFormat = SimpleDateFormat("H:mm", Locale.getDefault())

/**
 * Joins the date and time patterns into one string for the catchup expiry line.
 */
private val dateTimeFormat = SimpleDateFormat("d MMMM, H:mm", Locale.getDefault())

/**
 * This is the outer size of the round button in EventButton; the icon inside is sized separately
 * with scale().
 */
private val buttonSize = NewDimens.dp36.dp

/**
 * Draws one row of the FEATURE or CATCHUP list, with times on the left and, for FUTURE and CATCHUP
 * items, an icon button on the right. The border and button highlight come from the focused
 * argument supplied by the caller, not from this row's own focus.
 */
@Composable
private fun EventItem(
    item: ProgramEventItem,
    onClick: () -> Unit,
    focused: Boolean,
) {

    var isFocused by remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(NewDimens.dp8)

    // Modifier order matters here: padding comes before background, so the 12 dp vertical gap
    // between rows stays unpainted, and the border is added last, over the filled shape.
    val modifier = Modifier
        .padding(vertical = NewDimens.dp12.dp)
        .background(paletteLowR, shape)
        .fillMaxWidth()
        .runIf(item.type == EventType.CATCHUP) {
            // Only CATCHUP items get a focus listener and a click handler, so rows of other types
            // do not react when selected.
            onFocusChanged { isFocused = it.isFocused }.noRippleClickable(onClick)
        }
        .borderIfFocused(focused, shape)

    Row(modifier) {

        // weight(1f) gives the times all the width the button leaves free; endAt is passed by
        // position as the third argument.
        CurrentEventTimes(
            modifier = Modifier
                .padding(NewDimens.dp12.dp)
                .fillMaxWidth()
                .weight(1f),
            startAt = item.startAt,
            item.endAt,
            catchupPeriod = item.info.catchupPeriod
        )

        // The icon is resolved for every type, but only the FUTURE and CATCHUP branches below draw
        // a button with it.
        val iconRes = item.type.iconRes()
        when (item.type) {
            // FUTURE buttons always use the unfocused look and get end padding; CATCHUP buttons
            // follow the row highlight and have no end padding.
            EventType.FUTURE -> Box(
                Modifier
                    .padding(end = NewDimens.dp12.dp)
                    .align(Alignment.CenterVertically)
            ) {
                EventButton(iconRes = iconRes, isFocused = false)
            }

            EventType.CATCHUP -> Box(
                Modifier
                    .align(Alignment.CenterVertically)
            ) {
                EventButton(iconRes = iconRes, focused)
            }

            else -> Unit
        }
    }
}

@Composable
fun EventDetails(
    eventId: String,
    selectedTab: MutableState<ProgramInfoTab?>? = null,
    tabDefault: String = "",
) {
    // The view model is built once when this composable enters composition. remember has no key,
    // so a different eventId passed on recomposition keeps the existing view model.
    val viewModel: ProgramDetailsViewModel = remember {
        val scope = KTP.openRootScope().openSubScope(ProgramDetailsViewModel::class.java)
        ProgramDetailsViewModel(
            scope,
            eventId
        )
    }
    val isLoading = remember { mutableStateOf(true) }
    // tabIndex and focusedItemIndex survive recreation through rememberSaveable. currentTab uses
    // plain remember and is rebuilt from tabIndex by the effect below.
    var tabIndex by rememberSaveable { mutableIntStateOf(0) }
    var currentTab by remember { mutableStateOf<ProgramInfoTab?>(null) }
    val tabFocusRequester = remember { FocusRequester() }
    val contentFocusRequester = remember { FocusRequester() }
    // -1 means that no list row is highlighted.
    var focusedItemIndex by rememberSaveable { mutableIntStateOf(-1) }
    val coroutineScope = rememberCoroutineScope()
    AndroidTvPageStateComposable(viewModel.tvStateHandler) { state ->

        Box(
            Modifier
                .testTag("tv_event_details_screen")
                .fillMaxSize()
                .background(screenBackgroundBrush)
        ) {
            // This is the event info from the first part of the state; the catchup period is read
            // one level deeper, as info.info.catchupPeriod.
            val info = state.first.programEvent.info
            val router = LocalRouter.current
            // Channel details come from the second part of the state and are used only by the
            // about-channel tab.
            val channelInfo = state.second.channelDetails.info
            Column(
                Modifier.padding(top = NewDimens.screenTopPadding),
                verticalArrangement = Arrangement.spacedBy(NewDimens.sectionSpacing)
            ) {
                Column(Modifier.padding(horizontal = NewDimens.screenHorizontalPadding)) {
                    Text(
                        text = info.channelName,
                        maxLines = 1,
                        style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Medium)
                    )
                    // A long title wraps to at most four lines and then ends with an ellipsis.
                    Text(
                        text = info.name,
                        modifier = Modifier.fillMaxWidth(),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 4,
                        style = MaterialTheme.typography.headlineSmall.copy(fontWeight = FontWeight.SemiBold)
                    )
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        CurrentEventTimes(
                            Modifier
                                .fillMaxWidth()
                                .weight(1f)
                                .wrapContentHeight()
                                .padding(bottom = NewDimens.dp24.dp),
                            startAt = info.startAt,
                            endAt = info.endAt,
                            catchupPeriod = info.info.catchupPeriod
                        )
                    }
                }

                // pages is a list of pairs of an EventType and its items. A FUTURE page alone
                // decides the FEATURE tab, while the CATCHUP tab also needs the show_catchup_tab
                // boolean resource to be true.
                val showFutureTab = state.first.pages.any { it.first == EventType.FUTURE }
                val showFeatureTab =
                    state.first.pages.any { it.first == EventType.CATCHUP } && booleanResource(id = R.bool.show_catchup_tab)

                // If neither check passes, the screen shows only the header, with no tabs and no
                // descriptions.
                if (showFutureTab || showFeatureTab) {
                    // Because the key is Unit, focus is requested on the tab row only once, when
                    // the tabs first enter composition.
                    LaunchedEffect(Unit) {
                        tabFocusRequester.requestFocus()
                    }
                    var tabsFocused by remember { mutableStateOf(false) }
                    // The list always holds the two "about" tabs. The FEATURE tab, which is bound
                    // to EventType.FUTURE, is added only when a FUTURE page exists, and the CATCHUP
                    // tab, bound to EventType.CATCHUP, only when showFeatureTab is set.
                    val tabsList =
                        eventTabStringList(isFeatureEvent = showFutureTab, showFeatureTab = showFeatureTab)
                    // This effect runs on first entry and whenever tabIndex changes, so currentTab
                    // is null for the first frame and the content area starts empty. getOrNull
                    // returns null when a saved index is past the end of a shorter list, for
                    // example index 3 with only three tabs.
                    LaunchedEffect(tabIndex) {
                        currentTab = tabsList.getOrNull(tabIndex)
                    }

                    // The whole row is one focus target, and the individual tab texts are not
                    // focusable. With userScrollEnabled false, only the key handlers below can
                    // change the selected tab.
                    LazyRow(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .background(tabsBackgroundColor, CircleShape)
                            .onDpadKeyWithHold(
                                // moves focus into the tab content when the tab has events
                                onDownClick = {
                                    if (currentTab?.eventType != null) {
                                        // Tab focus is released before the list asks for focus.
                                        // The row that takes focus then records its index in
                                        // focusedItemIndex, and rows are highlighted from that
                                        // index.
                                        tabFocusRequester.freeFocus()
                                        contentFocusRequester.requestFocus()
                                        // Returning true reports the Down key as handled after
                                        // focus has moved.
                                        true
                                    } else {
                                        // About tabs have no eventType, so Down does not move
                                        // focus from them.
                                        false
                                    }
                                },
                                onLeftClick = {
                                    if (tabIndex > 0) {
                                        // Left stops at index 0 and Right stops at lastIndex. Both
                                        // handlers still return true, so presses at either end are
                                        // consumed without changing the tab.
                                        tabIndex = tabIndex - 1
                                    }
                                    true
                                },
                                onRightClick = {
                                    if (tabIndex < tabsList.lastIndex) {
                                        tabIndex = tabIndex + 1
                                    }
                                    true
                                }
                            )
                            .focusRequester(tabFocusRequester)
                            .onFocusChanged {
                                tabsFocused = it.hasFocus
                                // When the tab row gets focus again, the list highlight is cleared
                                // so that no row stays marked.
                                if (it.hasFocus) focusedItemIndex = -1
                            }
                            .focusable(),
                        contentPadding = PaddingValues(horizontal = NewDimens.screenHorizontalPadding),
                        verticalAlignment = Alignment.CenterVertically,
                        userScrollEnabled = false
                    ) {
                        // The selected tab is bold only while the row holds focus, so once focus
                        // moves into the list no tab looks selected.
                        items(tabsList.size) { index ->
                            Text(
                                text = tabsList[index].title,
                                modifier = Modifier.padding(NewDimens.dp12.dp),
                                style = MaterialTheme.typography.bodyMedium.copy(
                                    fontWeight = if (index == tabIndex && tabsFocused) FontWeight.Bold else FontWeight.Normal
                                )
                            )
                        }
                    }
                    // Changing currentTab crossfades the whole content area. The when picks the
                    // view from the tab's ProgramInfoType, and a null tab shows nothing.
                    AnimatedContent(
                        currentTab,
                        modifier = Modifier.padding(horizontal = NewDimens.screenHorizontalPadding),
                        transitionSpec = { fadeIn() togetherWith fadeOut() },
                        label = ""
                    ) { content ->
                        when (content?.type) {
                            ProgramInfoType.ABOUT_CHANNEL -> Description(
                                description = channelInfo.descriptionHtml
                            )

                            // The event description comes from the first part of the state, while
                            // the channel description above comes from the second.
                            ProgramInfoType.ABOUT_EVENT -> Description(
                                description = info.descriptionHtml
                            )

                            ProgramInfoType.FEATURE, ProgramInfoType.CATCHUP -> {
                                // Finds the page whose EventType matches the tab's eventType, and
                                // a missing page gives an empty list. For example, on the CATCHUP
                                // tab the pair whose first value is EventType.CATCHUP supplies the
                                // rows.
                                val events = state.first.pages
                                    .firstOrNull { it.first == content?.eventType }
                                    ?.second
                                    .orEmpty()
                                // The Down handler requests focus on this list, and a row can take
                                // focus only if its item type is CATCHUP.
                                LazyColumn(Modifier.focusRequester(contentFocusRequester)) {
                                    itemsIndexed(events) { index, event ->
                                        Box(Modifier.onFocusChanged { if (it.hasFocus) focusedItemIndex = index }) {
                                            // Selecting a row asks the router to open TV playback
                                            // for the event's channel and id; null and false are
                                            // passed as the first and last arguments.
                                            EventItem(
                                                item = event,
                                                onClick = { router.navigateToTv(null, event.info.channelId, event.id, false) },
                                                focused = index == focusedItemIndex
                                            )
                                        }
                                    }
                                }
                            }

                            else -> Unit
                        }
                    }
                }
            }
        }
    }
}


/**
 * Builds the tabs in a fixed order: about channel, about event, then the optional FEATURE and
 * CATCHUP tabs, and tabIndex refers to this order. For example, both flags true give four tabs at
 * indices 0 to 3, and only isFeatureEvent true gives three tabs. The function must be composable
 * because it reads stringResource.
 */
@Composable
private fun eventTabStringList(isFeatureEvent: Boolean, showFeatureTab: Boolean): List<ProgramInfoTab> =
    mutableListOf<ProgramInfoTab>().apply {
        add(
            ProgramInfoTab(
                type = ProgramInfoType.ABOUT_CHANNEL,
                title = stringResource(id = R.string.tab_about_channel),
                eventType = null
            )
        )
        add(
            ProgramInfoTab(
                type = ProgramInfoType.ABOUT_EVENT,
                title = stringResource(id = R.string.tab_about_event),
                eventType = null
            )
        )
        if (isFeatureEvent)
            add(
                ProgramInfoTab(
                    type = ProgramInfoType.FEATURE,
                    title = stringResource(id = R.string.tab_feature),
                    eventType = EventType.FUTURE
                )
            )
        if (showFeatureTab)
            add(
                ProgramInfoTab(
                    type = ProgramInfoType.CATCHUP,
                    title = stringResource(id = R.string.available_records),
                    eventType = EventType.CATCHUP
                )
            )
    }


/**
 * startAt is the start and endAt is the end. The catchup line adds the period to the start, not the
 * end. A 7-day period adds 604,800,000 ms, so the expiry shows the same clock time 7 days after
 * the start.
 */
@Composable
private fun CurrentEventTimes(
    modifier: Modifier,
    startAt: Date,
    endAt: Date,
    catchupPeriod: PeriodItem?,
) {
    // The column draws the start-date row and the start-to-end time row, then the catchup line
    // only when a period is present.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(NewDimens.dp12.dp)
    ) {
        CurrentEventTimesItems(
            by.a1.uikit.R.drawable.ic_calendar,
            dayMonthFormat.format(startAt)
        )
        CurrentEventTimesItems(
            by.a1.uikit.R.drawable.ic_clock,
            "${timeFormat.format(startAt)} - ${timeFormat.format(endAt)}"
        )
        if (catchupPeriod != null)
            Text(
                text = stringResource(
                    id = R.string.catchup_available_until,
                    dateTimeFormat.format(
                        Date(startAt.time + catchupPeriod.toTimeInterval(TimeUnit.MILLISECONDS))
                    )
                ),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = secondaryTextColor,
                    fontWeight = FontWeight.Bold
                )
            )
    }
}

/**
 * Draws an icon next to bold text. The icon is a square at the scaled 24 size, and the text fills
 * the rest of the row, centered.
 */
@Composable
private fun CurrentEventTimesItems(iconRes: Int, text: String) {
    val iconSize = NewDimens.dp24.scale()
    Row(
        horizontalArrangement = Arrangement.spacedBy(NewDimens.dp4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = rememberSafePainterResource(
                iconRes,
                ResourcePainterType.ICON,
                iconSize,
                iconSize
            ),
            modifier = Modifier.size(iconSize),
            contentDescription = null,
        )
        Text(
            modifier = Modifier.fillMaxWidth(),
            text = text,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium.copy(
                fontWeight = FontWeight.Bold
            ),
        )
    }
}

@Composable
private fun Description(modifier: Modifier = Modifier, description: String) {
    // A blank or whitespace-only description is replaced by the description_empty string, so the
    // box always shows some text.
    val txt = description.ifBlank {
        stringResource(id = R.string.description_empty)
    }
    // Uses the same fill color and rounded shape as the event rows, so descriptions and lists look
    // alike.
    val shape = RoundedCornerShape(NewDimens.dp8)
    Box(
        modifier.background(paletteLowR, shape)
    ) {
        Text(
            text = txt,
            modifier = Modifier
                .borderIfFocused()
                .padding(vertical = NewDimens.dp16.dp),

            style = MaterialTheme.typography.bodyMedium.copy(
                fontWeight = FontWeight.Bold
            ),
            overflow = TextOverflow.Ellipsis,
        )
    }
}


/**
 * Draws a round icon button that crossfades between two looks when isFocused changes. Focused uses
 * a horizontal gradient between two palette colors with one icon tint, and unfocused uses a single
 * flat color with another tint. RoundedCornerShape(50) means 50 percent corners, which turns the
 * square buttonSize box into a circle.
 */
@Composable
private fun EventButton(
    iconRes: Int,
    isFocused: Boolean = false,
) {
    AnimatedContent(
        targetState = isFocused,
        modifier = Modifier
            .size(buttonSize),
        transitionSpec = { fadeIn() togetherWith fadeOut() }, label = ""
    ) {
        // A gradient of two equal colors draws as a solid fill, so one horizontalGradient call
        // covers both states.
        val colors = if (it)
            listOf(paletteUpJ, paletteUpK)
        else
            listOf(paletteUpF, paletteUpF)
        Box(
            Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(50))
                .background(Brush.horizontalGradient(colors))
        ) {
            // The icon keeps its scaled 24 size whatever buttonSize is, and it is centered with 4
            // dp of padding.
            val iconSize = NewDimens.dp24.scale()
            Image(
                modifier = Modifier
                    .padding(NewDimens.dp4.dp)
                    .size(iconSize)
                    .align(Alignment.Center),
                painter = rememberSafePainterResource(
                    iconRes,
                    ResourcePainterType.ICON,
                    iconSize,
                    iconSize
                ),
                contentDescription = null,
                colorFilter = ColorFilter.tint(if (it) paletteUpI0 else paletteLowA)
            )
        }

    }
}
