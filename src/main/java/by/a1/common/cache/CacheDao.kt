/*
 * Room queries over the cache table, where every row is addressed by the pair of id and type and
 * holds a time_ms timestamp plus an item blob; the manager calls these to read, write, age and
 * purge rows.
 */
package by.a1.common.cache

@androidx.room.Dao
interface CacheDao {

    @androidx.room.Query(
        "DELETE FROM cache WHERE id = :id AND type = :type"
    )
    suspend fun deleteOversized(id: String, type: String)

    @androidx.room.Insert(onConflict = 1)
    suspend fun insert(entity: CacheEntity): Long

    @androidx.room.Query(
        "SELECT time_ms, LENGTH(item) AS item_size FROM cache\nWHERE id = :id AND type = :type"
    )
    /**
     * LENGTH(item) gives the blob's size, so callers can check it without loading the blob;
     * returns null when no row matches.
     */
    suspend fun getMetadata(id: String, type: String): CacheItemMetadata?

    @androidx.room.Query(
        "SELECT * FROM cache\nWHERE id = :id AND type = :type"
    )
    suspend fun getEntity(id: String, type: String): CacheEntity?

    @androidx.room.Query(
        "UPDATE cache SET time_ms = :timeMs\nWHERE id = :id AND type = :type"
    )
    suspend fun updateTimestamp(id: String, type: String, timeMs: Long)

    @androidx.room.Query(
        "DELETE FROM cache WHERE time_ms < :before"
    )
    /**
     * Returns the count of deleted rows; rows stamped exactly at the cutoff are kept.
     */
    suspend fun deleteOlderThan(before: Long): Int

    @androidx.room.Query(
        "DELETE FROM cache WHERE type = :type"
    )
    suspend fun deleteByType(type: String)

    @androidx.room.Query(
        "DELETE FROM cache"
    )
    suspend fun deleteAll()
}
