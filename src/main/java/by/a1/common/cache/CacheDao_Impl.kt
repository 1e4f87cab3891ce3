package by.a1.common.cache

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Room's implementation of CacheDao, which Room's code generator would write (it is not part of
 * this build): each call runs the DAO's statement, with its values as parameters, on the IO
 * dispatcher against the database's `cache` table.
 */
class CacheDao_Impl(private val database: RoomDatabase) : CacheDao {

    private suspend fun <T> onDatabase(block: (SupportSQLiteDatabase) -> T): T =
        withContext(Dispatchers.IO) { block(database.openHelper.writableDatabase) }

    override suspend fun deleteOversized(id: String, type: String) = onDatabase {
        it.execSQL("DELETE FROM cache WHERE id = ? AND type = ?", arrayOf(id, type))
    }

    override suspend fun insert(entity: CacheEntity): Long = onDatabase {
        val values = ContentValues().apply {
            put("id", entity.id)
            put("type", entity.type)
            put("time_ms", entity.timeMs)
            put("item", entity.item)
        }
        it.insert("cache", SQLiteDatabase.CONFLICT_REPLACE, values)
    }

    override suspend fun getMetadata(id: String, type: String): CacheItemMetadata? = onDatabase { db ->
        db.query(SimpleSQLiteQuery("SELECT time_ms, LENGTH(item) AS item_size FROM cache\nWHERE id = ? AND type = ?", arrayOf(id, type)))
            .use { if (it.moveToFirst()) CacheItemMetadata(it.getLong(0), it.getInt(1)) else null }
    }

    override suspend fun getEntity(id: String, type: String): CacheEntity? = onDatabase { db ->
        db.query(SimpleSQLiteQuery("SELECT * FROM cache\nWHERE id = ? AND type = ?", arrayOf(id, type))).use {
            if (!it.moveToFirst()) return@use null
            CacheEntity(
                it.getString(it.getColumnIndexOrThrow("id")),
                it.getString(it.getColumnIndexOrThrow("type")),
                it.getLong(it.getColumnIndexOrThrow("time_ms")),
                it.getBlob(it.getColumnIndexOrThrow("item")),
            )
        }
    }

    override suspend fun updateTimestamp(id: String, type: String, timeMs: Long) = onDatabase {
        it.execSQL("UPDATE cache SET time_ms = ?\nWHERE id = ? AND type = ?", arrayOf<Any>(timeMs, id, type))
    }

    override suspend fun deleteOlderThan(before: Long): Int = onDatabase {
        it.delete("cache", "time_ms < ?", arrayOf(before))
    }

    override suspend fun deleteByType(type: String) = onDatabase {
        it.execSQL("DELETE FROM cache WHERE type = ?", arrayOf(type))
    }

    override suspend fun deleteAll() = onDatabase {
        it.execSQL("DELETE FROM cache")
    }
}
