/*
 * Handles a pending request to leave the player, raised either by the close flag or by the end of
 * playback. When a program event finishes playing, it launches at most one background job instead.
 * That job finds the channel's program list and moves to the next event through the view model. If
 * no list is found, it returns to the menu or stops the player. In every other case it records the
 * closed event in the TvX state, then either returns to the menu in fallback mode or stops the
 * player through the router. The close flag is cleared on both handled paths.
 */
package by.a1.androidTv.screens.player

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import by.a1.androidTv.main.PlayerUiController
import by.a1.androidTv.main.Router
import by.a1.androidTv.screens.main.menu.components.state.MenuSubpagesState
import by.a1.androidTv.screens.main.menu.components.state.MenuTvChannelsState
import by.a1.androidTv.screens.main.menu.components.state.MenuTvState
import by.a1.androidTv.screens.main.menu.components.state.MenuUiState
import by.a1.androidTv.screens.main.menu.components.tvchannelspage.data.TvXState
import by.a1.androidTv.screens.main.viewmodels.MainAndroidTvViewModel
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.events.items.ProgramEventItem

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

//проверим флаг что нужно закрыть плеер
@Suppress("LongParameterList")
internal suspend fun playerPageCloseCheck(
    closePlayer: MutableState<Boolean>,
    contentIdentity: State<ContentIdentity>,
    scope: CoroutineScope,
    mainAndroidTvViewModel: MainAndroidTvViewModel,
    isTvX: Boolean,
    playerUiController: PlayerUiController,
    currentMenuPageId: MutableState<String?>,
    currentTvXId: String?,
    router: Router,
    playbackFinished: State<Boolean>,
    channelsList: MutableState<List<CardInfo>>,
    tvXState: State<TvXState>,
    epgNavJob: MutableState<Job?>,
    vm: PlayerViewModel,
    programEvents: MutableState<List<ProgramEventItem>>,
    menuState: MutableState<MenuUiState>,
    menuTvState: MutableState<MenuTvState>,
    isMiniPlayer: Boolean,
    menuTvChannelsState: MutableState<MenuTvChannelsState>,
    menuSubpagesState: MutableState<MenuSubpagesState>,
) {
    // Nothing happens unless one of the two flags is set, so repeated calls between requests do no
    // work.
    if (closePlayer.value || playbackFinished.value) {
        val isEpgEvent = contentIdentity.value.type == ContentType.PROGRAM_EVENTS

        // Finished playback of a program event moves on to the next event instead of closing. A
        // close request on an event, or finished playback of other content, goes to the closing
        // branch.
        if (playbackFinished.value && isEpgEvent) {
            // The channel list is seeded from the TvX state only when it is empty, so
            // switchChannel below has channels to work with.
            if (channelsList.value.isEmpty()) {
                channelsList.value = tvXState.value.channels
            }
            // A running job means an earlier call already started the switch, and launching again
            // would switch twice. A null or completed job lets a new one start.
            if (epgNavJob.value?.isActive != true) {
                // These are read before the launch, so the job works on the channel and event that
                // were current when playback ended.
                val selectedChannelId = tvXState.value.selectedChannelId
                val currentEventId = contentIdentity.value.id
                epgNavJob.value = scope.launch {
                    // The fallbacks run in order: the navigation EPG after the current event, then
                    // the channel's EPG for the current event, then the program events already
                    // held. With no selected channel, only the held list is used.
                    val epgList = when {
                        selectedChannelId != null -> {
                            tryLoadEpgForNav(
                                mainAndroidTvViewModel,
                                selectedChannelId,
                                PlayerAction.RIGHT,
                                currentEventId,
                            ) ?: channelEpgForCurrent(mainAndroidTvViewModel, selectedChannelId)
                        }
                        else -> null
                    } ?: programEvents.value

                    // With no events to move to, TvX mode returns to the menu in fallback mode and
                    // other modes stop playback.
                    if (epgList.isEmpty()) {
                        if (isTvX) {
                            updateMenuState(
                                menuState,
                                menuTvState,
                                isMiniPlayer,
                                contentIdentity,
                                mainAndroidTvViewModel,
                                playerUiController,
                                menuTvChannelsState,
                                menuSubpagesState,
                            )
                            mainAndroidTvViewModel.isFallback().value = true
                        } else {
                            router.stopPlayer()
                        }
                        return@launch
                    }
                    // This is read inside the job, so it sees the list as it is when loading
                    // finishes.
                    val channels = channelsList.value
                    // The callback receives the new event id and mode and writes them into the TvX
                    // state.
                    vm.switchChannel(
                        PlayerAction.RIGHT,
                        channels,
                        ContentType.PROGRAM_EVENTS,
                        isTvX,
                        epgList,
                    ) { newId, isTvXTemp ->
                        mainAndroidTvViewModel.changeTvXState(
                            epgEventCardId = newId,
                            isTvX = isTvXTemp,
                        )
                    }
                }
            }
            // The flag is cleared here as well because this path returns before the common reset
            // at the end.
            closePlayer.value = false
            return
        } else {
            if (closePlayer.value && isEpgEvent) {
                // Only a non-blank event id is written to the TvX state as the selected event
                // card.
                contentIdentity.value.id.takeIf { it.isNotBlank() }?.let {
                    mainAndroidTvViewModel.changeTvXState(
                        epgEventCardId = it,
                        isTvX = true,
                    )
                }
            }

            if (isTvX) {
                updateMenuState(
                    menuState,
                    menuTvState,
                    isMiniPlayer,
                    contentIdentity,
                    mainAndroidTvViewModel,
                    playerUiController,
                    menuTvChannelsState,
                    menuSubpagesState,
                )
                mainAndroidTvViewModel.isFallback().value = true
            } else {
                // Outside TvX mode, a shown screen-sharing message while the menu is on the TvX
                // page stops the player and also restores the menu in fallback mode. Otherwise the
                // player is only stopped.
                if (
                    playerUiController.screenSharingMessage.value != null &&
                    currentMenuPageId.value == currentTvXId
                ) {
                    router.stopPlayer()
                    updateMenuState(
                        menuState,
                        menuTvState,
                        isMiniPlayer,
                        contentIdentity,
                        mainAndroidTvViewModel,
                        playerUiController,
                        menuTvChannelsState,
                        menuSubpagesState,
                    )
                    mainAndroidTvViewModel.isFallback().value = true
                } else {
                    router.stopPlayer()
                }
            }
        }

        closePlayer.value = false
    }
}
