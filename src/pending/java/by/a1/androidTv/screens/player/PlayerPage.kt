/*
 * Routes remote-control input and watch-availability state for the TV player screen to the player,
 * the TV menu and the matching dialogs. D-pad and rewind presses end up in
 * PlayerViewModel.switchChannel or in content switching. For program events, the channel's EPG may
 * first be extended at its edge, in a coroutine whose Job is kept in loadJob so only one runs at a
 * time. Each channel switch reports the new channel id back through
 * MainAndroidTvViewModel.changeTvXState, so the channel list follows playback. HandleState picks
 * one dialog from the availability state and blocking type, and EnableKeyEventListener keeps a key
 * listener effect in step with its inputs.
 */
package by.a1.androidTv.screens.player

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import by.a1.androidTv.main.PlayerUiController
import by.a1.androidTv.screens.main.menu.components.state.MenuSubpagesState
import by.a1.androidTv.screens.main.menu.components.state.MenuTvChannelsState
import by.a1.androidTv.screens.main.menu.components.state.MenuTvState
import by.a1.androidTv.screens.main.menu.components.state.MenuUiState
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.Direction
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.TvRequestFocusCommand
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.TvXState
import by.a1.androidTv.screens.main.viewmodels.MainAndroidTvViewModel
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.PlayableContent
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.events.items.ProgramEventItem
import com.talnemex.difflist.WithId
import com.talnemex.eventbasedplayer.state.RewindDirection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import by.a1.androidTv.R
import by.a1.androidTv.screens.base.Loading
import by.a1.androidTv.screens.base.views.EulaDialog
import by.a1.androidTv.screens.base.views.FullScreenDialog
import by.a1.androidTv.screens.base.views.NotificationDialog
import by.a1.androidTv.screens.base.views.PurchaseRequiredDialog
import by.a1.androidTv.screens.base.views.SignInRequiredDialog
import by.a1.androidTv.screens.base.views.SubscriptionsDialog
import by.a1.androidTv.screens.pinCode.RunWithPinCheck
import by.a1.common.api.UserInfo
import by.a1.common.content.accessability.WatchAvailabilityState
import by.a1.common.features.player.PlayerUiEvent
import by.a1.common.player.states.PlayerControllerState
import by.a1.common.users.security.PinManager
import com.talnemex.libmediaplayercommon.speed.PlaybackSpeed
import com.talnemex.libmediaplayercommon.speed.SpeedPlaybackHelper
import java.text.SimpleDateFormat
import java.util.Locale
import androidx.compose.runtime.LaunchedEffect
import by.a1.androidTv.screens.main.LocalActivity

/**
 * Opens the TV channels page of the menu and leaves full screen. Each nullable menu state is
 * updated only when it is supplied. Focus goes to the EPG when the current content is a program
 * event and to the channel list otherwise.
 */
fun updateMenuState(
    menuUiState: MutableState<MenuUiState>?,
    menuTvState: MutableState<MenuTvState>?,
    epgMode: Boolean,
    contentIdentity: State<ContentIdentity>,
    tvViewModel: MainAndroidTvViewModel,
    playerUiController: PlayerUiController,
    tvChannelsState: MutableState<MenuTvChannelsState>?,
    subpagesState: MutableState<MenuSubpagesState>?,
) {
    menuUiState?.value = MenuUiState.TvPage
    menuTvState?.value = MenuTvState.TvChannels
    // The result depends only on whether the current content type is PROGRAM_EVENTS. It also tells
    // the expanded channels state whether to open with the EPG side shown.
    val isProgramEvents = if (epgMode) {
        contentIdentity.value.type == ContentType.PROGRAM_EVENTS
    } else {
        contentIdentity.value.type == ContentType.PROGRAM_EVENTS
    }
    if (!isProgramEvents) {
        tvViewModel.sendTvRequestFocusCommand(TvRequestFocusCommand.RequestChannelFocus(true))
    } else {
        tvViewModel.sendTvRequestFocusCommand(TvRequestFocusCommand.RequestEpgFocus(true))
    }
    // Full screen is turned off before the channel panel state is set to Expanded and the subpages
    // are collapsed, so the menu is shown beside a non-full-screen player.
    playerUiController.setFullScreen(false)
    tvChannelsState?.value = MenuTvChannelsState.Expanded(isProgramEvents)
    subpagesState?.value = MenuSubpagesState.Collapsed
}

