package by.a1.androidTv.screens.main.menu.components.tvchannelspage.epg

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import by.a1.androidTv.screens.main.menu.components.state.MenuTvChannelsState
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.Direction
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.LastFocusTarget
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.TvXIntent
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.TvXState
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.UiPrependAnchor
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.ViewportAnchor
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.viewmodel.MenuTvChannelPageViewModel
import by.a1.androidTv.screens.main.viewmodels.MainAndroidTvViewModel
import by.a1.common.content.events.EventType
import by.a1.common.content.events.items.ProgramEventItem
import java.util.Date
import kotlinx.coroutines.Job

fun menuTvEpgBoxLambda1(expanded: MutableState<Boolean>): Boolean = expanded.value
private fun menuTvEpgBoxLambda2(expanded: MutableState<Boolean>, value: Boolean) {
    expanded.value = value
}
private fun menuTvEpgBoxLambda4(startDate: MutableState<Date>): Date = startDate.value
private fun menuTvEpgBoxLambda7(endDate: MutableState<Date>): Date = endDate.value
private fun menuTvEpgBoxLambda10(selectedEpg: MutableState<ProgramEventItem>): ProgramEventItem =
    selectedEpg.value
private fun menuTvEpgBoxLambda13(epgTitle: MutableState<String>): String = epgTitle.value
private fun menuTvEpgBoxLambda19(scrollJob: MutableState<Job>): Job = scrollJob.value
private fun menuTvEpgBoxLambda22(appendCount: MutableIntState): Int = appendCount.intValue
private fun menuTvEpgBoxLambda25(prependCount: MutableIntState): Int = prependCount.intValue
private fun menuTvEpgBoxLambda33(appendIndex: MutableIntState): Int = appendIndex.intValue
private fun menuTvEpgBoxLambda36(prependIndex: MutableIntState): Int = prependIndex.intValue
private fun menuTvEpgBoxLambda39(prependAnchor: MutableState<UiPrependAnchor?>): UiPrependAnchor? = prependAnchor.value
fun menuTvEpgBoxLambda42(loadMode: MutableIntState): Int = loadMode.intValue
private fun menuTvEpgBoxLambda45(viewportAnchor: MutableState<ViewportAnchor?>): ViewportAnchor? =
    viewportAnchor.value
