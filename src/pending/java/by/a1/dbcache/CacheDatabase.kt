/*
 * Room database holding only CacheEntity rows at schema version 1, exposing CacheDao.
 */
package by.a1.dbcache

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(
    entities = [CacheEntity::class],
    version = 1,
    exportSchema = false,
)
abstract class CacheDatabase : RoomDatabase() {
    abstract fun CacheDao(): CacheDao
}