/**
 * Coroutine body of a program-event left/right step: it extends the EPG if the current event sits
 * at the loaded edge, then switches with the freshest event list. It is launched by
 * onLeftOrRightPress and rewindContent and tracked through their loadJob.
 */
suspend fun onLeftOrRightPressBlock(
    contentIdentity: State<ContentIdentity>,
    selectedChannelId: String?,
    viewModel: PlayerViewModel,
    action: PlayerAction,
    type: ContentType,
    fromMenu: Boolean,
    focus: FocusRequester,
    tvViewModel: MainAndroidTvViewModel,
    currentProgramEvents: MutableState<List<ProgramEventItem>>,
    channelItems: MutableState<List<CardInfo>>
) {
    // Returns null when no new events arrived, so currentProgramEvents keeps its old list in that
    // case.
    val updatedEvents = tryLoadEpgForNav(tvViewModel, selectedChannelId, action, contentIdentity.value.id)
    if (updatedEvents != null) {
        currentProgramEvents.value = updatedEvents
    }
    // The callback receives the chosen channel id and a scroll flag and pushes them into TvXState,
    // which keeps the channel list selection in line with what plays.
    viewModel.switchChannel(
        action, channelItems.value, type, fromMenu, currentProgramEvents.value
    ) { channelId, scrollToSelected ->
        tvViewModel.changeTvXState(selectedChannelId = channelId, scrollToSelected = scrollToSelected)
    }
    // Focus is requested after the switch so the target FocusRequester holds focus on the updated
    // screen.
    focus.requestFocus()
}

/**
 * Handles a left/right (or channel up/down) press on the player. Returns false only when the menu
 * is open, leaving the key to the menu; every other path returns true, even when no branch acted.
 */
fun onLeftOrRightPress(
    contentIdentity: State<ContentIdentity>,
    coroutineScope: CoroutineScope,
    viewModel: PlayerViewModel,
    fromMenu: Boolean,
    focus: FocusRequester,
    isMenuOpen: State<Boolean>,
    channelItems: MutableState<List<CardInfo>>,
    tvXState: State<TvXState>,
    loadJob: MutableState<Job?>,
    tvViewModel: MainAndroidTvViewModel,
    currentProgramEvents: MutableState<List<ProgramEventItem>>,
    playableSeasonIndex: State<Int>,
    action: PlayerAction,
    switchContent: Boolean = false,
): Boolean {
    val type = contentIdentity.value.type
    if (isMenuOpen.value) return false
    if (type == ContentType.PROGRAM_EVENTS) {
        // An empty channel list is filled from TvXState before switching, so switchChannel has
        // neighbours to step through.
        if (channelItems.value.isEmpty()) {
            channelItems.value = tvXState.value.channels
        }
        val targetChannelId = tvXState.value.selectedChannelId

        // A press that arrives while a previous EPG load-and-switch is still running is consumed
        // but ignored. Otherwise rapid presses would start overlapping switches on stale lists.
        if (loadJob.value?.isActive == true) return true
        // The selected channel id is read before launching, so the coroutine works on the channel
        // selected at press time even if TvXState changes meanwhile.
        loadJob.value = coroutineScope.launch {
            onLeftOrRightPressBlock(
                contentIdentity,
                targetChannelId,
                viewModel,
                action,
                type,
                fromMenu,
                focus,
                tvViewModel,
                currentProgramEvents,
                channelItems
            )
        }
    } else if (contentIdentity.value.isChannel) {
        // Plain channels switch at once without touching the EPG; the event list is passed along
        // as it stands.
        if (channelItems.value.isEmpty()) {
            channelItems.value = tvXState.value.channels
        }
        viewModel.switchChannel(
            action, channelItems.value, type, fromMenu, currentProgramEvents.value
        ) { channelId, scrollToSelected ->
            tvViewModel.changeTvXState(selectedChannelId = channelId, scrollToSelected = scrollToSelected)
        }
        focus.requestFocus()
    }
    // Episode stepping runs only when the caller asks for it with switchContent. RIGHT goes to the
    // next content and any other action to the previous. The season index is then pushed back to
    // the view model.
    if (type == ContentType.EPISODES && switchContent) {
        if (action == PlayerAction.RIGHT) viewModel.switchToNextContent()
        else viewModel.switchToPreviousContent()
        viewModel.changePlayableSeasonIndex(playableSeasonIndex.value)
    }
    return true
}

