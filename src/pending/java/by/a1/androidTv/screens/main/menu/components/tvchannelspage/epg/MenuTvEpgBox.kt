/*
 * Shows the EPG panel of the TV menu: a black 16:9 player area, the time range of the focused
 * program, and a lazy list of the selected channel's programs, with skeleton and empty
 * placeholders. Key presses go to moveEpgFocus, openSelectedEpg or requestFocusBackToChannelBox.
 * Many remembered state holders link a chain of LaunchedEffects: initial focus and centering,
 * requesting more EPG near either edge, applying the result, and restoring scroll and focus
 * afterwards. While those effects run, flags such as suppressEdgeTriggers, restoringFocus and the
 * two anchors lock EnableScrollForEpg. The private helpers below read and write the same kinds of
 * holders, and the last one moves focus and requests more data by direction.
 */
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
import by.a1.common.composable.onKeyEvent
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
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.TvXState
import by.a1.androidTv.screens.main.viewmodels.MainAndroidTvViewModel

/**
 * focusedMenuTvEpgPageIndex comes from the caller and is the one index that every effect reads and
 * writes, so the list rows, the time header and EnableScrollForEpg all follow it.
 * isEpgComposableAttached is set to true whenever the program-list column is positioned, and
 * nothing in this function sets it back.
 */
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
    // The activity-level view model supplies every flow collected below and receives the SelectEpg
    // intents and load requests.
    val mainAndroidTvViewModel = LocalActivity.current.viewModel
    val listState = rememberLazyListState()
    // Tracks whether the outer box itself is focused. It is passed to every EpgProgramItem.
    val hasFocus = remember { mutableStateOf(false) }

    // startAt and endAt start at the time of composition and are later replaced with new Date
    // copies of the focused program's times. They feed the header text.
    val startAt = remember { mutableStateOf(Date()) }
    val endAt = remember { mutableStateOf(Date()) }

    val openedProgram = remember { mutableStateOf<ProgramEventItem?>(null) }
    // Holds the id of the program that focus last rested on. When the list changes, for example
    // when a prepend shifts every index, the effect keyed only on programEvents looks this id up
    // again and moves the focused index to its new position.
    val lastFocusedId = remember { mutableStateOf<String?>(null) }

    val tvXState = mainAndroidTvViewModel.tvXState.collectAsStateWithLifecycle()
    val epgIsLoading = mainAndroidTvViewModel.epgIsLoading.collectAsStateWithLifecycle()
    val channelsIsLoading = mainAndroidTvViewModel.channelsIsLoading.collectAsStateWithLifecycle()

    // This is read on every recomposition so it can key the remember that builds programEvents.
    val selectedChannelId = tvXState.value.selectedChannelId

    val scope = rememberCoroutineScope()
    // Holds the running ensureMiniPlayer job. It is launched in the composition scope rather than
    // the effect's own coroutine, so it is cancelled explicitly before a new one starts and when
    // the player goes fullscreen.
    val ensureJob = remember { mutableStateOf<Job?>(null) }

    // The append and prepend completion effects consume these counts. They move focus by at most
    // the number of items added, and the counts are zeroed on a channel change or after a restore.
    val pendingDownSteps = remember { mutableIntStateOf(0) }
    val pendingUpSteps = remember { mutableIntStateOf(0) }

    // How close to either end of the list the focus may get before more EPG is requested
    val edgeThreshold = remember {
        // With 12 visible rows, 12 / 3 = 4, so the threshold is 5. With 21 visible rows it is 7.
        // An empty layout counts as one row and gives 5.
        derivedStateOf { maxOf(5, listState.layoutInfo.visibleItemsInfo.size.coerceAtLeast(1) / 3) }
    }

    val epgPrependLoading = mainAndroidTvViewModel.epgPrependLoading.collectAsStateWithLifecycle()
    val epgAppendLoading = mainAndroidTvViewModel.epgAppendLoading.collectAsStateWithLifecycle()

    // Holds the list size captured when a load is requested, and -1 while no request is pending. A
    // completion effect compares the new size with it to count the added items.
    val appendFromSize = remember { mutableIntStateOf(-1) }
    val prependFromSize = remember { mutableIntStateOf(-1) }

    // pendingAnchor keeps the focused item's id, pixel offset and index. viewportAnchor keeps an
    // edge visible item's id and offset. The restore effect uses them to put the list back where
    // the user saw it.
    val pendingAnchor = remember { mutableStateOf<UiPrependAnchor?>(null) }
    val itemFocusTick = remember { mutableIntStateOf(0) }
    val viewportAnchor = remember { mutableStateOf<ViewportAnchor?>(null) }

    // This gates edge loading and focus re-finding. It is cleared on a channel change, or when the
    // externally selected program differs from the focused one, so that the initial-focus effect
    // runs again.
    val didInitialFocus = remember { mutableStateOf(false) }
    val pendingInitialCenterIndex = remember { mutableStateOf<Int?>(null) }
    val isInitialCenteringInProgress = remember { mutableStateOf(false) }
    val suppressEdgeTriggers = remember { mutableStateOf(false) }
    // The completion effects compare this with -1 for prepend and 1 for append to decide whether
    // pending steps apply.
    val lastDirection = remember { mutableIntStateOf(0) }
    // Counts focus changes still to pass before suppressEdgeTriggers is lifted after a load that
    // added nothing.
    val suppressStepsAfterLoad = remember { mutableIntStateOf(0) }
    // These are set when a load in that direction adds no items. They stop further requests that
    // way until the channel changes.
    val noMorePrepend = remember { mutableStateOf(false) }
    val noMoreAppend = remember { mutableStateOf(false) }
    // Each unit lasts two frames, so the value 2 keeps EnableScrollForEpg locked for about four
    // frames after a restore or a centering.
    val postRestoreFreezeFrames = remember { mutableIntStateOf(0) }
    // This is set on every channel change and cleared on fullscreen. While it is true, the
    // mini-player effect launches ensureMiniPlayer even when its other conditions fail.
    val needTriggerMiniPlayer = remember { mutableStateOf(false) }

    val epgList = tvXState.value.epgList

    // Flattens the EPG map's lists in key order, keeps only the selected channel's items and sorts
    // them by startAt. sortedBy is stable, so items with equal start times keep the map-key order.
    // Keying the remember on epgList and selectedChannelId rebuilds the derived state when either
    // changes.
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

    // Loading wins while epgIsLoading is true, even if programs are already present. Empty is
    // shown only when loading has finished and no program matched. channelsIsLoading only keys the
    // remember, and the when does not read it.
    val channelsState = remember(
        channelsIsLoading.value,
        epgIsLoading.value,
        programEvents.value,
        selectedChannelId
    ) {
        derivedStateOf {
            when {
                epgIsLoading.value -> ChannelsState.Loading
                programEvents.value.isEmpty() && !epgIsLoading.value -> ChannelsState.Empty
                else -> ChannelsState.Channels
            }
        }
    }

    // Receives the layout coordinates of the black player box through onPlayerBoxPositioned. Its
    // isAttached value is one of the mini-player effect's keys.
    val playerPositionCoordinates = remember { mutableStateOf<LayoutCoordinates?>(null) }
    // This is true from an edge-load request until the restore effect finishes or finds its anchor
    // gone. While it is true, list scrolling stays locked.
    val restoringFocus = remember { mutableStateOf(false) }

    val controller = LocalPlayerUiController.current

    // The Left key and the Back key both use this.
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

    // This runs alongside the larger reset effect keyed on the same channel id. Both clear
    // didInitialFocus so the new channel gets its initial focus again.
    LaunchedEffect(tvXState.value.selectedChannelId) {
        didInitialFocus.value = false
    }

    // isUp is true for the Up key. All paging and anchor state is handed over so the step and any
    // edge load are decided in one place.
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
        // Example: an empty load sets the counter to 2. The first change of the focused index
        // makes it 1, and the second makes it 0 and re-enables edge loading. Focus staying on the
        // same index does not relaunch the effect, so it does not count.
        if (suppressStepsAfterLoad.intValue > 0) {
            suppressStepsAfterLoad.intValue--
            if (suppressStepsAfterLoad.intValue == 0) {
                suppressEdgeTriggers.value = false
            }
        }
    }

    // Each decrement changes the key and relaunches the effect. A value of 2 therefore counts down
    // to 1 and then 0 over about four frames, and stops at the guard.
    LaunchedEffect(postRestoreFreezeFrames.intValue) {
        if (postRestoreFreezeFrames.intValue <= 0) return@LaunchedEffect
        awaitFrame()
        awaitFrame()
        postRestoreFreezeFrames.intValue--
    }

    // This is bound to the Enter key.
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

    // These are read here so they can serve as effect keys.
    val selectedChannelEpgId = tvXState.value.selectedChannelEpgId
    val isUserSelectedEpgId = tvXState.value.isUserSelectedEpgId

    // Centers the program selected from outside (not by the user) in the list
    LaunchedEffect(selectedChannelEpgId, isUserSelectedEpgId, programEvents.value) {
        // This effect handles only selections that did not come from the user. User selections go
        // through the initial-focus effect. It also waits for a non-empty list that contains the
        // id.
        val epgId = tvXState.value.selectedChannelEpgId ?: return@LaunchedEffect
        if (tvXState.value.isUserSelectedEpgId) return@LaunchedEffect
        if (programEvents.value.isEmpty()) return@LaunchedEffect

        val index = programEvents.value.indexOfFirst { it.id == epgId }
        if (index < 0) return@LaunchedEffect

        // Raising both flags first keeps the edge-loading effect from reacting to the focus jump
        // below, and keeps EnableScrollForEpg locked during the animation.
        suppressEdgeTriggers.value = true
        isInitialCenteringInProgress.value = true
        try {
            if (focusedMenuTvEpgPageIndex.intValue != index) {
                focusedMenuTvEpgPageIndex.intValue = index
            }

            programEvents.value.getOrNull(index)?.let { item ->
                startAt.value = Date(item.startAt.time)
                endAt.value = Date(item.endAt.time)
                lastFocusedId.value = item.id
            }

            // scrollToItem is used only when the row is off screen. The two frames afterwards let
            // the layout settle so visibleItemsInfo shows the new position.
            if (listState.layoutInfo.visibleItemsInfo.none { it.index == index }) {
                listState.scrollToItem(index)
            }

            awaitFrame()
            awaitFrame()

            val liNow = listState.layoutInfo.visibleItemsInfo.firstOrNull { it.index == index }
            if (liNow != null) {
                // Example: with a viewport from 0 to 1000 the centre is 500. A row at offset 700
                // with size 100 gives a delta of 700 + 50 - 500 = 250, and scrolling by +250
                // brings the row's middle to the centre.
                val viewportCenter =
                    (listState.layoutInfo.viewportStartOffset + listState.layoutInfo.viewportEndOffset) / 2
                val delta = liNow.offset + liNow.size / 2 - viewportCenter
                if (delta != 0) {
                    listState.animateScrollBy(
                        delta.toFloat(),
                        tween(durationMillis = 220, easing = FastOutSlowInEasing)
                    )
                }
            }
        } finally {
            // Because this is a finally block, the flags are cleared even when a key change
            // cancels the effect mid-animation. The freeze frames then keep scrolling locked a
            // little longer.
            postRestoreFreezeFrames.intValue = 2
            isInitialCenteringInProgress.value = false
            suppressEdgeTriggers.value = false
        }
    }

    // Resets paging and focus state when another channel is selected
    LaunchedEffect(tvXState.value.selectedChannelId) {
        // A new channel drops everything tied to the old list: anchors, pending steps, load sizes
        // (back to -1), no-more flags and the remembered focus id. Edge triggers stay suppressed
        // until centering for the new list clears them.
        needTriggerMiniPlayer.value = true
        didInitialFocus.value = false
        viewportAnchor.value = null
        pendingAnchor.value = null
        pendingUpSteps.intValue = 0
        pendingDownSteps.intValue = 0
        prependFromSize.intValue = -1
        appendFromSize.intValue = -1
        pendingInitialCenterIndex.value = null
        suppressEdgeTriggers.value = true
        restoringFocus.value = false
        noMorePrepend.value = false
        noMoreAppend.value = false
        lastFocusedId.value = null
    }

    // If the focused row is not the newly selected program, initial focus is allowed to run again.
    // The selected id is also stored so that later list changes re-find it.
    LaunchedEffect(tvXState.value.selectedChannelEpgId) {
        if (programEvents.value.getOrNull(focusedMenuTvEpgPageIndex.intValue)?.id != tvXState.value.selectedChannelEpgId) {
            didInitialFocus.value = false
        }
        tvXState.value.selectedChannelEpgId?.let { lastFocusedId.value = it }
    }

    // Initial focus: the user's selected program if it is loaded, otherwise the current one
    LaunchedEffect(tvXState.value.selectedChannelId, programEvents.value, tvXState.value.isUserSelectedEpgId) {
        // This runs once per channel. It waits for data and skips while a prepend is loading,
        // because the indices are about to shift.
        if (didInitialFocus.value) return@LaunchedEffect
        if (programEvents.value.isEmpty()) return@LaunchedEffect
        if (epgPrependLoading.value) return@LaunchedEffect

        val events = programEvents.value
        // If no program is of type CURRENT, the first item is used.
        val currentIndex = events.indexOfFirst { it.type == EventType.CURRENT }.takeIf { it >= 0 } ?: 0

        // Examples: a user-selected id that is loaded gives (id, true). A user-selected id that is
        // not loaded gives the current program with false. A selection that did not come from the
        // user also gives the current program with false.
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
            // targetId was taken from events, so this lookup finds it. The 0 fallback only covers
            // the type requirement.
            val index = events.indexOfFirst { it.id == targetId }.takeIf { it >= 0 } ?: 0
            if (focusedMenuTvEpgPageIndex.intValue != index) {
                focusedMenuTvEpgPageIndex.intValue = index
            }
            events.getOrNull(index)?.let { item ->
                startAt.value = Date(item.startAt.time)
                endAt.value = Date(item.endAt.time)
            }
            // Only an automatic pick moves the last-focus marker to the channel list. Setting
            // pendingInitialCenterIndex then starts the centering effect, and suppressEdgeTriggers
            // keeps edge loads off until that effect ends.
            mainAndroidTvViewModel.sendTvXIntent(TvXIntent.SelectEpg(targetId, isUserSelected))
            if (!isUserSelected) {
                mainAndroidTvViewModel.setLastFocus(LastFocusTarget.CHANNEL)
            }
            pendingInitialCenterIndex.value = index
            didInitialFocus.value = true
            suppressEdgeTriggers.value = true
        }
    }

    // The effect makes two passes, each after two frames. The first animates for 220 ms and the
    // second for 160 ms to correct any remaining drift. Offsets within 2 px are left alone. The
    // finally block clears the index and flags even if the effect is cancelled.
    LaunchedEffect(pendingInitialCenterIndex.value) {
        val index = pendingInitialCenterIndex.value ?: return@LaunchedEffect
        isInitialCenteringInProgress.value = true
        try {
            if (listState.layoutInfo.visibleItemsInfo.none { it.index == index }) {
                listState.scrollToItem(index)
            }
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
                            delta.toFloat(),
                            tween(durationMillis = if (attempt == 0) 220 else 160, easing = FastOutSlowInEasing)
                        )
                    }
                }
            }
        } finally {
            pendingInitialCenterIndex.value = null
            isInitialCenteringInProgress.value = false
            suppressEdgeTriggers.value = false
        }
    }

    // Entering fullscreen stops any pending mini-player placement and clears the forced trigger.
    LaunchedEffect(controller.isFullscreen.value) {
        if (controller.isFullscreen.value) {
            needTriggerMiniPlayer.value = false
            ensureJob.value?.cancel()
            ensureJob.value = null
        }
    }

    // The effect relaunches when the channel list, the selection, the player box's attachment,
    // fullscreen or the trigger changes. It cancels the previous job first, so at most one
    // ensureMiniPlayer job started here is active. A job starts only when channels are loaded, the
    // player box is attached and the selected channel is in the list, or when
    // needTriggerMiniPlayer forces it.
    LaunchedEffect(
        channelsIsLoading.value,
        tvXState.value.selectedChannelId,
        tvXState.value.channels,
        playerPositionCoordinates.value?.isAttached,
        controller.isFullscreen.value,
        needTriggerMiniPlayer.value
    ) {
        if (controller.isFullscreen.value) return@LaunchedEffect
        ensureJob.value?.cancel()
        val isPlayerAttached = playerPositionCoordinates.value?.isAttached == true
        val channelId = tvXState.value.selectedChannelId
        val hasSelectedChannel = channelId != null && tvXState.value.channels.any { it.resourceId == channelId }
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
        // Edge loading waits until initial focus is done, centering has finished and suppression
        // has been lifted.
        if (suppressEdgeTriggers.value || !didInitialFocus.value || isInitialCenteringInProgress.value) {
            return@LaunchedEffect
        }
        val channelId = tvXState.value.selectedChannelId ?: return@LaunchedEffect
        if (programEvents.value.isEmpty()) return@LaunchedEffect

        val index = focusedMenuTvEpgPageIndex.intValue
        // Example: with 40 programs and a threshold of 5, index 5 or lower counts as near the top,
        // and index 34 or higher (39 - 5) as near the bottom. In a list of 8, index 3 is near both
        // ends, so both branches may send a request in one pass.
        val nearTop = index <= edgeThreshold.value
        val nearBottom = index >= programEvents.value.lastIndex - edgeThreshold.value

        if (nearTop && mainAndroidTvViewModel.canPrepend(channelId) &&
            !epgPrependLoading.value && !noMorePrepend.value
        ) {
            // The lowest visible row and its pixel offset become the viewport anchor, so the
            // restore effect can put the same row back at the same place after items are inserted
            // above it.
            val firstVisible = listState.layoutInfo.visibleItemsInfo.minByOrNull { it.index }
            val firstVisibleId = firstVisible?.index?.let { programEvents.value.getOrNull(it)?.id }
            val firstVisibleOffset = firstVisible?.offset ?: 0
            if (firstVisibleId != null) {
                viewportAnchor.value = ViewportAnchor(firstVisibleId, firstVisibleOffset)
            }

            val focusedIndex = focusedMenuTvEpgPageIndex.intValue
            // If the focused index is out of range, the whole effect returns here, possibly after
            // the viewport anchor has already been set.
            val focusedId = programEvents.value.getOrNull(focusedIndex)?.id ?: return@LaunchedEffect
            val focusedOffset =
                listState.layoutInfo.visibleItemsInfo.firstOrNull { it.index == focusedIndex }?.offset ?: 0
            pendingAnchor.value = UiPrependAnchor(focusedId, focusedOffset, focusedIndex)
            restoringFocus.value = true
            suppressEdgeTriggers.value = true
            // The current size is recorded before the request, so the prepend completion effect
            // can count the new items.
            prependFromSize.intValue = programEvents.value.size
            mainAndroidTvViewModel.loadMoreEpgIfNeeded(channelId, Direction.PREPEND)
        }

        if (nearBottom && mainAndroidTvViewModel.canAppend(channelId) &&
            !epgAppendLoading.value && !noMoreAppend.value
        ) {
            // The append branch mirrors the prepend branch but anchors on the highest visible row.
            // It also stores the focused row as a UiPrependAnchor.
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

    // Runs once a recorded prepend request has finished loading. Example: the request was made at
    // size 30 and the list now holds 42, so 12 were added. With 3 pending up-steps and a last
    // direction of -1, focus moves up by 3. If nothing was added, prepending stops and two focus
    // moves must pass before edge triggers return.
    LaunchedEffect(epgPrependLoading.value, programEvents.value) {
        if (!epgPrependLoading.value && prependFromSize.intValue >= 0) {
            val added = (programEvents.value.size - prependFromSize.intValue).coerceAtLeast(0)
            if (added == 0) {
                noMorePrepend.value = true
                suppressEdgeTriggers.value = true
                suppressStepsAfterLoad.intValue = 2
            }
            if (added > 0 && pendingUpSteps.intValue > 0 && lastDirection.intValue == -1) {
                val steps = minOf(added, pendingUpSteps.intValue)
                focusedMenuTvEpgPageIndex.intValue = (focusedMenuTvEpgPageIndex.intValue - steps).coerceAtLeast(0)
                pendingUpSteps.intValue -= steps
            }
            prependFromSize.intValue = -1
        }
    }

    // Mirrors the prepend case for appends. The move is clamped at lastIndex, and the recorded
    // size is reset to -1 either way.
    LaunchedEffect(epgAppendLoading.value, programEvents.value) {
        if (!epgAppendLoading.value && appendFromSize.intValue >= 0) {
            val added = (programEvents.value.size - appendFromSize.intValue).coerceAtLeast(0)
            if (added == 0) {
                noMoreAppend.value = true
                suppressEdgeTriggers.value = true
                suppressStepsAfterLoad.intValue = 2
            }
            if (added > 0 && pendingDownSteps.intValue > 0 && lastDirection.intValue == 1) {
                val steps = minOf(added, pendingDownSteps.intValue)
                focusedMenuTvEpgPageIndex.intValue =
                    (focusedMenuTvEpgPageIndex.intValue + steps).coerceAtMost(programEvents.value.lastIndex)
                pendingDownSteps.intValue -= steps
            }
            appendFromSize.intValue = -1
        }
    }

    // Restores the scroll position and the focus after more EPG was loaded
    LaunchedEffect(epgPrependLoading.value, epgAppendLoading.value, programEvents.value) {
        // This acts only after both loads are idle and an anchor is waiting. If the anchored
        // program is no longer in the list, the anchors and locks are dropped without scrolling.
        if (epgPrependLoading.value || epgAppendLoading.value) return@LaunchedEffect
        val anchor = pendingAnchor.value ?: return@LaunchedEffect

        val index = programEvents.value.indexOfFirst { it.id == anchor.itemId }
        if (index < 0) {
            pendingAnchor.value = null
            viewportAnchor.value = null
            restoringFocus.value = false
            suppressEdgeTriggers.value = false
            return@LaunchedEffect
        }

        // The viewport anchor takes priority. Example: the saved offset is 120 and scrollToItem
        // puts the row at offset 0. The delta is then -120, and scrollBy(-120) moves the content
        // down until the row sits at 120 again.
        val viewport = viewportAnchor.value
        if (viewport != null) {
            val viewportIndex = programEvents.value.indexOfFirst { it.id == viewport.itemId }
            if (viewportIndex >= 0) {
                listState.scrollToItem(viewportIndex)
                awaitFrame()
                awaitFrame()
                val info = listState.layoutInfo.visibleItemsInfo.firstOrNull { it.index == viewportIndex }
                if (info != null) {
                    val delta = info.offset - viewport.offsetPx
                    if (delta != 0) {
                        listState.scrollBy(delta.toFloat())
                    }
                }
            }
        } else {
            // Without a viewport anchor, the focused row's own saved offset is restored in the
            // same way.
            listState.scrollToItem(index)
            awaitFrame()
            awaitFrame()
            val info = listState.layoutInfo.visibleItemsInfo.firstOrNull { it.index == index }
            if (info != null) {
                val delta = info.offset - anchor.offsetPx
                if (delta != 0) {
                    listState.scrollBy(delta.toFloat())
                }
            }
        }

        // Focus jumps to the anchored program's new index. All paging bookkeeping is then reset,
        // and two freeze units keep scrolling locked for a few frames after.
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

    // Keeps focus on lastFocusedId's program when the list changes. The guards leave focus alone
    // during loads, before initial focus, while centering and while a restore is pending, because
    // those flows set focus themselves.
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

    // Every key handler returns true, so Up, Down, Left, Enter and Back are consumed here.
    // focusRequester and focusTarget make this box the focus target that the caller can request.
    Box(
        Modifier
            .fillMaxSize()
            .background(colorResource(R.color.input_background_v3).copy(alpha = 0.7f))
            .onKeyEvent(
                up = {
                    moveFocus(true)
                    true
                },
                down = {
                    moveFocus(false)
                    true
                },
                left = {
                    focusBackToChannels()
                    true
                },
                enter = {
                    openSelectedProgram()
                    true
                },
                back = {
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
            // This black 16:9 area reports its coordinates through onPlayerBoxPositioned on every
            // global positioning pass.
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
            // The branch shown follows channelsState, so loading takes precedence over existing
            // programs.
            when (channelsState.value) {
                ChannelsState.Channels -> {
                    Column(
                        modifier = Modifier
                            .onGloballyPositioned {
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
                        // Rows are keyed by program id, so a row keeps its identity when earlier
                        // items are prepended and its index shifts.
                        LazyColumn(
                            modifier = Modifier.fillMaxWidth(),
                            state = listState,
                            contentPadding = PaddingValues(vertical = Dimens.dimen20dp),
                        ) {
                            val epgItems = programEvents.value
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
                    // Receives the focused index and stays locked while any restore, load,
                    // centering, suppression or freeze frame is active. During those phases only
                    // the effects above scroll the list.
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
                            // Fifteen shimmer rows are keyed by their position and share one
                            // content type.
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

/**
 * Each accessor from here on only returns or assigns the value of the MutableState or
 * MutableIntState it is given, with no other logic.
 */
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

/**
 * Selects the currently airing program in the list read through menuTvEpgBoxLambda81. It writes
 * that program's index and new Date copies of its times, sends SelectEpg with isUserSelected
 * false, moves the last focus to the channel list and marks the restore as done.
 */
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
    // With an empty list, getOrNull(0) is null, so nothing is written and liveEpgRestored keeps
    // its value.
    val current = menuTvEpgBoxLambda81(epgList).getOrNull(currentIndex)
    if (current != null) {
        if (liveEpgIndex.intValue != currentIndex) liveEpgIndex.intValue = currentIndex
        menuTvEpgBoxLambda5(epgSelectDateFrom, Date(current.startAt.time))
        menuTvEpgBoxLambda8(epgSelectDateTill, Date(current.endAt.time))
        model.sendTvXIntent(TvXIntent.SelectEpg(current.id, false))
        model.lastFocus = LastFocusTarget.CHANNEL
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
    // Order matters here. The live program is re-selected as a non-user choice first, then the
    // channel panel collapses and onClose runs, and only after that is the user-selected EPG id
    // cleared.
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
    // dirSign is +1 for Down and -1 for Up. The same threshold from menuTvEpgBoxLambda29 serves
    // both the end check and the start check.
    val isForward = !moveUp
            val dirSign = if (isForward) +1 else -1
            val appendThreshold = menuTvEpgBoxLambda29(loadingPrependThreshold)
            var index = focusedIndex.intValue

            // lastStep holds the dirSign stored at the end of the previous call. The first call
            // compares against its initial value, and on a mismatch the holders are reset below
            // and loadMode is set to 2.
            val previousStep = menuTvEpgBoxLambda60(lastStep)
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

            val list = menuTvEpgBoxLambda81(epgList)

            // Focus moves forward only below lastIndex and backward only above 0. An empty list
            // has a lastIndex of -1, so neither direction can move and the edge branch below runs
            // instead.
            val canIndexMove = if (isForward) index < list.lastIndex else index > 0
            if (canIndexMove && list.isNotEmpty()) {
                // The index returned by findNextFocusableIndex is stored as the focused index
                // without further range checks here.
                index = pageViewModel.findNextFocusableIndex(index, dirSign, list)
                focusedIndex.intValue = index

                val selectedId = channelStateFlowValue.value.selectedChannelId
                if (selectedId != null) {
                    if (isForward) {
                        // Example: with 30 programs and a threshold of 5, an append is requested
                        // once the new index is 24 or higher. Going back, a prepend is requested
                        // at index 5 or lower.
                        val nearEnd = index >= list.lastIndex - appendThreshold
                        // A request is sent only if the view model allows appending and both state
                        // flags passed in for appending are false.
                        if (nearEnd && model.canAppend(selectedId) && !canAppend_value.value && !appendRequested.value) {
                            // anchors
                            val firstVisible = listState.layoutInfo.visibleItemsInfo.maxByOrNull { it.index }
                            val firstId = firstVisible?.let { list.getOrNull(it.index)?.id }
                            if (firstId != null) menuTvEpgBoxLambda46(viewportAnchor, ViewportAnchor(firstId, firstVisible?.offset ?: 0))
                            val prevId = list.getOrNull(index)?.id
                            val prevOffset =
                                listState.layoutInfo.visibleItemsInfo.find { it.index == index }?.offset ?: 0
                            if (prevId != null) menuTvEpgBoxLambda40(prependAnchor, UiPrependAnchor(prevId, prevOffset, index))

                            // счётчик только для append
                            menuTvEpgBoxLambda88(pendingRestoreResetFocusToContainer, true)
                            menuTvEpgBoxLambda58(loadingChannel, true)
                            // The list size before the request is stored so that the number of
                            // added items can be counted later.
                            menuTvEpgBoxLambda34(appendIndex, list.size)
                            model.loadMoreEpgIfNeeded(selectedId, Direction.APPEND)
                        }
                    } else {
                        val nearStart = index <= appendThreshold
                        if (nearStart &&
                            model.canPrepend(selectedId) &&
                            !canPrepend_value.value &&
                            !prependRequested.value
                        ) {
                            // For a prepend, the lowest visible row becomes the viewport anchor,
                            // so the rows on screen can stay put when items arrive above them.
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
                // Focus is already at the edge or the list is empty, so the index does not change.
                // The press is still counted, and a load in that direction is requested if
                // allowed.
                val selectedId = channelStateFlowValue.value.selectedChannelId
                if (isForward) {
                    menuTvEpgBoxLambda23(appendCount, menuTvEpgBoxLambda22(appendCount) + 1)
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
                    // An Up press at index 0 increments the prepend counter before the prepend
                    // request is checked.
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

            // The direction is saved so that the next call can detect a reversal.
            menuTvEpgBoxLambda61(lastStep, dirSign)
}
