/*
 * Renders one event-details tab body: a focusable list of channel items when the tab has an event
 * type, and otherwise the channel or event description as text. In the list, up and down move a
 * tab index that is shared with every item and with enableScroll, and left and back can pass focus
 * from the tab requester to the content requester. All state holders come from the constructor, so
 * changes made here reach their owner.
 */
package by.a1.androidTv.screens.eventinfo

import androidx.compose.ui.unit.dp
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import by.a1.androidTv.main.Router
import by.a1.androidTv.screens.base.enableScroll
import by.a1.androidTv.screens.base.onDpadKeyWithHold
import by.a1.androidTv.screens.eventinfo.data.ProgramInfoTab
import by.a1.androidTv.screens.epg.data.ProgramInfoType
import by.a1.common.content.channels.ChannelDetailsInfoItem
import by.a1.common.content.events.items.ProgramEventItem
import by.a1.common.content.programs.ProgramDetailsState
import by.a1.common.content.programs.ProgramDetailsViewModel
import by.a1.smartphone.util.toSpanned
import by.a1.uikit.helper.NewDimens
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Only the first element of programDetails is used, and its pages pair an event type with that
 * type's channel items.
 */
class EventDetailsTabContent(
    private val channelInfo: ChannelDetailsInfoItem,
    private val programEvent: ProgramEventItem,
    private val programDetails: Pair<ProgramDetailsState, *>,
    private val scope: CoroutineScope,
    private val tabFocusRequester: FocusRequester,
    private val contentFocusRequester: FocusRequester,
    private val selectedTabState: MutableState<ProgramInfoTab?>,
    private val tabIndexState: MutableIntState,
    private val title: String,
    private val flagState: MutableState<Boolean>,
    private val router: Router,
    private val detailsViewModel: ProgramDetailsViewModel,
    private val itemFlagState: MutableState<Boolean>
    ) {
    /**
     * A null tab takes the description branch and shows the channel description, because a missing
     * type defaults to ABOUT_CHANNEL.
     */
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedContentScope, tab: ProgramInfoTab?) {
        if (tab?.eventType != null) {
            val eventType = tab.eventType
            // Takes the channels of the first page whose key matches the event type; if no page
            // matches, nothing is drawn for this tab.
            val channels = programDetails.first.pages.firstOrNull { it.first == eventType }?.second
            // Remembered so the back handler and enableScroll work on the same list across
            // recompositions.
            val listState = rememberLazyListState()
            // Moves focus back to the content and resets the list when leaving a feature tab
            val handleTabsBack: () -> Boolean = {
                val selectedTab = selectedTabState.value
                if (selectedTab?.type == ProgramInfoType.FEATURE) {
                    tabFocusRequester.freeFocus()
                    contentFocusRequester.requestFocus()
                    // scrollToItem suspends, so it runs in a coroutine on the given scope instead
                    // of inside the key handler.
                    scope.launch {
                        listState.scrollToItem(0)
                    }
                    // Only a feature tab yields true; any other selected tab, or none, yields
                    // false.
                    true
                } else {
                    false
                }
            }
            if (channels != null) {
                LazyColumn(
                    modifier = Modifier
                        .onDpadKeyWithHold(
                            onKeyUp = {
                                tabIndexState.intValue -= 1
                                if (tabIndexState.intValue == -1) {
                                    // Up decrements before checking, so from index 0 the index
                                    // becomes -1 and focus goes to the content; further presses
                                    // keep decrementing without moving focus.
                                    tabFocusRequester.freeFocus()
                                    contentFocusRequester.requestFocus()
                                }

                                return@onDpadKeyWithHold true
                            },
                            onKeyDown = {
                                if (tabIndexState.intValue < channels.lastIndex) {
                                    // Capped at channels.lastIndex: with three channels the index
                                    // stops at 2, and the handler still returns true.
                                    tabIndexState.intValue += 1
                                }

                                return@onDpadKeyWithHold true
                            },
                            onKeyLeft = {
                                handleTabsBack()
                            },
                            onKeyBack = {
                                handleTabsBack()
                            }
                        )
                        .focusRequester(tabFocusRequester)
                        .focusable(),
                    contentPadding = PaddingValues(
                        vertical = NewDimens.dp12.dp
                    ),
                    state = listState,
                ) {
                    // Each item receives the whole channel list and the shared states, not its own
                    // element or position.
                    items(channels.size) {
                        EventDetailsTabItem(
                            channels = channels,
                            title = title,
                            flagState = flagState,
                            router = router,
                            detailsViewModel = detailsViewModel,
                            tabIndexState = tabIndexState,
                            itemFlagState = itemFlagState
                        )
                    }
                }

                // Reading intValue here makes each index change recompose and pass the new index
                // to enableScroll.
                listState.enableScroll(tabIndexState.intValue, false)
            }
        } else {
            val content: CharSequence =
                when (tab?.type ?: ProgramInfoType.ABOUT_CHANNEL) {
                    // HTML descriptions are converted with toSpanned, and any type other than the
                    // two about types gives an empty string.
                    ProgramInfoType.ABOUT_CHANNEL ->
                        channelInfo.descriptionHtml.toSpanned()
                    ProgramInfoType.ABOUT_EVENT ->
                        programEvent.descriptionHtml.toSpanned()
                    else -> ""
                }
            // toString drops the spans, so only plain text reaches showDescription.
            showDescription(Modifier, content.toString())
        }
    }
}
