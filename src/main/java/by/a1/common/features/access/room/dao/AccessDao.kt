package by.a1.common.features.access.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import by.a1.common.features.access.room.entities.AccessEntity
import java.util.Date

@Dao
interface AccessDao {
    @Insert
    suspend fun insertAll(entities: List<AccessEntity>)

    // Без пользователя используется идентификатор "0"
    suspend fun deleteForUser(itemIds: List<String?>, userId: String?) =
        deleteAllForItem(itemIds, userId ?: "0")

    /**
     * userId must match exactly. A null user must already be mapped to "0", as deleteForUser does.
     */
    @Query("DELETE FROM access_info WHERE linkedToItemId IN (:itemIds) AND userId = :userId")
    suspend fun deleteAllForItem(itemIds: List<String?>, userId: String)

    /**
     * Stored rows of these items for this user; a null user reads the "0" rows.
     */
    @Query("SELECT * FROM access_info WHERE linkedToItemId IN (:itemIds) AND userId = :userId")
    suspend fun getAllForItem(itemIds: List<String?>, userId: String): List<AccessEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun replaceAll(entities: List<AccessEntity>)

    @Delete
    suspend fun deleteAll(entities: List<AccessEntity>)

    /** New offline expiry of one item's stored rows for this user; a null user updates the "0" rows. */
    suspend fun updateExpireAt(expiresAt: Date, itemId: String, userId: String?) =
        replaceAll(getAllForItem(listOf(itemId), userId ?: "0").map { it.copy(expiresAt = expiresAt) })
}
