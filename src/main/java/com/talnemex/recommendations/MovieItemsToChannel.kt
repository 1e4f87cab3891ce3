package com.talnemex.recommendations

import rx.functions.Func1

/**
 * Class to combine channel information and its recommendations into one object.
 * @property channelId id of the HomeScreen channel
 * @property channel channel the recommendations belong to
 */
internal class MovieItemsToChannel(private val channelId: Long,
                                   private val channel: HomeScreenRecommendationChannelItem)
    : Func1<List<HomeScreenRecommendationItem>, UpdateRecommendationService.InternalHomeScreenChannel> {
    /**
     * Movies carry no events; each recommendation keeps the default empty event list, which is
     * then stored as empty.
     */
    override fun call(items: List<HomeScreenRecommendationItem>): UpdateRecommendationService.InternalHomeScreenChannel =
            UpdateRecommendationService.InternalHomeScreenChannel(
                    channelId, channel, items.map { UpdateRecommendationService.InternalRecommendation(it) })
}
