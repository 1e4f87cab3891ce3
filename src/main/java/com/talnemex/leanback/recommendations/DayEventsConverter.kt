/*
 * Turns a channel's raw programme events into home-screen event recommendations for the day window
 * held by an EventsByDayLoader, as an RxJava mapping step. The loader supplies the window bounds
 * and the api used to build each item, and the channel details supply the logo attached to every
 * result.
 */
package com.talnemex.leanback.recommendations

import com.talnemex.recommendations.HomeScreenRecommendationEventItem
import com.talnemex.utils.LogTv
import by.a1.common.content.channels.ChannelDetailsItem
import by.a1.common.content.events.items.RawEventItem
import by.a1.common.content.images.Image
import rx.functions.Func1

internal class DayEventsConverter(
        private val owner: EventsByDayLoader,
        private val details: ChannelDetailsItem
) : Func1< List<RawEventItem>, List<HomeScreenRecommendationEventItem> > {
    override fun call(list: List<RawEventItem>): List<HomeScreenRecommendationEventItem> {
        // The test keeps any event that overlaps the window, not only those inside it: with a day
        // starting at 00:00, an event from 23:30 to 00:30 passes because it ends after the start.
        val dayEvents = list.filter { event -> event.startAt < owner.endDate && event.endAt > owner.startDate }.map { owner.api.recommendationFromRaw(it, Image.fromUrl(details.info.logoUrl)) }
        LogTv.d(owner.api, "loaded events for ", details.id, " day start= ", owner.startDate, " end= ", owner.endDate, " dayEvents ", dayEvents.size)
        if (dayEvents.size > 0) {
            LogTv.d(owner.api, "first is ", dayEvents.first())
        }
        return dayEvents
    }
}
