/*
 * Room database holding only the access_info table of AccessEntity rows, reached through a single
 * DAO, with Date columns stored via Converters.
 */
package by.a1.common.features.access.room

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import by.a1.common.features.access.room.dao.AccessDao
import by.a1.common.features.access.room.entities.AccessEntity

@Database(
    entities = [
        AccessEntity::class
    ],
    version = 3
)
@TypeConverters(Converters::class)
abstract class AccessDb : RoomDatabase() {
    abstract fun getAccessDao(): AccessDao
}
