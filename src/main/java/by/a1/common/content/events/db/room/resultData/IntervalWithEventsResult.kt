/*
 * Room query result holding one interval's columns plus all event records linked by interval_id,
 * each carrying its images; toIntervalWithEvents turns it into the domain IntervalWithEvents.
 */
package by.a1.common.content.events.db.room.resultData

import androidx.room.ColumnInfo
import androidx.room.Relation
import androidx.room.TypeConverters
import by.a1.common.content.events.db.room.entities.EventEntity
import by.a1.common.content.events.items.RawEventItem
import by.a1.common.guide.core.data.Interval
import by.a1.common.guide.core.data.IntervalWithEvents
import java.util.Date

/**
 * Events are attached by their interval_id, the row id of this interval that saveEvents stores
 * with them.
 */
@TypeConverters()
data class IntervalWithEventsResult(
    val id: Long = 0,
    @ColumnInfo(name = "channelUid")
    val channelId: String? = "",
    @ColumnInfo(name = "start")
    val startAt: Date? = null,
    @ColumnInfo(name = "finish")
    val endAt: Date? = null,
    @Relation(
        entity = EventEntity::class,
        parentColumn = "id",
        entityColumn = "interval_id"
    )
    val events: List<EventRecord>,
) {
    fun toIntervalWithEvents(): IntervalWithEvents<RawEventItem>? {
        // A row lacking start or finish yields null instead of an interval, so callers must drop
        // null results.
        if (startAt == null || endAt == null || events == null) return null
        // Only the time bounds and converted events reach the domain object; id and channelId are
        // left behind.
        return IntervalWithEvents(
            interval = Interval(
                start = startAt,
                end = endAt
            ),
            events = events.map(EventRecord::toRawEventItem)
        )
    }
}
