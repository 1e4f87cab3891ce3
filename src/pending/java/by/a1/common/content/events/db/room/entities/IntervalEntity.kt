package by.a1.common.content.events.db.room.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import by.a1.common.guide.core.data.Interval
import java.util.Date

@Entity
data class IntervalEntity(
    @PrimaryKey
    val id: Long? = null,
    val channelId: String,
    val startAt: Date,
    val endAt: Date,
    val requestDate: Date,
) {
    /**
     * Only the time bounds carry over; channelId, requestDate and id are dropped.
     */
    fun toInterval() = Interval(
        start = startAt,
        end = endAt,
    )
}
