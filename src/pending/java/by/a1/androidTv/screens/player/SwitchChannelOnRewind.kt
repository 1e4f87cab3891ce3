/*
 * Performs the channel switch for the rewind path. It picks an EPG list with a three-step
 * fallback: the navigation EPG, then the current-channel EPG, then programEvents. It passes that
 * list with the channel list to vm.switchChannel and then refocuses the player.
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

suspend fun switchChannelOnRewind(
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
    // Filled in stages: each later step assigns a value only if the earlier lookups left it null.
    var epgPair: List<ProgramEventItem>?
    val curId = contentIdentity.value.id

    epgPair =
        if (channelId != null) {
            tryLoadEpgForNav(mainAndroidTvViewModel, channelId, playerAction, curId)
        } else {
            null
        }

    epgPair = epgPair ?: if (channelId != null) channelEpgForCurrent(mainAndroidTvViewModel, channelId) else null
    // From here on the list comes from programEvents when channelId is null or both lookups
    // returned null.
    epgPair = epgPair ?: programEvents.value

    val channelList = channelsList.value
    // The setLiveEventId callback forwards the event id and rewind flag to changeTvXState; whether
    // it is called is decided inside switchChannel.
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
    // Focus goes back to the player only after switchChannel returns.
    playerFocusRequest.requestFocus()
}