private fun menuTvEpgBoxLambda48(appendRequested: MutableState<Boolean>): Boolean = appendRequested.value
private fun menuTvEpgBoxLambda49(appendRequested: MutableState<Boolean>, value: Boolean) {
    appendRequested.value = value
}
private fun menuTvEpgBoxLambda51(prevSelectedIdx: MutableState<Int?>): Int? = prevSelectedIdx.value
private fun menuTvEpgBoxLambda54(prependRequested: MutableState<Boolean>): Boolean = prependRequested.value
private fun menuTvEpgBoxLambda55(prependRequested: MutableState<Boolean>, value: Boolean) {
    prependRequested.value = value
}
private fun menuTvEpgBoxLambda57(awaitingLoad: MutableState<Boolean>): Boolean = awaitingLoad.value
private fun menuTvEpgBoxLambda58(awaitingLoad: MutableState<Boolean>, value: Boolean) {
    awaitingLoad.value = value
}
private fun menuTvEpgBoxLambda60(lastStep: MutableIntState): Int = lastStep.intValue
private fun menuTvEpgBoxLambda63(consecutiveEdges: MutableIntState): Int = consecutiveEdges.intValue
private fun menuTvEpgBoxLambda66(loadingFlag: MutableState<Boolean>): Boolean = loadingFlag.value
private fun menuTvEpgBoxLambda67(loadingFlag: MutableState<Boolean>, value: Boolean) {
    loadingFlag.value = value
}
private fun menuTvEpgBoxLambda69(loadingFlag: MutableState<Boolean>): Boolean = loadingFlag.value
private fun menuTvEpgBoxLambda70(loadingFlag: MutableState<Boolean>, value: Boolean) {
    loadingFlag.value = value
}
private fun menuTvEpgBoxLambda72(liveEpgIndex: MutableIntState): Int = liveEpgIndex.intValue
private fun menuTvEpgBoxLambda75(restored: MutableState<Boolean>): Boolean = restored.value
fun menuTvEpgBoxLambda76(restored: MutableState<Boolean>, value: Boolean) {
    restored.value = value
}
private fun menuTvEpgBoxLambda87(pendingRestoreResetFocusToContainer: MutableState<Boolean>): Boolean = pendingRestoreResetFocusToContainer.value
private fun menuTvEpgBoxLambda88(pendingRestoreResetFocusToContainer: MutableState<Boolean>, value: Boolean) {
    pendingRestoreResetFocusToContainer.value = value
}
private fun menuTvEpgBoxRestoreLiveEpgIndex(
    epgList: State<List<ProgramEventItem>>,
    liveEpgIndex: MutableIntState,
    model: MainAndroidTvViewModel,
    epgSelectDateFrom: MutableState<Date>,
    epgSelectDateTill: MutableState<Date>,
    liveEpgRestored: MutableState<Boolean>
) {
    // Falls back to the first item when no program is currently airing.
    val currentIndex =
        menuTvEpgBoxLambda81(epgList)
            .indexOfFirst { it.type == EventType.CURRENT }
            .let { if (it < 0) null else it }
            ?: 0
    // Null only when the list is empty. Then nothing changes, and liveEpgRestored keeps its old
    // value.
    val current = menuTvEpgBoxLambda81(epgList).getOrNull(currentIndex)
    if (current != null) {
        if (liveEpgIndex.intValue != currentIndex) liveEpgIndex.intValue = currentIndex
        // New Date objects are built, so the selection window never holds the program item's own
        // Date instances.
        menuTvEpgBoxLambda5(epgSelectDateFrom, Date(current.startAt.time))
        menuTvEpgBoxLambda8(epgSelectDateTill, Date(current.endAt.time))
        model.sendTvXIntent(TvXIntent.SelectEpg(current.id, false))
        model.lastFocus = LastFocusTarget.CHANNEL
        // Set only after the selection intent is sent, so an empty list leaves it untouched.
        menuTvEpgBoxLambda76(liveEpgRestored, true)
    }
}

private fun menuTvEpgBoxLambda93Lambda92(
    channelsState: MutableState<MenuTvChannelsState>,
    onClose: () -> Unit,
    model: MainAndroidTvViewModel,
    epgList: State<List<ProgramEventItem>>,
    liveEpgIndex: MutableIntState,
    epgSelectDateFrom: MutableState<Date>,
    epgSelectDateTill: MutableState<Date>,
    liveEpgRestored: MutableState<Boolean>
) {
    // The airing program is restored before the channels state collapses and onClose runs.
    menuTvEpgBoxRestoreLiveEpgIndex(
        epgList = epgList,
        liveEpgIndex = liveEpgIndex,
        model = model,
        epgSelectDateFrom = epgSelectDateFrom,
        epgSelectDateTill = epgSelectDateTill,
        liveEpgRestored = liveEpgRestored
    )
    channelsState.value = MenuTvChannelsState.Expanded(false)
    onClose()
    // The user-selected EPG id is cleared only after onClose has returned.
    model.clearUserSelectedEpgId()
}

