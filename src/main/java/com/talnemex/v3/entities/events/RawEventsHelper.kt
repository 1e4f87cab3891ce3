/*
 * Binds the shared minimum-start and maximum-end searches to RawEventItem's startAt and endAt
 * fields.
 */
package com.talnemex.v3.entities.events

import com.talnemex.tv.guide.core.TvGuideUtils
import by.a1.common.content.events.items.RawEventItem

object RawEventsHelper {

    fun findEventsMinStartTime(events: List<RawEventItem>) =
        TvGuideUtils.findEventsMinStartTime(events, RawEventItem::startAt)

    fun findEventsMaxEndTime(events: List<RawEventItem>) =
        TvGuideUtils.findEventsMaxEndTime(events, RawEventItem::endAt)
}
