package com.talnemex.recommendations

import rx.functions.Func1

/**
 * Zips information about the recommendation and corresponding events into one object
 * @property item RecommendationItem associated with events
 */
internal class EventsToRecommendation(private val item: HomeScreenRecommendationItem)
    : Func1<List<HomeScreenRecommendationEventItem>, UpdateRecommendationService.InternalRecommendation> {
    /**
     * Pairs one recommendation with its loaded events; non-channel items get an empty list.
     */
    override fun call(events: List<HomeScreenRecommendationEventItem>) =
            UpdateRecommendationService.InternalRecommendation(item, events)
}
