package com.talnemex.recommendations

import rx.functions.Func1

/**
 * Class to zip channel information and events associated with each channel into one object.
 * @property parent function holding the channel information
 */
internal class ItemsWithEventsToChannel(private val parent: RecommendationsWithEventsFunc)
    : Func1<List<UpdateRecommendationService.InternalRecommendation>, UpdateRecommendationService.InternalHomeScreenChannel> {
    /**
     * The channel id and item come from the parent, so every recommendation in this list belongs
     * to that one channel.
     */
    override fun call(itemsWithEvents: List<UpdateRecommendationService.InternalRecommendation>): UpdateRecommendationService.InternalHomeScreenChannel =
            UpdateRecommendationService.InternalHomeScreenChannel(
                    parent.channelId, parent.channel, itemsWithEvents)
}
