/*
 * Room queries over cache_db, where each row is keyed by id plus type and holds a timestamp and
 * the serialized item bytes.
 */
package by.a1.dbcache

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface CacheDao {
    /**
     * REPLACE overwrites any row with the same id and type.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: CacheEntity): Long

    /**
     * Selects only the timestamp and the byte length of the item, so the blob is not loaded.
     */
    @Query("select timeMs, length(item) as itemSize from cache_db where id = :id and type = :type")
    suspend fun getItemMetadata(id: String, type: String): CacheItemMetadata?

    @Query("select id, type, timeMs, item from cache_db where id = :id and type = :type")
    suspend fun getItem(id: String, type: String): CacheEntity?

    @Query("update cache_db set timeMs = :timeMs where id = :id and type = :type")
    suspend fun update(id: String, type: String, timeMs: Long)

    @Query("delete from cache_db where id = :id and type = :type")
    suspend fun deleteItem(id: String, type: String): Int

    @Query("delete from cache_db where type = :type")
    suspend fun clear(type: String): Int

    @Query("delete from cache_db")
    suspend fun clear(): Int

    /**
     * Deletes rows with timeMs strictly below minTimeMs and returns the deleted count.
     */
    @Query("delete from cache_db where timeMs < :minTimeMs")
    suspend fun clearOldItems(minTimeMs: Long): Int
}
