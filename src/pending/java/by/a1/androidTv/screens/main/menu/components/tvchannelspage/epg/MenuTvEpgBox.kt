package by.a1.androidTv.screens.main.menu.components.tvchannelspage.epg

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import by.a1.androidTv.R
import by.a1.androidTv.main.LocalPlayerUiController
import by.a1.androidTv.screens.base.EnableScrollForEpg
import by.a1.androidTv.screens.base.onKeyEvent
import by.a1.androidTv.screens.main.LocalActivity
import by.a1.androidTv.screens.main.menu.components.MenuDelimiter
import by.a1.androidTv.screens.main.menu.components.MenuEmptyText
import by.a1.androidTv.screens.main.menu.components.SkeletonLine
import by.a1.androidTv.screens.main.menu.components.state.ChannelsState
import by.a1.androidTv.screens.main.menu.components.state.MenuTvChannelsState
import by.a1.androidTv.screens.main.menu.components.state.MenuTvState
import by.a1.androidTv.screens.main.menu.components.state.MenuUiState
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.Direction
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.LastFocusTarget
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.TvXIntent
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.UiPrependAnchor
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.ViewportAnchor
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.viewmodel.MenuTvChannelPageViewModel
import by.a1.common.composable.Dimens
import by.a1.common.content.events.EventType
import by.a1.common.content.events.items.ProgramEventItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.android.awaitFrame
import kotlinx.coroutines.launch
import java.util.Date
import kotlin.math.abs

