/*
 * Fetches a channel's details from channelsRepository by id and returns them unchanged.
 */
package by.a1.common.content.events

import by.a1.common.content.channels.ChannelDetailsItem

internal suspend fun EventsRepository.loadChannelDetails(channelId: String): ChannelDetailsItem {
	return channelsRepository.get(channelId)
}