/**
 * Extends the channel's EPG when navigation would step past its loaded edge, and returns the
 * longer list, or null when nothing changed. Example: 5 events with the current at index 4 and
 * RIGHT pressed needs an append. If 3 events load in time, the 8-event list is returned; if it
 * still has 5, the result is null.
 */
suspend fun tryLoadEpgForNav(
    viewModel: MainAndroidTvViewModel,
    selectedChannelId: String?,
    value: PlayerAction,
    a1Id: String?
): List<ProgramEventItem>? {
    val epgEvents = channelEpgForCurrent(viewModel, selectedChannelId)
    // No events, or a current id that is not among them (including a null id), means there is no
    // edge to check, so the caller keeps its list.
    if (epgEvents.isEmpty()) return null
    val index = epgEvents.indexOfFirst { it.id == a1Id }
    if (index < 0) return null

    // RIGHT and CHANNEL_UP count as forward; every other action counts as backward.
    val isNext = value == PlayerAction.RIGHT || value == PlayerAction.CHANNEL_UP

    // Only the first event going backward or the last event going forward needs more data. Any
    // middle index falls through to the else branch and returns null.
    val needPrepend = !isNext && index == 0
    val needAppend = isNext && index == epgEvents.lastIndex

    // The view model decides whether more data exists in that direction. When it refuses, the
    // boundary case also returns null.
    if (needPrepend && viewModel.canPrepend(selectedChannelId)) {
        viewModel.loadMoreEpgIfNeeded(selectedChannelId, Direction.PREPEND)
        // Waits for the matching loading flag to clear, bounded by the timeout, before the list is
        // read again.
        awaitEpgLoadingDone(viewModel.epgPrependLoading)
    } else if (needAppend && viewModel.canAppend(selectedChannelId)) {
        viewModel.loadMoreEpgIfNeeded(selectedChannelId, Direction.APPEND)
        awaitEpgLoadingDone(viewModel.epgAppendLoading)
    } else {
        return null
    }

    // Only report a change when the reload actually brought new events
    val updated = channelEpgForCurrent(viewModel, selectedChannelId)
    // Comparing sizes means a reload that returns the same number of events counts as no change.
    return if (updated.size > epgEvents.size) updated else null
}

/**
 * Suspends until loadingFlow holds false, or until timeoutMillis passes. A timeout is swallowed by
 * withTimeoutOrNull, so the caller proceeds either way. Because a StateFlow replays its current
 * value, this returns at once if loading is already false.
 */
suspend fun awaitEpgLoadingDone(
    loadingFlow: StateFlow<Boolean>, timeoutMillis: Long = 1500L,
) {
    withTimeoutOrNull(timeoutMillis) {
        loadingFlow.filter { !it }.first()
    }
}

/**
 * Collects one channel's program events from the EPG map in TvXState, ordered by start time. A
 * null id gives an empty list.
 */
fun channelEpgForCurrent(viewModel: MainAndroidTvViewModel, id: String?): List<ProgramEventItem> {
    if (id == null) return emptyList()
    // The map entries are sorted by key and flattened, then filtered to the channel. The final
    // sortedBy keeps that order for events with equal start times.
    return viewModel.tvXState.value.epgList.toSortedMap().values.flatten()
        .filter { it.channelId == id }
        .sortedBy { it.start }
}


/**
 * Handles rewind key presses and releases. A forward rewind that is already at the end of the
 * current content moves on: to the next episode, back to the menu, or to the next channel or
 * program event. Otherwise the press is passed to the player as a normal rewind.
 */
