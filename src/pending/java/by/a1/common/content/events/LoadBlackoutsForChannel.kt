/*
 * Returns the catchup blackout intervals that blackoutsRepository gives for the channel,
 * unchanged.
 */
package by.a1.common.content.events

internal suspend fun EventsRepository.loadBlackoutsForChannel(channelId: String): List<Interval> {
	return blackoutsRepository.getCatchupBlackoutIntervals(channelId)
}