// Moves the EPG focus one step and requests more EPG data when the focus nears either end of the list.
private fun menuTvEpgBoxLambda108Lambda107(
    focusedIndex: MutableIntState,
    pageViewModel: MenuTvChannelPageViewModel,
    model: MainAndroidTvViewModel,
    listState: LazyListState,
    lastStep: MutableIntState,
    prependCount: MutableIntState,
    appendCount: MutableIntState,
    prependIndex: MutableIntState,
    appendIndex: MutableIntState,
    viewportAnchor: MutableState<ViewportAnchor?>,
    prependAnchor: MutableState<UiPrependAnchor?>,
    loadingChannel: MutableState<Boolean>,
    loadMode: MutableIntState,
    pendingRestoreResetFocusToContainer: MutableState<Boolean>,
    epgList: State<List<ProgramEventItem>>,
    channelStateFlowValue: State<TvXState>,
    loadingPrependThreshold: State<Int>,
    canAppend_value: State<Boolean>,
    appendRequested: MutableState<Boolean>,
    canPrepend_value: State<Boolean>,
    prependRequested: MutableState<Boolean>,
    moveUp: Boolean
) {
    // moveUp walks toward earlier programs. dirSign is +1 for forward (the append side) and -1 for
    // up, and lastStep compares it with the previous step's sign.
    val isForward = !moveUp
            val dirSign = if (isForward) +1 else -1
            // One threshold serves both ends. With 50 items (lastIndex 49) and a threshold of 5,
            // an append is considered once focus reaches index 44 or more, and a prepend once it
            // reaches index 5 or less.
            val appendThreshold = menuTvEpgBoxLambda29(loadingPrependThreshold)
            var index = focusedIndex.intValue

            val previousStep = menuTvEpgBoxLambda60(lastStep)
            // A reversal clears all state gathered for the other direction, so a stale anchor or
            // recorded size never feeds a load the other way. The same step also sets
            // loadingChannel true and loadMode to 2.
            if (dirSign != previousStep) {
                // сбрасываем консьюмеры при смене направления
                menuTvEpgBoxLambda26(prependCount, 0)
                menuTvEpgBoxLambda23(appendCount, 0)
                menuTvEpgBoxLambda37(prependIndex, -1)
                menuTvEpgBoxLambda34(appendIndex, -1)
                menuTvEpgBoxLambda46(viewportAnchor, null)
                menuTvEpgBoxLambda40(prependAnchor, null)
                menuTvEpgBoxLambda58(loadingChannel, true)
                menuTvEpgBoxLambda64(loadMode, 2)
                menuTvEpgBoxLambda88(pendingRestoreResetFocusToContainer, false)
            }

            // Read once so the bounds check, the next-index search and the anchor lookups all see
            // the same list.
            val list = menuTvEpgBoxLambda81(epgList)

            // On an empty list lastIndex is -1, so forward never moves. The isNotEmpty check stops
            // a backward move from a leftover positive index. Both cases fall through to the edge
            // branch.
            val canIndexMove = if (isForward) index < list.lastIndex else index > 0
            if (canIndexMove && list.isNotEmpty()) {
                // The threshold checks below use the index returned here, not the old index plus
                // dirSign.
                index = pageViewModel.findNextFocusableIndex(index, dirSign, list)
                focusedIndex.intValue = index

                val selectedId = channelStateFlowValue.value.selectedChannelId
                // With no selected channel the focus still moves, but no load is requested.
                if (selectedId != null) {
                    if (isForward) {
                        val nearEnd = index >= list.lastIndex - appendThreshold
                        // The request needs the model to allow appending for this channel, with
                        // canAppend_value and appendRequested both false. Either flag being set
                        // blocks a repeat request.
                        if (nearEnd && model.canAppend(selectedId) && !canAppend_value.value && !appendRequested.value) {
                            // anchors
                            val firstVisible = listState.layoutInfo.visibleItemsInfo.maxByOrNull { it.index }
                            // Going forward, the viewport anchor is the visible item with the
                            // highest index. Its offset falls back to 0.
                            val firstId = firstVisible?.let { list.getOrNull(it.index)?.id }
                            if (firstId != null) menuTvEpgBoxLambda46(viewportAnchor, ViewportAnchor(firstId, firstVisible?.offset ?: 0))
                            val prevId = list.getOrNull(index)?.id
                            // The focused item's offset is 0 when it is not in visibleItemsInfo.
                            val prevOffset =
                                listState.layoutInfo.visibleItemsInfo.find { it.index == index }?.offset ?: 0
                            if (prevId != null) menuTvEpgBoxLambda40(prependAnchor, UiPrependAnchor(prevId, prevOffset, index))

                            // счётчик только для append
                            menuTvEpgBoxLambda88(pendingRestoreResetFocusToContainer, true)
                            menuTvEpgBoxLambda58(loadingChannel, true)
                            // Stores the list size from before the load, not an index inside the
                            // current list.
                            menuTvEpgBoxLambda34(appendIndex, list.size)
                            model.loadMoreEpgIfNeeded(selectedId, Direction.APPEND)
                        }
                    } else {
                        // Going backward, the same threshold is measured from index 0.
                        val nearStart = index <= appendThreshold
                        if (nearStart &&
                            model.canPrepend(selectedId) &&
                            !canPrepend_value.value &&
                            !prependRequested.value
                        ) {
                            // Going backward, the viewport anchor is the visible item with the
                            // lowest index.
                            val lastVisible = listState.layoutInfo.visibleItemsInfo.minByOrNull { it.index }
                            val lastId = lastVisible?.let { list.getOrNull(it.index)?.id }
                            if (lastId != null) menuTvEpgBoxLambda46(viewportAnchor, ViewportAnchor(lastId, lastVisible?.offset ?: 0))
                            val prevId = list.getOrNull(index)?.id
                            val prevOffset =
                                listState.layoutInfo.visibleItemsInfo.find { it.index == index }?.offset ?: 0
                            if (prevId != null) menuTvEpgBoxLambda40(prependAnchor, UiPrependAnchor(prevId, prevOffset, index))

                            menuTvEpgBoxLambda88(pendingRestoreResetFocusToContainer, true)
                            menuTvEpgBoxLambda58(loadingChannel, true)
                            menuTvEpgBoxLambda37(prependIndex, list.size)
                            model.loadMoreEpgIfNeeded(selectedId, Direction.PREPEND)
                        }
                    }
                }
            } else {
                // Reached when focus is already at an end or the list is empty. Each press here is
                // counted, even when no channel is selected.
                val selectedId = channelStateFlowValue.value.selectedChannelId
                if (isForward) {
                    menuTvEpgBoxLambda23(appendCount, menuTvEpgBoxLambda22(appendCount) + 1)
                    // Unlike the moving branch, there is no threshold check here. A press at the
                    // edge asks for more data whenever the model and the flags allow it.
                    if (selectedId != null && model.canAppend(selectedId) && !canAppend_value.value && !appendRequested.value) {
                        val firstVisible = listState.layoutInfo.visibleItemsInfo.maxByOrNull { it.index }
                        val firstId = firstVisible?.let { list.getOrNull(it.index)?.id }
                        if (firstId != null) menuTvEpgBoxLambda46(
                            viewportAnchor,
                            ViewportAnchor(firstId, firstVisible?.offset ?: 0)
                        )
                        val prevId = list.getOrNull(index)?.id
                        val prevOffset =
                            listState.layoutInfo.visibleItemsInfo.find { it.index == index }?.offset ?: 0
                        if (prevId != null) menuTvEpgBoxLambda40(
                            prependAnchor,
                            UiPrependAnchor(prevId, prevOffset, index)
                        )

                        menuTvEpgBoxLambda88(pendingRestoreResetFocusToContainer, true)
                        menuTvEpgBoxLambda58(loadingChannel, true)
                        menuTvEpgBoxLambda34(appendIndex, list.size)
                        model.loadMoreEpgIfNeeded(selectedId, Direction.APPEND)
                    }
                } else {
                    menuTvEpgBoxLambda26(prependCount, menuTvEpgBoxLambda25(prependCount) + 1)
                    if (selectedId != null &&
                        model.canPrepend(selectedId) &&
                        !canPrepend_value.value &&
                        !prependRequested.value
                    ) {
                        val lastVisible = listState.layoutInfo.visibleItemsInfo.minByOrNull { it.index }
                        val lastId = lastVisible?.let { list.getOrNull(it.index)?.id }
                        if (lastId != null) menuTvEpgBoxLambda46(
                            viewportAnchor,
                            ViewportAnchor(lastId, lastVisible?.offset ?: 0)
                        )
                        val prevId = list.getOrNull(index)?.id
                        val prevOffset =
                            listState.layoutInfo.visibleItemsInfo.find { it.index == index }?.offset ?: 0
                        if (prevId != null) menuTvEpgBoxLambda40(
                            prependAnchor,
                            UiPrependAnchor(prevId, prevOffset, index)
                        )

                        menuTvEpgBoxLambda88(pendingRestoreResetFocusToContainer, true)
                        menuTvEpgBoxLambda58(loadingChannel, true)
                        menuTvEpgBoxLambda37(prependIndex, list.size)
                        model.loadMoreEpgIfNeeded(selectedId, Direction.PREPEND)
                    }
                }
            }

            // Written last so that the next call's reversal check compares against this step's
            // direction.
            menuTvEpgBoxLambda61(lastStep, dirSign)
}
