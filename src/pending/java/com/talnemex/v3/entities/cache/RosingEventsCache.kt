/*
 * Events cache for ShortEventItem. It tells the generic EventsCache each event's start and end
 * through its startAt and endAt dates.
 */
package com.talnemex.v3.entities.cache

import com.talnemex.tv.guide.core.EventsCache
import com.talnemex.v3.items.ShortEventItem
import java.util.Date

object RosingEventsCache : EventsCache<ShortEventItem>() {

    override fun eventStartTime(event: ShortEventItem): Date = event.startAt

    override fun eventEndTime(event: ShortEventItem): Date = event.endAt
}
