/*
 * Room result type that loads one event row plus every image row whose event_id matches the
 * event's id, then maps the pair to a RawEventItem through the entity's own conversion.
 */
package by.a1.common.content.events.db.room.resultData

import androidx.room.Embedded
import androidx.room.Relation
import by.a1.common.content.events.db.room.entities.EventEntity
import by.a1.common.content.events.db.room.entities.ImageEntity
import by.a1.common.content.events.items.RawEventItem

/**
 * These names must match the event id column and the image foreign-key column, or Room cannot
 * build the relation.
 */
private const val EVENT_ID = "id"
private const val IMAGE_EVENT_ID = "event_id"

data class EventRecord(
    @Embedded val event: EventEntity,
    @Relation(
        parentColumn = EVENT_ID,
        entityColumn = IMAGE_EVENT_ID
    )
    val images: List<ImageEntity>? = null
) {
    fun toRawEventItem(): RawEventItem = event.toEvent(images = images)
}
