/*
 * Delegates start and end time lookups over raw events to the guide utilities, passing each
 * event's startAt or endAt property as the date selector.
 */
package by.a1.common.content.events

import by.a1.common.content.events.items.RawEventItem
import com.talnemex.tv.guide.core.TvGuideUtils
import java.util.Date

object RawEventsHelper {

    fun findEventsMinStartTime(events: List<RawEventItem>): Date? {
        return TvGuideUtils.findEventsMinStartTime(events, RawEventItem::startAt)
    }

    fun findEventsMaxEndTime(events: List<RawEventItem>): Date? {
        return TvGuideUtils.findEventsMaxEndTime(events, RawEventItem::endAt)
    }

}
