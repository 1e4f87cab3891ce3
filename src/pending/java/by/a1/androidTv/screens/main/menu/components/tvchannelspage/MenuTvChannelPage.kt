/*
 * Shows a TV menu page with three panes in a row: channel groups, channels and EPG, separated by
 * delimiters. The panes never focus each other directly; they send focus commands to the
 * activity-level view model. This page collects those commands into one pending focus target. A
 * second effect moves focus to the target pane once that pane's data is ready, then clears the
 * target. On entry the page also restarts the view model's update interval and, after a short
 * delay, reselects the current group if its channels are still loading or empty.
 */
package by.a1.androidTv.screens.main.menu.components.tvchannelspage

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.colorResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.android.awaitFrame
import kotlinx.coroutines.delay
import com.talnemex.kotlin.extensions.coroutine.launchIO
import com.talnemex.utils.Log
import by.a1.androidTv.R
import by.a1.androidTv.screens.main.LocalActivity
import by.a1.androidTv.screens.main.menu.components.MenuDelimiter
import by.a1.androidTv.screens.main.menu.components.state.MenuTvChannelsState
import by.a1.androidTv.screens.main.menu.components.state.MenuTvState
import by.a1.androidTv.screens.main.menu.components.state.MenuUiState
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.channel.MenuTvChannelsBox
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.TvFocusTarget
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.TvRequestFocusCommand
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.TvXIntent
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.epg.MenuTvEpgBox
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.tvgroup.MenuTvGroupBox
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.viewmodel.MenuTvChannelPageViewModel

/**
 * This function reads none of the MutableState and MutableIntState parameters itself; it only
 * hands them down to the three boxes. focusRequesterTvBox is both attached by the group box and
 * targeted here when group focus becomes due.
 */
