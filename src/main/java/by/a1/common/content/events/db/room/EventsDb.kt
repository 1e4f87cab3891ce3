package by.a1.common.content.events.db.room

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import by.a1.common.content.events.db.room.daos.IntervalDao
import by.a1.common.content.events.db.room.entities.EventEntity
import by.a1.common.content.events.db.room.entities.ImageEntity
import by.a1.common.content.events.db.room.entities.IntervalEntity

/**
 * Room database для локального хранения событий епг.
 */
@TypeConverters(Converters::class)
@Database(entities = [IntervalEntity::class, EventEntity::class, ImageEntity::class], version = 3)
internal abstract class EventsDb : RoomDatabase() {

    /** Дао для таблицы интервалов. Интервалы являются слоями листов загруженных интевалов для каждого канала. */
    abstract fun IntervalDao(): IntervalDao

}
