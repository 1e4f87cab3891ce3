package by.a1.smartphone.screens.channelDetails

import androidx.compose.runtime.MutableState

import by.a1.common.api.websocket.model.ContentMessage
import by.a1.common.content.ContentType
import by.a1.common.content.channels.ChannelDetailsInfoItem
import by.a1.common.content.channels.ChannelDetailsItem
import by.a1.common.features.screensharing.ScreenSharingHelper
import by.a1.common.features.screensharing.ScreenSharingInteraction

class ShowAvailableDevicesAction(
    private val channelDetails: ChannelDetailsItem,
    private val details: MutableState<ChannelDetailsInfoItem>,
)  {

    suspend operator fun invoke() {
        // The logo is preferred; a missing or empty logo URL falls back to the preview URL, then
        // to an empty string. Channels without a rating are sent with minimum age 0.
        val contentMessage = ContentMessage(
            id = details.value.id,
            title = details.value.name,
            poster = details.value.logoUrl
                .orEmpty().ifEmpty { details.value.previewUrl.orEmpty() },
            type = ContentType.CHANNELS.key,
            minimumAge = channelDetails.playableInfo.ratingItem?.minimumAge ?: 0,
        )

        ScreenSharingHelper.sendInteractionWithDebounce(
            ScreenSharingInteraction.ShowAvailableDevices(
                contentMessage
            )
        )
    }
}
