package by.a1.androidTv.screens.epg

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import by.a1.common.content.channels.ChannelDetailsItem

// Content of the full screen dialog with the details of the selected event, if any.
internal fun channelEpgEventDetailsContent(
    showEventDetails: MutableState<String?>,
    state: ChannelDetailsItem,
): @Composable BoxScope.() -> Unit = {
    showEventDetails.value?.let { eventId ->
        EventDetails(
            eventId,
            mutableStateOf(null),
            state.playableInfo.content.id,
        )
    }
}
