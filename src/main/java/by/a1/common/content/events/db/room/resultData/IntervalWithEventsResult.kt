package by.a1.common.content.events.db.room.resultData

import androidx.room.ColumnInfo
import androidx.room.Relation
import androidx.room.TypeConverters
import by.a1.common.content.events.db.room.entities.EventEntity
import by.a1.common.content.events.items.RawEventItem
import by.a1.common.guide.core.data.Interval
import by.a1.common.guide.core.data.IntervalWithEvents
import java.util.Date

private const val START_AT = "start"
private const val EVENT_START_AT = "startAt"

/**
 * Events are attached by equality of EVENT_START_AT with this row's START_AT, not by falling
 * within the interval.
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
        parentColumn = START_AT,
        entityColumn = EVENT_START_AT
    )
    val events: List<EventRecord>,
) {
    fun toIntervalWithEvents(): IntervalWithEvents<RawEventItem>? {
        // A row missing either bound yields null instead of an interval, so callers must handle
        // null.
        if (startAt == null || endAt == null || events == null) return null
        return IntervalWithEvents(
            interval = Interval(
                start = startAt,
                end = endAt
            ),
            events = events.map(EventRecord::toRawEventItem)
        )
    }
}