@Composable
fun MenuTvChannelPage(
    isVisible: Boolean,
    menuState: MutableState<MenuUiState>,
    menuTvState: MutableState<MenuTvState>,
    menuTvChannelsState: MutableState<MenuTvChannelsState>,
    focusedMenuTvPageIndex: MutableIntState,
    focusedMenuTvChannelPageIndex: MutableIntState,
    focusedMenuTvEpgPageIndex: MutableIntState,
    selectedAboutSystemPageIndex: MutableIntState,
    focusedAboutSystemPageIndex: MutableIntState,
    menuFocusRequester: FocusRequester,
    focusRequesterTvBox: FocusRequester,
) {
    // pageViewModel comes from viewModel() and is shared by the channels and EPG boxes.
    // tvXViewModel comes from LocalActivity, so this page shares that instance with anything else
    // that reads LocalActivity.
    val pageViewModel: MenuTvChannelPageViewModel = viewModel()
    val tvXViewModel = LocalActivity.current.viewModel
    // These requesters are remembered so the same instances reach the child boxes on every
    // recomposition and can still be targeted later by the focus effect.
    val channelBoxFocusRequester = remember { FocusRequester() }
    val epgBoxFocusRequester = remember { FocusRequester() }

    val channelsIsLoading by
        tvXViewModel.channelsIsLoading.collectAsStateWithLifecycle()
    val epgIsLoading by
        tvXViewModel.epgIsLoading.collectAsStateWithLifecycle()
    val tvXState by tvXViewModel.tvXState.collectAsStateWithLifecycle()

    // These flags are only passed into the channels and EPG boxes; this function neither reads nor
    // writes them.
    val epgBoxFlag = remember { mutableStateOf(false) }
    val channelsBoxFlag = remember { mutableStateOf(false) }

    val epgList = tvXState.epgList
    // Keyed on the epgList instance, so a new map rebuilds the derived list, which flattens the
    // per-key lists into one. It is used only to test emptiness for isEpgReady.
    val epgItems by remember(epgList) {
        derivedStateOf { tvXState.epgList.values.flatten() }
    }

    val scope: CoroutineScope = rememberCoroutineScope()
    var startJob by remember { mutableStateOf<Job?>(null) }

    val backgroundColor = (colorResource(id = R.color.input_background_v3).copy(alpha = 0.7f))

    val shortChannelsIsLoading by tvXViewModel.shortChannelsIsLoading.collectAsState()

    //Отдельные состояния готовности блоков
    var isChannelReady by remember(channelsIsLoading, shortChannelsIsLoading) {
        // Because remember is keyed, each readiness flag is recomputed whenever a key changes. For
        // example, channels become ready only once both channelsIsLoading and
        // shortChannelsIsLoading are false, while groups depend on shortChannelsIsLoading alone.
        mutableStateOf(
            !channelsIsLoading && !shortChannelsIsLoading)
    }
    var isGroupReady by remember(shortChannelsIsLoading) {
        mutableStateOf(
            !shortChannelsIsLoading)
    }
    // If the EPG list stays empty, EPG focus is never requested, and the EPG target stays pending
    // until a later command replaces it.
    var isEpgReady by remember(epgItems, epgIsLoading) {
        mutableStateOf(
            epgItems.isNotEmpty() &&
                !epgIsLoading)
    }

    // временный стейт фокуса, пока не прогрузились данные...
    var currentTvFocusTarget by rememberSaveable {
        // Saveable, so a pending target survives recreation. NONE means no focus request is
        // pending.
        mutableStateOf(TvFocusTarget.NONE)
    }

    // Collects for as long as the page is in composition. A command with needFocus false maps to
    // NONE, which is ignored, so it does not cancel a target that is already pending.
    LaunchedEffect(Unit) {
        tvXViewModel.tvFocusRequestCommands.collect { command ->
            val target = when (command) {
                is TvRequestFocusCommand.RequestTvGroupFocus ->
                    if (command.needFocus) TvFocusTarget.GROUP
                    else TvFocusTarget.NONE

                is TvRequestFocusCommand.RequestChannelFocus ->
                    if (command.needFocus) TvFocusTarget.CHANNEL
                    else TvFocusTarget.NONE

                is TvRequestFocusCommand.RequestEpgFocus ->
                    if (command.needFocus) TvFocusTarget.EPG
                    else TvFocusTarget.NONE
            }
            when (target) {
                TvFocusTarget.NONE -> {}
                TvFocusTarget.GROUP -> {
                    // A GROUP request replaces a pending NONE, CHANNEL or EPG. CHANNEL and EPG
                    // requests always overwrite the target, so the latest of those commands wins.
                    if (currentTvFocusTarget == TvFocusTarget.NONE ||
                        currentTvFocusTarget == TvFocusTarget.CHANNEL ||
                        currentTvFocusTarget == TvFocusTarget.EPG
                    ) {
                        currentTvFocusTarget = TvFocusTarget.GROUP
                    }
                }
                TvFocusTarget.CHANNEL, TvFocusTarget.EPG -> currentTvFocusTarget = target
            }
        }
    }

    // Restarts whenever the target or any readiness flag changes, cancelling the previous run. If
    // the target pane is not ready yet, the run does nothing and waits for a key change. Example:
    // CHANNEL is requested while channels load, so nothing happens; when loading ends,
    // isChannelReady becomes true, the effect reruns and focuses the channels box.
    LaunchedEffect(
        currentTvFocusTarget,
        isGroupReady,
        isChannelReady,
        isEpgReady
    ) {
        when (currentTvFocusTarget) {

            TvFocusTarget.CHANNEL -> {
                if (isChannelReady
                ) {
                    // Waiting two frames gives the pane that was just composed after readiness
                    // time to attach its requester. If it is still unattached, safeRequestFocus
                    // drops the request instead of throwing.
                    awaitFrame()
                    awaitFrame()
                    channelBoxFocusRequester.safeRequestFocus()
                    // Clearing the target changes an effect key, so the effect reruns into the
                    // else branch. Focus is therefore requested once per pending target.
                    currentTvFocusTarget = TvFocusTarget.NONE
                }
            }

            TvFocusTarget.EPG -> {
                if (isEpgReady
                ) {
                    awaitFrame()
                    awaitFrame()
                    epgBoxFocusRequester.safeRequestFocus()
                    currentTvFocusTarget = TvFocusTarget.NONE
                }
            }
            TvFocusTarget.GROUP -> {
                if (isGroupReady
                ) {
                    awaitFrame()
                    awaitFrame()
                    focusRequesterTvBox.safeRequestFocus()
                    currentTvFocusTarget = TvFocusTarget.NONE
                }
            }
            else -> {}
        }

    }

    LaunchedEffect(Unit) {
        // Runs once each time the page enters composition, whether or not it is visible.
        tvXViewModel.createUpdateInterval() //после перехода в меню перезапускаем интервал обновления списка
        // The job runs in rememberCoroutineScope, so it is also cancelled when the page leaves
        // composition.
        startJob?.cancel()
        startJob = scope.launchIO {
            delay(516)
            // After the delay, the state is read directly from the flows rather than from the
            // collected Compose values, so the check sees the latest data.
            val state = tvXViewModel.tvXState.value
            val selectedGroupId = state.selectedChannelGroupId

            // Example: if the selected group id is 5 and the channel list is empty, SelectGroup(5,
            // false) is sent. If no group is selected, nothing is sent.
            if (selectedGroupId != null &&
                (tvXViewModel.channelsIsLoading.value || state.channels.isEmpty())
            ) {
                tvXViewModel.sendTvXIntent(
                    TvXIntent.SelectGroup(selectedGroupId, false)
                )
            }
        }
    }

    // Only the layout depends on isVisible. The effects and flow collection above keep running
    // while the page is hidden.
    if (isVisible) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(backgroundColor),
            contentAlignment = Alignment.TopStart
        ) {
            Row(
                modifier = Modifier
                    .background(backgroundColor)
                    .fillMaxSize(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The first callback asks for channel focus through the command flow, so focus
                // waits for channel readiness. The second callback focuses the outer menu
                // immediately.
                MenuTvGroupBox(
                    menuState,
                    menuTvState,
                    menuTvChannelsState,
                    focusedMenuTvPageIndex,
                    focusRequesterTvBox,
                    {
                        tvXViewModel.sendTvRequestFocusCommand(
                            TvRequestFocusCommand.RequestChannelFocus(true)

                        )
                    },
                    { menuFocusRequester.safeRequestFocus() },
                    focusedMenuTvChannelPageIndex
                )

                MenuDelimiter(true)

                // The channels box reaches the group and EPG panes only through commands, so both
                // moves go through the pending-target logic above.
                MenuTvChannelsBox(
                    pageViewModel,
                    menuState,
                    menuTvState,
                    menuTvChannelsState,
                    focusedMenuTvChannelPageIndex,
                    selectedAboutSystemPageIndex,
                    focusedAboutSystemPageIndex,
                    channelBoxFocusRequester,
                    requestFocusTvGroupBox = {
                        tvXViewModel.sendTvRequestFocusCommand(
                            TvRequestFocusCommand.RequestTvGroupFocus(true)
                        )
                    },
                    requestFocusEpgBox = {
                        tvXViewModel.sendTvRequestFocusCommand(
                            TvRequestFocusCommand.RequestEpgFocus(true)
                        )
                    },
                    channelsBoxFlag

                )

                MenuDelimiter(true)

                // The EPG box returns focus to the channels pane through a command, which waits
                // for channel readiness like any other request.
                MenuTvEpgBox(
                    pageViewModel,
                    menuState,
                    menuTvState,
                    menuTvChannelsState,
                    epgBoxFocusRequester,
                    focusedMenuTvEpgPageIndex,
                    selectedAboutSystemPageIndex,
                    focusedAboutSystemPageIndex,
                    {
                        tvXViewModel.sendTvRequestFocusCommand(
                            TvRequestFocusCommand.RequestChannelFocus(true)
                        )
                    }, epgBoxFlag

                )
            }
        }
    }
}

/**
 * requestFocus throws IllegalStateException when the requester is not attached to a node. This
 * wrapper logs a warning and returns, so an early request is dropped, not retried.
 */
fun FocusRequester.safeRequestFocus() {
    try {
        this.requestFocus()
    } catch (e: IllegalStateException) {
        Log.w("FocusRequester", "FocusRequester not ready yet")
    }
}
