/*
 * Draws event details over the player only while showEvent holds an event id, and nothing when it
 * is null. The same state goes to EventDetails as showDetails, along with the played channel's id.
 */
package by.a1.androidTv.screens.player

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import by.a1.androidTv.screens.epg.EventDetails
import by.a1.common.content.ContentIdentity

@Composable
internal fun BoxScope.PlayerEventDetailsContent(
    showEvent: MutableState<String?>,
    contentIdentity: ContentIdentity
) {
    showEvent.value?.let {
        EventDetails(
            eventId = it,
            showDetails = showEvent,
            channelId = contentIdentity.id
        )
    }
}
