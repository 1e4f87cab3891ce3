package com.talnemex.recommendations

import com.talnemex.kotlin.extensions.rx.zipSingles
import rx.Single
import rx.functions.Func1

/**
 * Loads events for each recommendation and combines them with the channel information.
 * @property channelId id of the HomeScreen channel
 * @property channel channel the recommendations belong to
 */
internal class RecommendationsWithEventsFunc(private val service: UpdateRecommendationService,
                                             val channelId: Long,
                                             val channel: HomeScreenRecommendationChannelItem)
    : Func1<List<HomeScreenRecommendationItem>, Single<UpdateRecommendationService.InternalHomeScreenChannel>> {
    /**
     * One Single per item; zipping emits the channel only after every item's events have loaded.
     */
    override fun call(items: List<HomeScreenRecommendationItem>): Single<UpdateRecommendationService.InternalHomeScreenChannel> {
        val singlesWithEvents = items.map { item ->
            service.loadItemEventsIfChannel(item).map(EventsToRecommendation(item))
        }
        return singlesWithEvents.zipSingles().map(ItemsWithEventsToChannel(this))
    }
}