fun rewindContent(
    player: PlayerViewModel,
    contentList: List<WithId>?,
    currentContent: PlayableContent?,
    contentIdentity: State<ContentIdentity>,
    coroutineScope: CoroutineScope,
    fromMenu: Boolean,
    channelFocus: FocusRequester,
    channelItems: MutableState<List<CardInfo>>,
    tvXState: State<TvXState>,
    loadJob: MutableState<Job?>,
    tvViewModel: MainAndroidTvViewModel,
    currentProgramEvents: MutableState<List<ProgramEventItem>>,
    menuUiState: MutableState<MenuUiState>?,
    menuTvState: MutableState<MenuTvState>?,
    epgMode: Boolean,
    playerUiController: PlayerUiController,
    tvChannelsState: MutableState<MenuTvChannelsState>?,
    subpagesState: MutableState<MenuSubpagesState>?,
    rewindDirection: RewindDirection,
    isPressed: Boolean
) {
    // A release always ends with onRewindReleased on the player, passing the current event and
    // channel lists so a resulting channel change can update TvXState.
    if (isPressed) {
        val rewindController = player.player.rewindController
        val targetPositionBeforeRewind = rewindController.rewindEventsBinder?.targetPosition
        val maxPosition = rewindController.rewindEventsBinder?.maxPosition
        // A missing binder gives a maxPosition of 0, so hasRemaining is false and the press
        // rewinds normally. Example: maxPosition 3600 and targetPosition 3600 on a FORWARD press
        // reach the end branch; a target of 3500 does not.
        val hasRemaining = ((maxPosition ?: 0) > 1)
        // Rewinding forward past the end moves on to the next content
        if (rewindDirection == RewindDirection.FORWARD && hasRemaining && (targetPositionBeforeRewind
                ?: 0) >= (maxPosition ?: 1)
        ) {
            // The ongoing rewind is released before any content or channel change.
            rewindController.onRewindReleased()

            // Comparing against the last item of contentList tells whether another episode follows
            // the current one.
            val lastContentId = contentList?.lastOrNull()?.id
            val currentContentId = currentContent?.id

            // Episodes that are not last in the list jump to the next or previous content and stop
            // here.
            if (lastContentId != currentContentId && contentIdentity.value.type == ContentType.EPISODES) {
                if (rewindDirection == RewindDirection.FORWARD){
                    player.switchToNextContent()
                    return
                }

                player.switchToPreviousContent()
                return
            }

            // Content that is neither a channel nor a program event has nowhere to step to. From
            // the menu, it pauses, hides the controls and reopens the TV channels menu; otherwise
            // it just completes the rewind release.
            if (!contentIdentity.value.isChannel && contentIdentity.value.type != ContentType.PROGRAM_EVENTS) {
                if (fromMenu) {
                    player.pause()
                    player.setPlayerControlsVisibility(false)
                    updateMenuState(
                        menuUiState, menuTvState, epgMode,
                        contentIdentity, tvViewModel, playerUiController, tvChannelsState, subpagesState
                    )
                    return
                }

                player.onRewindReleased(currentProgramEvents.value, channelItems.value) { id, scrollToSelected ->
                    tvViewModel.changeTvXState(selectedChannelId = id, scrollToSelected = scrollToSelected)
                }

                return
            }
            val type = contentIdentity.value.type
            if (type == ContentType.PROGRAM_EVENTS) {
                // This mirrors the program-event path of onLeftOrRightPress, with the rewind
                // direction mapped to the equivalent left/right key action.
                if (channelItems.value.isEmpty()) {
                    channelItems.value = tvXState.value.channels
                }
                val keyAction = if (rewindDirection == RewindDirection.FORWARD)
                    PlayerAction.RIGHT else PlayerAction.LEFT
                val targetChannelId = tvXState.value.selectedChannelId

                // When an EPG load job is still active, no new job starts and control falls
                // through to the final return, so the press is dropped.
                if (loadJob.value?.isActive != true) {
                    loadJob.value = coroutineScope.launch {
                        onLeftOrRightPressBlock(
                            contentIdentity, targetChannelId, player, keyAction,
                            type, fromMenu, channelFocus, tvViewModel,
                            currentProgramEvents, channelItems
                        )
                    }
                    return
                }
            } else if (contentIdentity.value.isChannel) {
                if (channelItems.value.isEmpty()) {
                    channelItems.value = tvXState.value.channels
                }
                val keyAction = if (rewindDirection == RewindDirection.FORWARD)
                    PlayerAction.RIGHT else PlayerAction.LEFT
                player.switchChannel(
                    keyAction, channelItems.value, type,
                    fromMenu, currentProgramEvents.value
                ) { id, scrollToSelected ->
                    tvViewModel.changeTvXState(selectedChannelId = id, scrollToSelected = scrollToSelected)
                }
                channelFocus.requestFocus()
            }
            // Every end-of-content case returns here without calling onRewindPressed, so the
            // player does not seek past the end.
            return
        } else {
            // Any press that is not forward at the end starts or continues an ordinary rewind in
            // the given direction.
            player.onRewindPressed(rewindDirection)
        }
    } else {
        player.onRewindReleased(currentProgramEvents.value, channelItems.value) { id, scrollToSelected ->
            tvViewModel.changeTvXState(selectedChannelId = id, scrollToSelected = scrollToSelected)
        }
    }
}

