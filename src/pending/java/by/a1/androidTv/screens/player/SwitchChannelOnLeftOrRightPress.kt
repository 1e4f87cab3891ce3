/*
 * Switches the player's channel after choosing which program-guide list to pass along. It takes
 * the navigation EPG from tryLoadEpgForNav when a channel id is given, then falls back to the
 * channel's current EPG, then to the events already in programEvents. It then calls
 * vm.switchChannel with a snapshot of the channel list and a callback into the main view model's
 * TvX state, and finally returns focus to the player.
 */
package by.a1.androidTv.screens.player

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester

import by.a1.androidTv.screens.main.viewmodels.MainAndroidTvViewModel
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.events.items.ProgramEventItem

suspend fun switchChannelOnLeftOrRightPress(
    contentIdentity: State<ContentIdentity>,
    channelId: String?,
    vm: PlayerViewModel,
    playerAction: PlayerAction,
    contentType: ContentType,
    isTvX: Boolean,
    playerFocusRequest: FocusRequester,
    mainAndroidTvViewModel: MainAndroidTvViewModel,
    programEvents: MutableState<List<ProgramEventItem>>,
    channelsList: MutableState<List<CardInfo>>
) {
    val curId = contentIdentity.value.id

    // A null channelId skips both lookups, and a null lookup result falls through to the next
    // step. Either way, programEvents.value is the last fallback. curId is used only by the
    // navigation lookup.
    val epgPair: List<ProgramEventItem>? = channelId?.let { tryLoadEpgForNav(mainAndroidTvViewModel, it, playerAction, curId) }
        ?: channelId?.let { channelEpgForCurrent(mainAndroidTvViewModel, it) }
        ?: programEvents.value

    val channelList = channelsList.value
    vm.switchChannel(
        playerAction = playerAction,
        navigationChannelList = channelList,
        contentType = contentType,
        isTvX = isTvX,
        currentChannelEpg = epgPair,
        setLiveEventId = { eventId, enablePlayerRewindAfterSwitchToEvent ->
            mainAndroidTvViewModel.changeTvXState(
                liveEventId = eventId,
                enablePlayerRewindAfterSwitchToEvent = enablePlayerRewindAfterSwitchToEvent
            )
        }
    )
    playerFocusRequest.requestFocus()
}
