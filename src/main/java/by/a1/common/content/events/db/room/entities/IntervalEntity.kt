package by.a1.common.content.events.db.room.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import by.a1.common.guide.core.data.Interval
import java.util.Date

@Entity(tableName = "intervals")
data class IntervalEntity(
    // Ids are never reused, so events stored under a deleted interval never join a new one.
    @PrimaryKey(autoGenerate = true)
    val id: Long? = null,
    @ColumnInfo(name = "channelUid")
    val channelId: String,
    @ColumnInfo(name = "start")
    val startAt: Date,
    @ColumnInfo(name = "finish")
    val endAt: Date,
    @ColumnInfo(name = "storedAt")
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
