/*
 * Renders the body of one program-info tab. When the tab carries an event type, it looks up that
 * type's event list in the program details pages. It shows the list in a focusable LazyColumn
 * whose up/down keys move a shared selected-index state. When the index moves above the first
 * item, the two focus requesters hand focus back to the tab row. Otherwise it shows a plain-text
 * channel or event description. The tab, index and shown-event states are passed in from outside,
 * so changes made here are seen by the caller and vice versa.
 */
package by.a1.androidTv.screens.epg

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester

import by.a1.androidTv.main.Router
import by.a1.common.composable.EnableScroll
import by.a1.common.composable.onKeyEvent
import by.a1.androidTv.screens.epg.data.ProgramInfoTab
import by.a1.androidTv.screens.epg.data.ProgramInfoType
import by.a1.common.composable.Dimens
import by.a1.common.content.channels.ChannelDetailState
import by.a1.common.content.channels.ChannelDetailsInfoItem
import by.a1.common.content.events.EventType
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.content.programs.ProgramDetailsState
import by.a1.common.content.programs.ProgramDetailsViewModel
import by.a1.common.utils.runIf
import by.a1.smartphone.util.toAnnotatedString

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Every mutable state is shared with the caller, which keeps the tab row and this body in sync.
 */
@Suppress("detekt.LongParameterList")
private class EventDetailsTabContent(
    private val channel: ChannelDetailsInfoItem,
    private val event: ProgramEventItem,
    private val detailsState: Pair<ProgramDetailsState, ChannelDetailState>,
    private val scope: CoroutineScope,
    private val tabInfoFocusRequester: FocusRequester,
    private val tabFocusRequester: FocusRequester,
    private val currentTabState: MutableState<ProgramInfoTab?>,
    private val currentItemIndexState: MutableIntState,
    private val currentEventId: String,
    private val showEventState: MutableState<String?>,
    private val router: Router,
    private val model: ProgramDetailsViewModel
) {
    /**
     * Two branches: the event-list branch when tab.eventType is set, and the description branch
     * otherwise, including when tab is null.
     */
    @Suppress("detekt.LongMethod", "detekt.CyclomaticComplexMethod")
    @Composable
    fun AnimatedContentScope.Content(tab: ProgramInfoTab?) {
        if (tab?.eventType != null) {
            // Takes the list from the first page whose key equals the tab's event type; with no
            // match, data is null and nothing is drawn for this tab.
            val data =
                detailsState.first.pages.find { it.first == tab.eventType }
                    ?.second

            // This one list state is shared by the key handlers, the list itself, the FUTURE-only
            // modifier and EnableScroll.
            val featuredState = rememberLazyListState()

            // On the feature and catchup tabs, left/back hands focus back to the tab row.
            val onLeftOrBack: () -> Boolean = remember(scope, featuredState) {
                {
                    // Only FEATURE and CATCHUP tabs consume left/back and return true; any other
                    // tab type, or a null current tab, yields false.
                    currentTabState.value
                        ?.takeIf { it.type == ProgramInfoType.FEATURE || it.type == ProgramInfoType.CATCHUP }
                        ?.let {
                            tabInfoFocusRequester.freeFocus()
                            tabFocusRequester.requestFocus()

                            // The reset runs in a coroutine because scrollToItem suspends, so the
                            // list is back at its first item once focus has left it.
                            scope.launch { featuredState.scrollToItem(0) }
                            true
                        }
                        ?: false
                }
            }

            data?.let {
                val onUp = onUp@{
                    // Up always decrements, and -1 is the signal to leave the list: from index 0
                    // the index becomes -1, the list frees focus and the tab row is focused.
                    currentItemIndexState.intValue =
                        currentItemIndexState.intValue - 1
                    if (currentItemIndexState.intValue == -1) {
                        tabInfoFocusRequester.freeFocus()
                        tabFocusRequester.requestFocus()
                    }
                    return@onUp true
                }
                val onDown = onDown@{
                    // Down stops at the last item: with five items (lastIndex 4), index 4 stays 4,
                    // yet the key is still reported as handled.
                    if (currentItemIndexState.intValue < data.lastIndex) {
                        currentItemIndexState.intValue =
                            currentItemIndexState.intValue + 1
                    }
                    return@onDown true
                }
                LazyColumn(
                    modifier = Modifier
                        .onKeyEvent(
                            up = onUp,
                            down = onDown,
                            left = { onLeftOrBack() },
                            back = { onLeftOrBack() }
                        )
                        .focusRequester(tabInfoFocusRequester)
                        .focusable()
                        .runIf(tab.eventType == EventType.FUTURE) {
                            // Applied only to FUTURE event lists and given the same list state.
                            FutureEventHighlight(featuredState)
                        },
                    state = featuredState,
                    contentPadding = PaddingValues(vertical = Dimens.dimen10dp),
                    content = remember(
                        data,
                        currentEventId,
                        showEventState,
                        router,
                        model,
                        currentItemIndexState
                    ) {
                        {
                            // The content lambda is remembered on its inputs, so the item factory
                            // is rebuilt only when one of them changes.
                            items(
                                count = data.size,
                                itemContent = EventDetailsItemContent(
                                    data,
                                    currentEventId,
                                    showEventState,
                                    router,
                                    model,
                                    currentItemIndexState
                                )
                            )
                        }
                    }
                )

                // Reading intValue here makes this scope recompose on every selection change and
                // passes the new index to EnableScroll.
                EnableScroll(featuredState, currentItemIndexState.intValue, false)
            }
        } else {
            // A null tab is treated as ABOUT_CHANNEL.
            val type = (tab?.type ?: ProgramInfoType.ABOUT_CHANNEL)

            // HTML descriptions are converted to an annotated string and then flattened to plain
            // text, which drops styling; other tab types get an empty string.
            val description = when (type) {
                ProgramInfoType.ABOUT_CHANNEL -> {
                    channel.descriptionHtml.toAnnotatedString().toString()
                }

                ProgramInfoType.ABOUT_EVENT -> {
                    event.descriptionHtml.toAnnotatedString().toString()
                }

                else -> {
                    ""
                }
            }

            Description(text = description)
        }
    }
}
