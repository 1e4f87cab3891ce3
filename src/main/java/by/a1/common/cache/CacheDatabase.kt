/*
 * Room database over CacheEntity rows, exposing cacheDao as its only DAO.
 */
package by.a1.common.cache

@androidx.room.Database(
    entities = [CacheEntity::class], version = 8
)
abstract class CacheDatabase : androidx.room.RoomDatabase() {
    abstract fun cacheDao(): CacheDao
}