/**
 * Shows the player controls when the menu is closed. Returns true in that case, meaning the event
 * was handled, and false while the menu is open.
 */
internal fun showPlayerControlsIfMenuClosed(viewModel: PlayerViewModel, isMenuOpen: State<Boolean>): Boolean {
    if (!isMenuOpen.value) {
        viewModel.setPlayerControlsVisibility(true)
    }
    return !isMenuOpen.value
}

/**
 * Hides the controls while the menu is open. When the menu is closed and flag is false, it only
 * sets pendingFlag, leaving the caller to act on it later. It always returns true.
 */
internal fun hidePlayerControlsOrRaiseFlag(
    viewModel: PlayerViewModel,
    flag: MutableState<Boolean>,
    pendingFlag: MutableState<Boolean>,
    isMenuOpen: State<Boolean>,
): Boolean {
    if (isMenuOpen.value) {
        viewModel.setPlayerControlsVisibility(false)
    } else if (!flag.value) {
        pendingFlag.value = true
    }
    return true
}

/**
 * Shows at most one dialog or loading indicator centred in the box, chosen from the watch
 * availability state and the player's blocking type. Every dismiss action sets isDialogDismissed,
 * which hides the dialog until the caller resets that flag.
 */
@Composable
private fun BoxScope.HandleState(
    content: PlayableContent,
    state: WatchAvailabilityState,
    model: PlayerViewModel,
    isDialogDismissed: MutableState<Boolean>,
    isEulaAccepted: MutableState<Boolean>,
    playback: PlayerControllerState.Playback?,
    isSpeedDialogShown: MutableState<Boolean>,
    infoDialogText: MutableState<String?>,
    isDetailsDialogShown: MutableState<Boolean>,
    identity: ContentIdentity,
    blockingType: PlayerControllerState.BlockingType,
    isBlocking: Boolean,
) {
    val isIptvSupportedState = model.isIptvSupported().collectAsStateWithLifecycle()
    // The dismiss lambda is remembered per MutableState instance, so dialogs get a stable callback
    // across recompositions.
    val onDismiss = remember(isDialogDismissed) {
        { isDialogDismissed.value = true }
    }
    // Nothing is shown for non-blocking states other than ReadyToWatch, or once the user has
    // dismissed. So the restriction dialogs below appear only while isBlocking is true.
    if (isBlocking || state is WatchAvailabilityState.ReadyToWatch) {
        if (isDialogDismissed.value) return
    } else {
        return
    }
    Box(
        Modifier
            .align(Alignment.Center)
    ) {
        // Branches are checked in order and the first match wins. For example, ReadyToWatch with
        // blocking type PlaybackError shows the error dialog, not the speed or info dialogs.
        when {
            state is WatchAvailabilityState.AdultCheckRequired -> {
                val userInfo = UserInfo
                // Kid profiles and accounts with parental control must enter a PIN to confirm age.
                // Other users only confirm a question that states the minimum age.
                if (userInfo.profile?.isSetAsKid == true || userInfo.account?.parentalControlEnabled == true) {
                    RunWithPinCheck(
                        onDismiss = onDismiss,
                        onSuccess = {
                            model.onWatchAvailabilityEvent(
                                PlayerUiEvent.WatchAvailabilityEvent.AdultCheckResult(
                                    isAdult = true,
                                ),
                            )
                        },
                        pinCheckReason = PinManager.PinCheckReason.AgeRestrictionForKid,
                    )
                } else {
                    NotificationDialog(
                        okClicked = {
                            model.onWatchAvailabilityEvent(
                                PlayerUiEvent.WatchAvailabilityEvent.AdultCheckResult(
                                    isAdult = true,
                                ),
                            )
                        },
                        cancelClicked = onDismiss,
                        backPressed = onDismiss,
                        info = stringResource(
                            R.string.adult_limitation_video_question,
                            integerResource(R.integer.adult_min_age),
                        ),
                    )
                }
            }

            state is WatchAvailabilityState.AuthRequired -> {
                // The IPTV support flag both enables the country restriction notice and asks the
                // sign-in dialog for its extended check.
                val isIptvSupported = isIptvSupportedState.value
                SignInRequiredDialog(
                    showCountryRestriction = isIptvSupported,
                    okClicked = onDismiss,
                    buySubClicked = { model.reloadPlayerContent() },
                    isVodContentType = true,
                    extendedCheckNeeded = isIptvSupported,
                )
            }

            state is WatchAvailabilityState.BlockedByAgeRestriction -> {
                NotificationDialog(
                    info = stringResource(R.string.age_restricted_content),
                    okText = stringResource(R.string.ok),
                    okClicked = onDismiss,
                    backPressed = onDismiss,
                )
            }

            // An availability error and a playback error share one dialog whose main button
            // reloads the content instead of dismissing it.
            state is WatchAvailabilityState.Error || blockingType == PlayerControllerState.BlockingType.PlaybackError -> {
                NotificationDialog(
                    okText = stringResource(R.string.try_again),
                    info = stringResource(R.string.playback_error),
                    okClicked = { model.reloadPlayerContent() },
                    backPressed = onDismiss,
                )
            }

            blockingType == PlayerControllerState.BlockingType.TooManyStreams -> {
                NotificationDialog(
                    info = stringResource(R.string.concurrent_views_limit_reached),
                    okText = stringResource(R.string.ok),
                    okClicked = onDismiss,
                    backPressed = onDismiss,
                )
            }

            state is WatchAvailabilityState.EulaAcceptanceRequired -> {
                val authConfig = model.configRepository.authConfig
                EulaDialog(
                    isEulaAccepted = isEulaAccepted,
                    confirm = {
                        model.onWatchAvailabilityEvent(PlayerUiEvent.WatchAvailabilityEvent.EulaAccepted)
                    },
                    cancel = onDismiss,
                    authConfig = authConfig,
                )
            }

            state is WatchAvailabilityState.NotReleased -> {
                // Formats the release date as the day number and full month name in the device
                // locale.
                val format = SimpleDateFormat("d MMMM", Locale.getDefault())
                NotificationDialog(
                    info = stringResource(
                        R.string.will_be_released_at, format.format(
                        state.releaseDate,
                    )),
                    okText = stringResource(R.string.ok),
                    okClicked = onDismiss,
                    backPressed = onDismiss,
                )
            }

            state is WatchAvailabilityState.PurchaseRequired -> {
                // Without products there is nothing to buy, so a generic error dialog is shown
                // instead of the purchase dialog.
                if (state.content.products.isEmpty()) {
                    NotificationDialog(
                        info = stringResource(R.string.something_wrong),
                        okText = stringResource(R.string.close),
                        okClicked = onDismiss,
                        backPressed = onDismiss,
                    )
                } else {
                    PurchaseRequiredDialog(
                        products = state.content.products,
                        onClose = onDismiss,
                        buyOptionChosen = { model.reloadPlayerContent() },
                    )
                }

            }

            state is WatchAvailabilityState.UnpaidSubscription -> {
                SubscriptionsDialog(
                    onClose = onDismiss,
                    buySubClicked = { model.reloadPlayerContent() },
                    message = stringResource(R.string.go_to_subscriptions),
                    subscriptionLabel = stringResource(R.string.hold_subscription_label),
                )
            }

            state is WatchAvailabilityState.RestrictedForPlatform -> {
                // joinToString uses its default ", " separator to list the platforms in the
                // message.
                val platformList = state.platforms.joinToString()
                NotificationDialog(
                    info = stringResource(R.string.content_available_on, platformList),
                    okText = stringResource(R.string.ok),
                    okClicked = onDismiss,
                    backPressed = onDismiss,
                )
            }

            state is WatchAvailabilityState.RestrictedByGeo -> {
                NotificationDialog(
                    info = stringResource(R.string.unavailable_in_your_country),
                    okText = stringResource(R.string.ok),
                    okClicked = onDismiss,
                    backPressed = onDismiss,
                )
            }

            state is WatchAvailabilityState.Unavailable -> {
                NotificationDialog(
                    info = stringResource(R.string.content_unavailable),
                    okText = stringResource(R.string.ok),
                    okClicked = onDismiss,
                    backPressed = onDismiss,
                )
            }

            // When playback state is known, one full-screen dialog is shown in priority order:
            // speed, then info text, then details. A null playback shows nothing.
            state is WatchAvailabilityState.ReadyToWatch -> {
                when {
                    playback != null -> {
                        when {
                            isSpeedDialogShown.value -> {
                                val isChannel = playback.contentWithAvailability.playableContentInfo?.content?.isChannel == true
                                val speedList = SpeedPlaybackHelper.speedList.collectAsStateWithLifecycle()
                                // The initial speed is taken once, from the selected list entry or
                                // 1.0x if none is selected. Both remembered values reset when this
                                // branch leaves the composition.
                                val selectedSpeed = remember {
                                    mutableStateOf(
                                        speedList.value.firstOrNull { it.isSelected }?.speed
                                            ?: PlaybackSpeed.SPEED_1_0,
                                    )
                                }
                                // changedSpeed always starts at 1.0x, independent of the list's
                                // selection.
                                val changedSpeed = remember {
                                    mutableStateOf(PlaybackSpeed.SPEED_1_0)
                                }
                                // Closing the dialog applies the selected speed
                                val closeSpeedDialog = {
                                    isSpeedDialogShown.value = false
                                    SpeedPlaybackHelper.changeSelectedSpeed(selectedSpeed.value)
                                }
                                FullScreenDialog(
                                    onClose = closeSpeedDialog,
                                ) {
                                    SpeedDialogContent(
                                        isChannel = isChannel,
                                        playback = playback,
                                        selectedSpeed = selectedSpeed,
                                        changedSpeed = changedSpeed,
                                        onClose = closeSpeedDialog,
                                        model = model,
                                        isSpeedDialogShown = isSpeedDialogShown,
                                        speedList = speedList,
                                    )
                                }
                            }

                            // Clearing the text closes this dialog, since a non-null text is what
                            // selects it.
                            infoDialogText.value != null -> {
                                FullScreenDialog(
                                    onClose = { infoDialogText.value = null },
                                ) {
                                    TextDialogContent(infoDialogText, identity)
                                }
                            }

                            isDetailsDialogShown.value -> {
                                FullScreenDialog(
                                    onClose = { isDetailsDialogShown.value = false },
                                ) {
                                    DetailsDialogContent(model, identity)
                                }
                            }
                        }
                    }
                }
            }

            // Both loading states show the same loading indicator.
            state is WatchAvailabilityState.Loading ||
            state is WatchAvailabilityState.LoadingBeforeAgeCheck -> {
                Loading()
            }
        }
    }
}

/**
 * Keeps a key-event effect in step with the activity, model, callbacks, enabled flag and
 * availability state.
 */
@Composable
private fun EnableKeyEventListener(
    enabled: Boolean,
    onPlayPause: () -> Unit,
    onBack: () -> Unit,
    onRewind: (direction: RewindDirection, increaseAmount: Boolean) -> Unit,
    model: PlayerViewModel,
    state: WatchAvailabilityState,
) {
    val activity = LocalActivity.current
    // The value is rebuilt whenever any of these keys changes, so the effect always sees the
    // current callbacks and state.
    val listener = remember(
        activity,
        model,
        onRewind,
        onPlayPause,
        onBack,
        enabled,
        state
    ) {
        enableKeyEventListenerEffect(
            activity = activity,
            model = model,
            onRewind = onRewind,
            onPlayPause = onPlayPause,
            onBack = onBack,
            enabled = enabled,
            state = state
        )
    }
    // The remembered value is passed both as the key and as the effect block, so the effect is
    // cancelled and relaunched each time that value is rebuilt.
    LaunchedEffect(listener, listener)
}