@Composable
fun MenuTvEpgBox(
    vm: MenuTvChannelPageViewModel,
    menuState: MutableState<MenuUiState>,
    menuTvState: MutableState<MenuTvState>,
    menuTvChannelsState: MutableState<MenuTvChannelsState>,
    focusRequester: FocusRequester,
    focusedMenuTvEpgPageIndex: MutableIntState,
    selectedAboutSystemPageIndex: MutableIntState,
    focusedAboutSystemPageIndex: MutableIntState,
    onRequestFocusBackToChannelBox: () -> Unit,
    isEpgComposableAttached: MutableState<Boolean>
) {
    val mainAndroidTvViewModel = LocalActivity.current.viewModel
    val listState = rememberLazyListState()
    val hasFocus = remember { mutableStateOf(false) }

    // Both start at the current time until a program is focused.
    val startAt = remember { mutableStateOf(Date()) }
    val endAt = remember { mutableStateOf(Date()) }

    val openedProgram = remember { mutableStateOf<ProgramEventItem?>(null) }
    val lastFocusedId = remember { mutableStateOf<String?>(null) }

    val tvXState = mainAndroidTvViewModel.tvXState.collectAsStateWithLifecycle()
    val epgIsLoading = mainAndroidTvViewModel.epgIsLoading.collectAsStateWithLifecycle()
    val channelsIsLoading = mainAndroidTvViewModel.channelsIsLoading.collectAsStateWithLifecycle()

    val selectedChannelId = tvXState.value.selectedChannelId

    val scope = rememberCoroutineScope()
    val ensureJob = remember { mutableStateOf<Job?>(null) }

    val pendingDownSteps = remember { mutableIntStateOf(0) }
    val pendingUpSteps = remember { mutableIntStateOf(0) }

    // How close to either end of the list the focus may get before more EPG is requested
    val edgeThreshold = remember {
        // Never below 5, otherwise a third of the visible rows: 21 visible gives 7, and 9 visible
        // gives 5.
        derivedStateOf { maxOf(5, listState.layoutInfo.visibleItemsInfo.size.coerceAtLeast(1) / 3) }
    }

    val epgPrependLoading = mainAndroidTvViewModel.epgPrependLoading.collectAsStateWithLifecycle()
    val epgAppendLoading = mainAndroidTvViewModel.epgAppendLoading.collectAsStateWithLifecycle()

    // -1 means no load is pending evaluation. Otherwise it holds the list size when the load was
    // requested.
    val appendFromSize = remember { mutableIntStateOf(-1) }
    val prependFromSize = remember { mutableIntStateOf(-1) }

    val pendingAnchor = remember { mutableStateOf<UiPrependAnchor?>(null) }
    val itemFocusTick = remember { mutableIntStateOf(0) }
    val viewportAnchor = remember { mutableStateOf<ViewportAnchor?>(null) }

    val didInitialFocus = remember { mutableStateOf(false) }
    val pendingInitialCenterIndex = remember { mutableStateOf<Int?>(null) }
    val isInitialCenteringInProgress = remember { mutableStateOf(false) }
    val suppressEdgeTriggers = remember { mutableStateOf(false) }
    // -1 means up and 1 means down, as checked when queued steps are replayed.
    val lastDirection = remember { mutableIntStateOf(0) }
    val suppressStepsAfterLoad = remember { mutableIntStateOf(0) }
    val noMorePrepend = remember { mutableStateOf(false) }
    val noMoreAppend = remember { mutableStateOf(false) }
    val postRestoreFreezeFrames = remember { mutableIntStateOf(0) }
    val needTriggerMiniPlayer = remember { mutableStateOf(false) }

    val epgList = tvXState.value.epgList

    // Buckets are merged in key order, filtered to the selected channel and sorted by start time.
    // Every index in this composable refers to this list.
    val programEvents = remember(epgList, selectedChannelId) {
        derivedStateOf {
            tvXState.value.epgList
                .toSortedMap()
                .values
                .flatten()
                .filter { it.channelId == selectedChannelId }
                .sortedBy { it.startAt }
        }
    }

    val channelsState = remember(
        channelsIsLoading.value,
        epgIsLoading.value,
        programEvents.value,
        selectedChannelId
    ) {
        derivedStateOf {
            // Loading takes priority over Empty, so an empty list shows the skeleton until loading
            // ends.
            when {
                epgIsLoading.value -> ChannelsState.Loading
                programEvents.value.isEmpty() && !epgIsLoading.value -> ChannelsState.Empty
                else -> ChannelsState.Channels
            }
        }
    }

    val playerPositionCoordinates = remember { mutableStateOf<LayoutCoordinates?>(null) }
    val restoringFocus = remember { mutableStateOf(false) }

    val controller = LocalPlayerUiController.current

    val focusBackToChannels = {
        requestFocusBackToChannelBox(
            menuTvChannelsState,
            onRequestFocusBackToChannelBox,
            mainAndroidTvViewModel,
            programEvents,
            focusedMenuTvEpgPageIndex,
            startAt,
            endAt,
            needTriggerMiniPlayer
        )
    }

    LaunchedEffect(tvXState.value.selectedChannelId) {
        didInitialFocus.value = false
    }

    val moveFocus = { isUp: Boolean ->
        moveEpgFocus(
            focusedMenuTvEpgPageIndex,
            vm,
            mainAndroidTvViewModel,
            listState,
            lastDirection,
            pendingUpSteps,
            pendingDownSteps,
            prependFromSize,
            appendFromSize,
            viewportAnchor,
            pendingAnchor,
            suppressEdgeTriggers,
            suppressStepsAfterLoad,
            restoringFocus,
            programEvents,
            tvXState,
            edgeThreshold,
            epgAppendLoading,
            noMoreAppend,
            epgPrependLoading,
            noMorePrepend,
            isUp
        )
    }

    // Edge triggers stay off for a few focus moves after a load
    LaunchedEffect(focusedMenuTvEpgPageIndex.intValue) {
        // Counts down once per change of the focused index, so a key press that leaves the index
        // unchanged does not count. Edge triggers come back when it reaches zero.
        if (suppressStepsAfterLoad.intValue > 0) {
            suppressStepsAfterLoad.intValue--
            if (suppressStepsAfterLoad.intValue == 0) {
                suppressEdgeTriggers.value = false
            }
        }
    }

    // Each pass waits two frames and then decrements. The changed key restarts the effect, so a
    // value of 2 holds the scroll lock for about four frames.
    LaunchedEffect(postRestoreFreezeFrames.intValue) {
        if (postRestoreFreezeFrames.intValue <= 0) return@LaunchedEffect
        awaitFrame()
        awaitFrame()
        postRestoreFreezeFrames.intValue--
    }

    val openSelectedProgram = {
        openSelectedEpg(
            openedProgram,
            mainAndroidTvViewModel,
            menuState,
            menuTvState,
            menuTvChannelsState,
            selectedAboutSystemPageIndex,
            focusedAboutSystemPageIndex,
            tvXState
        )
    }

    val selectedChannelEpgId = tvXState.value.selectedChannelEpgId
    val isUserSelectedEpgId = tvXState.value.isUserSelectedEpgId

    // Centers the program selected from outside (not by the user) in the list
    LaunchedEffect(selectedChannelEpgId, isUserSelectedEpgId, programEvents.value) {
        val epgId = tvXState.value.selectedChannelEpgId ?: return@LaunchedEffect
        if (tvXState.value.isUserSelectedEpgId) return@LaunchedEffect
        if (programEvents.value.isEmpty()) return@LaunchedEffect

        val index = programEvents.value.indexOfFirst { it.id == epgId }
        if (index < 0) return@LaunchedEffect

        suppressEdgeTriggers.value = true
        isInitialCenteringInProgress.value = true
        try {
            if (focusedMenuTvEpgPageIndex.intValue != index) {
                focusedMenuTvEpgPageIndex.intValue = index
            }

            // The header times are copied into new Date objects rather than sharing the program's
            // instances.
            programEvents.value.getOrNull(index)?.let { item ->
                startAt.value = Date(item.startAt.time)
                endAt.value = Date(item.endAt.time)
                lastFocusedId.value = item.id
            }

            // A program already on screen is only animated toward the center. A jump is used only
            // when it is off screen.
            if (listState.layoutInfo.visibleItemsInfo.none { it.index == index }) {
                listState.scrollToItem(index)
            }

            // Two frames so layoutInfo shows the item at its position after the jump.
            awaitFrame()
            awaitFrame()

            val liNow = listState.layoutInfo.visibleItemsInfo.firstOrNull { it.index == index }
            if (liNow != null) {
                val viewportCenter =
                    (listState.layoutInfo.viewportStartOffset + listState.layoutInfo.viewportEndOffset) / 2
                // Pixel distance between the item's center and the viewport's center.
                val delta = liNow.offset + liNow.size / 2 - viewportCenter
                if (delta != 0) {
                    listState.animateScrollBy(
                        -delta.toFloat(),
                        tween(durationMillis = 220, easing = FastOutSlowInEasing)
                    )
                }
            }
        } finally {
            // finally also runs when a new key cancels the effect, so these flags are never left
            // set. The freeze holds the scroll lock briefly after centering.
            postRestoreFreezeFrames.intValue = 2
            isInitialCenteringInProgress.value = false
            suppressEdgeTriggers.value = false
        }
    }

    // Resets paging and focus state when another channel is selected
    LaunchedEffect(tvXState.value.selectedChannelId) {
        // Forces the mini-player effect to launch for the new channel, even before the player box
        // is attached or the channels finish loading.
        needTriggerMiniPlayer.value = true
        didInitialFocus.value = false
        viewportAnchor.value = null
        pendingAnchor.value = null
        pendingUpSteps.intValue = 0
        pendingDownSteps.intValue = 0
        // -1 means no load is awaiting evaluation, so a load for the old channel is not counted
        // against the new list.
        prependFromSize.intValue = -1
        appendFromSize.intValue = -1
        pendingInitialCenterIndex.value = null
        // Edge triggers stay off until the initial centering's finally clears them.
        suppressEdgeTriggers.value = true
        restoringFocus.value = false
        noMorePrepend.value = false
        noMoreAppend.value = false
        lastFocusedId.value = null
    }

    LaunchedEffect(tvXState.value.selectedChannelEpgId) {
        didInitialFocus.value = false
        // Kept so the list-change effect can put focus back on this program.
        tvXState.value.selectedChannelEpgId?.let { lastFocusedId.value = it }
    }

    // Initial focus: the user's selected program if it is loaded, otherwise the current one
    LaunchedEffect(tvXState.value.selectedChannelId, programEvents.value, tvXState.value.isUserSelectedEpgId) {
        if (didInitialFocus.value) return@LaunchedEffect
        if (programEvents.value.isEmpty()) return@LaunchedEffect
        // Waits while a prepend is loading, since that would shift the indices computed here.
        if (epgPrependLoading.value) return@LaunchedEffect

        val events = programEvents.value
        // Falls back to the first program when none is CURRENT.
        val currentIndex = events.indexOfFirst { it.type == EventType.CURRENT }.takeIf { it >= 0 } ?: 0

        // The user's program is used only if it is in the loaded list. Otherwise the current
        // program is focused and sent as not user-selected.
        val (targetId, isUserSelected) = if (tvXState.value.isUserSelectedEpgId) {
            val epgId = tvXState.value.selectedChannelEpgId
            if (epgId != null && events.any { it.id == epgId }) {
                epgId to true
            } else {
                events.getOrNull(currentIndex)?.id to false
            }
        } else {
            events.getOrNull(currentIndex)?.id to false
        }

        if (targetId != null) {
            val index = events.indexOfFirst { it.id == targetId }.takeIf { it >= 0 } ?: 0
            if (focusedMenuTvEpgPageIndex.intValue != index) {
                focusedMenuTvEpgPageIndex.intValue = index
            }
            events.getOrNull(index)?.let { item ->
                startAt.value = Date(item.startAt.time)
                endAt.value = Date(item.endAt.time)
            }
            mainAndroidTvViewModel.sendTvXIntent(TvXIntent.SelectEpg(targetId, isUserSelected))
            // An automatic selection hands last focus back to the channel list.
            if (!isUserSelected) {
                mainAndroidTvViewModel.setLastFocus(LastFocusTarget.CHANNEL)
            }
            // Centering is left to the effect below, which is keyed on this index.
            pendingInitialCenterIndex.value = index
            didInitialFocus.value = true
            suppressEdgeTriggers.value = true
        }
    }

    LaunchedEffect(pendingInitialCenterIndex.value) {
        val index = pendingInitialCenterIndex.value ?: return@LaunchedEffect
        isInitialCenteringInProgress.value = true
        try {
            if (listState.layoutInfo.visibleItemsInfo.none { it.index == index }) {
                listState.scrollToItem(index)
            }
            // Two passes are made because item sizes measured after the first scroll can move the
            // target, and a shorter second animation covers the rest. Differences of 2 px or less
            // are ignored.
            repeat(2) { attempt ->
                awaitFrame()
                awaitFrame()
                val info = listState.layoutInfo.visibleItemsInfo.firstOrNull { it.index == index }
                if (info != null) {
                    val viewportCenter =
                        (listState.layoutInfo.viewportStartOffset + listState.layoutInfo.viewportEndOffset) / 2
                    val delta = info.offset + info.size / 2 - viewportCenter
                    if (abs(delta) > 2) {
                        listState.animateScrollBy(
                            -delta.toFloat(),
                            tween(durationMillis = if (attempt == 0) 220 else 160, easing = FastOutSlowInEasing)
                        )
                    }
                }
            }
        } finally {
            // Clearing the index restarts this effect, which then exits at once.
            pendingInitialCenterIndex.value = null
            isInitialCenteringInProgress.value = false
            suppressEdgeTriggers.value = false
        }
    }

    // In fullscreen, the mini-player job is cancelled and the pending trigger is dropped.
    LaunchedEffect(controller.isFullscreen.value) {
        if (controller.isFullscreen.value) {
            needTriggerMiniPlayer.value = false
            ensureJob.value?.cancel()
            ensureJob.value = null
        }
    }

    LaunchedEffect(
        channelsIsLoading.value,
        tvXState.value.selectedChannelId,
        tvXState.value.channels,
        playerPositionCoordinates.value?.isAttached,
        controller.isFullscreen.value,
        needTriggerMiniPlayer.value
    ) {
        if (controller.isFullscreen.value) return@LaunchedEffect
        // Only one ensureMiniPlayer job runs at a time. The previous one is cancelled before
        // deciding whether to start another.
        ensureJob.value?.cancel()
        val isPlayerAttached = playerPositionCoordinates.value?.isAttached == true
        val channelId = tvXState.value.selectedChannelId
        val hasSelectedChannel = channelId != null && tvXState.value.channels.any { it.resourceId == channelId }
        // needTriggerMiniPlayer starts the job regardless of the loading, attachment and channel
        // checks.
        if ((!channelsIsLoading.value && isPlayerAttached && hasSelectedChannel) || needTriggerMiniPlayer.value) {
            ensureJob.value = scope.launch {
                ensureMiniPlayer(controller, mainAndroidTvViewModel, playerPositionCoordinates, needTriggerMiniPlayer)
            }
        }
    }

    // Requests more EPG when the focus comes near either end of the list
    LaunchedEffect(
        focusedMenuTvEpgPageIndex.intValue,
        programEvents.value,
        tvXState.value.selectedChannelId,
        epgPrependLoading.value,
        epgAppendLoading.value
    ) {
        // No loads are requested before the initial focus is placed or while a centering runs,
        // since those jumps would otherwise look like reaching an edge.
        if (suppressEdgeTriggers.value || !didInitialFocus.value || isInitialCenteringInProgress.value) {
            return@LaunchedEffect
        }
        val channelId = tvXState.value.selectedChannelId ?: return@LaunchedEffect
        if (programEvents.value.isEmpty()) return@LaunchedEffect

        val index = focusedMenuTvEpgPageIndex.intValue
        // With a threshold of 5 and 30 programs, index 0..5 is near the top and 24..29 is near the
        // bottom. With 11 or fewer programs both hold, and the append branch then replaces the
        // anchors stored by the prepend branch.
        val nearTop = index <= edgeThreshold.value
        val nearBottom = index >= programEvents.value.lastIndex - edgeThreshold.value

        if (nearTop && mainAndroidTvViewModel.canPrepend(channelId) &&
            !epgPrependLoading.value && !noMorePrepend.value
        ) {
            // The first visible program is stored by id and pixel offset rather than by index,
            // because a prepend shifts every index by the number of programs added.
            val firstVisible = listState.layoutInfo.visibleItemsInfo.minByOrNull { it.index }
            val firstVisibleId = firstVisible?.index?.let { programEvents.value.getOrNull(it)?.id }
            val firstVisibleOffset = firstVisible?.offset ?: 0
            if (firstVisibleId != null) {
                viewportAnchor.value = ViewportAnchor(firstVisibleId, firstVisibleOffset)
            }

            val focusedIndex = focusedMenuTvEpgPageIndex.intValue
            val focusedId = programEvents.value.getOrNull(focusedIndex)?.id ?: return@LaunchedEffect
            val focusedOffset =
                listState.layoutInfo.visibleItemsInfo.firstOrNull { it.index == focusedIndex }?.offset ?: 0
            // The focused program is anchored as well, so focus can move to its new index once the
            // load finishes.
            pendingAnchor.value = UiPrependAnchor(focusedId, focusedOffset, focusedIndex)
            restoringFocus.value = true
            suppressEdgeTriggers.value = true
            // This is the size before the request. It is compared with the size after the load to
            // count the added programs.
            prependFromSize.intValue = programEvents.value.size
            mainAndroidTvViewModel.loadMoreEpgIfNeeded(channelId, Direction.PREPEND)
        }

        if (nearBottom && mainAndroidTvViewModel.canAppend(channelId) &&
            !epgAppendLoading.value && !noMoreAppend.value
        ) {
            // For an append, the last visible program is the one kept in place.
            val lastVisible = listState.layoutInfo.visibleItemsInfo.maxByOrNull { it.index }
            val lastVisibleId = lastVisible?.index?.let { programEvents.value.getOrNull(it)?.id }
            val lastVisibleOffset = lastVisible?.offset ?: 0
            if (lastVisibleId != null) {
                viewportAnchor.value = ViewportAnchor(lastVisibleId, lastVisibleOffset)
            }

            val focusedIndex = focusedMenuTvEpgPageIndex.intValue
            val focusedId = programEvents.value.getOrNull(focusedIndex)?.id ?: return@LaunchedEffect
            val focusedOffset =
                listState.layoutInfo.visibleItemsInfo.firstOrNull { it.index == focusedIndex }?.offset ?: 0
            pendingAnchor.value = UiPrependAnchor(focusedId, focusedOffset, focusedIndex)
            restoringFocus.value = true
            suppressEdgeTriggers.value = true
            appendFromSize.intValue = programEvents.value.size
            mainAndroidTvViewModel.loadMoreEpgIfNeeded(channelId, Direction.APPEND)
        }
    }

    LaunchedEffect(epgPrependLoading.value, programEvents.value) {
        if (!epgPrependLoading.value && prependFromSize.intValue >= 0) {
            // Counts the programs gained by the load, never negative: 40 before and 64 after gives
            // 24. Zero means this end is exhausted. No more prepends happen until the channel
            // changes, and edge triggers stay off for the next two focus index changes.
            val added = (programEvents.value.size - prependFromSize.intValue).coerceAtLeast(0)
            if (added == 0) {
                noMorePrepend.value = true
                suppressEdgeTriggers.value = true
                suppressStepsAfterLoad.intValue = 2
            }
            // Steps queued while moving up are replayed only if up was the last direction, and
            // never more than were added. With 3 queued and 24 added, focus moves up 3, stopping
            // at 0.
            if (added > 0 && pendingUpSteps.intValue > 0 && lastDirection.intValue == -1) {
                val steps = minOf(added, pendingUpSteps.intValue)
                focusedMenuTvEpgPageIndex.intValue = (focusedMenuTvEpgPageIndex.intValue - steps).coerceAtLeast(0)
                pendingUpSteps.intValue -= steps
            }
            // -1 marks this load as evaluated, so later list changes are not counted against the
            // old size.
            prependFromSize.intValue = -1
        }
    }

    LaunchedEffect(epgAppendLoading.value, programEvents.value) {
        if (!epgAppendLoading.value && appendFromSize.intValue >= 0) {
            // Same accounting as for prepend, applied to the end of the list.
            val added = (programEvents.value.size - appendFromSize.intValue).coerceAtLeast(0)
            if (added == 0) {
                noMoreAppend.value = true
                suppressEdgeTriggers.value = true
                suppressStepsAfterLoad.intValue = 2
            }
            if (added > 0 && pendingDownSteps.intValue > 0 && lastDirection.intValue == 1) {
                val steps = minOf(added, pendingDownSteps.intValue)
                // Replayed steps stop at the last index.
                focusedMenuTvEpgPageIndex.intValue =
                    (focusedMenuTvEpgPageIndex.intValue + steps).coerceAtMost(programEvents.value.lastIndex)
                pendingDownSteps.intValue -= steps
            }
            appendFromSize.intValue = -1
        }
    }

    // Restores the scroll position and the focus after more EPG was loaded
    LaunchedEffect(epgPrependLoading.value, epgAppendLoading.value, programEvents.value) {
        // Runs only after loading has finished in both directions.
        if (epgPrependLoading.value || epgAppendLoading.value) return@LaunchedEffect
        val anchor = pendingAnchor.value ?: return@LaunchedEffect

        // If the anchored program is missing from the new list, the restore is abandoned and every
        // lock is released.
        val index = programEvents.value.indexOfFirst { it.id == anchor.itemId }
        if (index < 0) {
            pendingAnchor.value = null
            viewportAnchor.value = null
            restoringFocus.value = false
            suppressEdgeTriggers.value = false
            return@LaunchedEffect
        }

        val viewport = viewportAnchor.value
        // For scrolling, the viewport anchor takes priority over the focused anchor, so what was
        // on screen stays put. Focus still goes to the focused anchor's index.
        if (viewport != null) {
            val viewportIndex = programEvents.value.indexOfFirst { it.id == viewport.itemId }
            if (viewportIndex >= 0) {
                // Two frames let layoutInfo reflect the jump before the offset is measured.
                listState.scrollToItem(viewportIndex)
                awaitFrame()
                awaitFrame()
                val info = listState.layoutInfo.visibleItemsInfo.firstOrNull { it.index == viewportIndex }
                if (info != null) {
                    val delta = info.offset - viewport.offsetPx
                    if (delta != 0) {
                        listState.scrollBy(-delta.toFloat())
                    }
                }
            }
        } else {
            listState.scrollToItem(index)
            awaitFrame()
            awaitFrame()
            val info = listState.layoutInfo.visibleItemsInfo.firstOrNull { it.index == index }
            if (info != null) {
                val delta = info.offset - anchor.offsetPx
                if (delta != 0) {
                    listState.scrollBy(-delta.toFloat())
                }
            }
        }

        // The focused index becomes the anchored program's new position. For example, focus at 3
        // before a prepend of 24 programs ends at 27. Any queued step counts are dropped here.
        focusedMenuTvEpgPageIndex.intValue = index
        pendingAnchor.value = null
        viewportAnchor.value = null
        prependFromSize.intValue = -1
        appendFromSize.intValue = -1
        pendingUpSteps.intValue = 0
        pendingDownSteps.intValue = 0
        postRestoreFreezeFrames.intValue = 2
        restoringFocus.value = false
        suppressEdgeTriggers.value = false
    }

    // Keeps focus on the same program when the list changes outside a load or centering, since its
    // index may have moved.
    LaunchedEffect(programEvents.value) {
        val savedId = lastFocusedId.value ?: return@LaunchedEffect
        if (programEvents.value.isEmpty()) return@LaunchedEffect
        if (epgPrependLoading.value || epgAppendLoading.value) return@LaunchedEffect
        if (!didInitialFocus.value || isInitialCenteringInProgress.value) return@LaunchedEffect
        if (pendingAnchor.value != null || viewportAnchor.value != null) return@LaunchedEffect

        val needIdx = programEvents.value.indexOfFirst { it.id == savedId }
        if (needIdx >= 0 && needIdx != focusedMenuTvEpgPageIndex.intValue) {
            focusedMenuTvEpgPageIndex.intValue = needIdx
            programEvents.value.getOrNull(needIdx)?.let { e ->
                startAt.value = Date(e.startAt.time)
                endAt.value = Date(e.endAt.time)
            }
        }
    }

    // Every handler returns true, so these keys are consumed here. Left and Back both return focus
    // to the channel list.
    Box(
        Modifier
            .fillMaxSize()
            .background(colorResource(R.color.input_background_v3).copy(alpha = 0.7f))
            .onKeyEvent(
                onUp = {
                    moveFocus(true)
                    true
                },
                onDown = {
                    moveFocus(false)
                    true
                },
                onLeft = {
                    focusBackToChannels()
                    true
                },
                onCenter = {
                    openSelectedProgram()
                    true
                },
                onBack = {
                    focusBackToChannels()
                    true
                },
            )
            .focusRequester(focusRequester)
            .onFocusChanged {
                hasFocus.value = it.isFocused
            }
            .focusTarget()
    ) {
        Column {
            Box(
                Modifier
                    .fillMaxWidth()
                    .aspectRatio(16f / 9f)
                    .background(Color.Black)
                    .onGloballyPositioned {
                        onPlayerBoxPositioned(playerPositionCoordinates, mainAndroidTvViewModel, scope, controller, it)
                    }
            )
            MenuDelimiter(true, true)
            when (channelsState.value) {
                ChannelsState.Channels -> {
                    Column(
                        modifier = Modifier
                            .onGloballyPositioned {
                                // Set once the list has been laid out. Nothing here sets it back
                                // to false.
                                isEpgComposableAttached.value = true
                            }
                    ) {
                        // Time range of the focused program
                        Text(
                            text = vm.convertDateToString(startAt.value, endAt.value),
                            modifier = Modifier
                                .padding(
                                    start = Dimens.dimen10dp,
                                    top = Dimens.dimen10dp,
                                    end = Dimens.dimen16dp,
                                ),
                            fontWeight = FontWeight.Bold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = MaterialTheme.typography.h6,
                        )
                        LazyColumn(
                            modifier = Modifier.fillMaxWidth(),
                            state = listState,
                            contentPadding = PaddingValues(vertical = Dimens.dimen20dp),
                        ) {
                            val epgItems = programEvents.value
                            // Keys are program ids, so every id in programEvents must be unique,
                            // because LazyColumn throws on a repeated key. Id keys also let rows
                            // keep their state when a prepend shifts every index.
                            itemsIndexed(
                                epgItems,
                                key = { _, item -> item.id }
                            ) { index, item ->
                                EpgProgramItem(
                                    index,
                                    item,
                                    focusedMenuTvEpgPageIndex,
                                    mainAndroidTvViewModel,
                                    vm,
                                    hasFocus,
                                    startAt,
                                    endAt,
                                    openedProgram,
                                    lastFocusedId,
                                    itemFocusTick,
                                )
                            }
                        }
                    }
                    // The lock covers every phase in which this composable scrolls the list
                    // itself, or waits for layout after doing so.
                    EnableScrollForEpg(
                        listState = listState,
                        index = focusedMenuTvEpgPageIndex.intValue,
                        debounceMs = 0,
                        isLocked = restoringFocus.value ||
                            pendingAnchor.value != null ||
                            viewportAnchor.value != null ||
                            epgPrependLoading.value ||
                            epgAppendLoading.value ||
                            isInitialCenteringInProgress.value ||
                            suppressEdgeTriggers.value ||
                            postRestoreFreezeFrames.intValue > 0,
                    )
                }

                ChannelsState.Empty -> {
                    Box(Modifier.fillMaxSize()) {
                        MenuEmptyText(R.string.menu_epg_box_not_found)
                    }
                }

                ChannelsState.Loading -> {
                    Column(
                        verticalArrangement = Arrangement.spacedBy(Dimens.dimen10dp),
                    ) {
                        SkeletonLine(
                            modifier = Modifier
                                .fillMaxWidth(0.2f)
                                .padding(start = Dimens.dimen10dp, top = Dimens.dimen10dp),
                            height = Dimens.dimen20dp
                        )

                        LazyColumn(
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            // Fifteen fixed placeholder rows that share one content type.
                            items(15, key = { it }, contentType = { "shimmer_epg" }) {
                                EpgShimmerItem()
                            }
                        }
                    }
                }
            }
        }
    }
}
