package com.talnemex.leanback.recommendations

import by.a1.common.content.channels.ChannelDetailsItem
import by.a1.common.guide.core.data.EventsParams
import com.talnemex.recommendations.HomeScreenRecommendationEventItem
import com.talnemex.v3.interactors.events.LoadEventsInteractor
import java.util.Date
import rx.Single
import rx.functions.Func1

/**
 * Loads the channel's events of the days that the window covers; [DayEventsConverter] keeps those
 * inside the window as home-screen events.
 */
internal class EventsByDayLoader(
        val api: RecommendationApi,
        val startDate: Date,
        val endDate: Date
) : Func1<ChannelDetailsItem, Single<List<HomeScreenRecommendationEventItem>>> {
    override fun call(details: ChannelDetailsItem): Single<List<HomeScreenRecommendationEventItem>> =
            LoadEventsInteractor().interact(EventsParams(startDate, endDate, details.id))
                    .map(DayEventsConverter(this, details))
}
