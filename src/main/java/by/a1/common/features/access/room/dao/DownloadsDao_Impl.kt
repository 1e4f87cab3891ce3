package by.a1.common.features.access.room.dao

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteDatabase
import by.a1.common.content.base.AccessItem
import by.a1.common.features.access.room.AccessDb
import by.a1.common.features.access.room.entities.AccessEntity
import by.a1.common.features.access.room.entities.DownloadsInfoEntity
import by.a1.common.features.access.room.resultData.PathSize
import by.a1.common.features.downloads.OnDownloadsChanged
import by.a1.common.offline.DownloadErrorType
import by.a1.common.offline.DownloadInfo
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.withContext

/**
 * Room's implementation of DownloadsDao, which Room's code generator would write (it is not part of
 * this build): the `downloads_info` table of DownloadsInfoEntity (its columns named as its fields,
 * created here when missing) in the access database, with each download's AccessEntity rows (table
 * access_info, as AccessDao_Impl writes them) read by linkedToItemId. Values go in as parameters;
 * enums are stored by name and dates as milliseconds.
 * The flows query again on every OnDownloadsChanged signal, which each DownloadsManager write sends.
 */
class DownloadsDao_Impl(private val database: RoomDatabase) : DownloadsDao {

    private suspend fun <T> onDatabase(block: (SupportSQLiteDatabase) -> T): T =
        withContext(Dispatchers.IO) {
            block(database.openHelper.writableDatabase.also { it.execSQL(CREATE_TABLE) })
        }

    private fun SupportSQLiteDatabase.entities(where: String, args: Array<Any?>): List<DownloadsInfoEntity> =
        query(SimpleSQLiteQuery("SELECT * FROM downloads_info $where", args)).use { c ->
            generateSequence { if (c.moveToNext()) c.toDownloadsInfoEntity() else null }.toList()
        }

    private fun SupportSQLiteDatabase.accesses(itemId: String, userId: String?): List<AccessEntity> =
        query(
            SimpleSQLiteQuery(
                "SELECT * FROM access_info WHERE linkedToItemId = ?" + if (userId != null) " AND userId = ?" else "",
                listOfNotNull(itemId, userId).toTypedArray()
            )
        ).use { c -> generateSequence { if (c.moveToNext()) c.toAccessEntity() else null }.toList() }

    private fun SupportSQLiteDatabase.withAccesses(where: String, args: Array<Any?>, userId: String? = null) =
        entities(where, args).associateWithTo(LinkedHashMap()) { accesses(it.itemId, userId) }

    private fun SupportSQLiteDatabase.withUserAccess(where: String, args: Array<Any?>, userId: String) =
        entities(where, args).mapNotNull { entity -> accesses(entity.itemId, userId).firstOrNull()?.let { entity to it } }
            .toMap(LinkedHashMap<DownloadsInfoEntity, AccessEntity?>())

    private fun update(sql: String, vararg args: Any?): suspend () -> Int = {
        onDatabase { it.compileStatement(sql).use { statement ->
            args.forEachIndexed { i, value ->
                when (value) {
                    null -> statement.bindNull(i + 1)
                    is Long -> statement.bindLong(i + 1, value)
                    is Int -> statement.bindLong(i + 1, value.toLong())
                    else -> statement.bindString(i + 1, value.toString())
                }
            }
            statement.executeUpdateDelete()
        } }
    }

    override suspend fun getNextFromQueueEntity(
        includeUnknownErrors: Boolean,
        resumable: List<DownloadInfo.State>,
        resumableWithErrorsState: DownloadInfo.State,
        resumableWithErrorsType: DownloadErrorType
    ): Map<DownloadsInfoEntity, List<AccessEntity>> = onDatabase {
        it.withAccesses(
            "WHERE state IN (${resumable.joinToString { "?" }}) OR (? AND state IS ? AND errorType IS ?) $ORDER_QUEUE",
            (resumable.map { state -> state.name } + (if (includeUnknownErrors) 1 else 0) + resumableWithErrorsState.name + resumableWithErrorsType.name).toTypedArray()
        )
    }

    override suspend fun selectAllEntityMap() = onDatabase { it.withAccesses("", emptyArray()) }

    override fun selectAllEntityFlow(): Flow<Map<DownloadsInfoEntity, List<AccessEntity>>> =
        OnDownloadsChanged.observeChanges().onStart { emit(Unit) }
            .map { onDatabase { it.withAccesses(ORDER_LIST, emptyArray()) } }

    override suspend fun selectUserEntityMap(userId: String) = onDatabase { db ->
        db.withAccesses("", emptyArray(), userId).filterValues { it.isNotEmpty() }
    }

    override fun selectUserEntityFlow(userId: String): Flow<Map<DownloadsInfoEntity, List<AccessEntity>>> =
        OnDownloadsChanged.observeChanges().onStart { emit(Unit) }
            .map { onDatabase { db -> db.withAccesses(ORDER_LIST, emptyArray(), userId).filterValues { it.isNotEmpty() } } }

    override suspend fun selectEntityByParent(parentId: String, userId: String) =
        onDatabase { it.withUserAccess("WHERE parentId = ?", arrayOf(parentId), userId) }

    override suspend fun selectInfoEntityById(itemId: String, userId: String) =
        onDatabase { it.withUserAccess("WHERE itemId = ?", arrayOf(itemId), userId) }

    override suspend fun updateWatchedMs(itemId: String, watchedMs: Long) =
        update("UPDATE downloads_info SET watchedMs = ? WHERE itemId = ?", watchedMs, itemId)()

    override suspend fun updateStateAndWatchedMsInternal(
        itemId: String, watchedMs: Long, infoState: DownloadInfo.State, infoError: DownloadErrorType?
    ) = update(
        "UPDATE downloads_info SET watchedMs = ?, state = ?, errorType = ? WHERE itemId = ?",
        watchedMs, infoState.name, infoError?.name, itemId
    )()

    override suspend fun updateStateInternal(itemId: String, infoState: DownloadInfo.State, infoError: DownloadErrorType?) =
        update("UPDATE downloads_info SET state = ?, errorType = ? WHERE itemId = ?", infoState.name, infoError?.name, itemId)()

    override suspend fun getOccupiedBytesByPathInternal(): List<PathSize> = onDatabase { db ->
        db.query("SELECT path, SUM(size) AS sumSize FROM downloads_info WHERE size != 0 AND path IS NOT NULL GROUP BY path").use { c ->
            generateSequence { if (c.moveToNext()) PathSize(c.getString(0), c.getLong(1)) else null }.toList()
        }
    }

    override suspend fun updateStoragePath(itemId: String, path: String) =
        update("UPDATE downloads_info SET path = ? WHERE itemId = ?", path, itemId)()

    override suspend fun getAllPlayingStartAt(): List<Long> = onDatabase { db ->
        db.query("SELECT DISTINCT playingStartAt FROM downloads_info WHERE playingStartAt IS NOT NULL").use { c ->
            generateSequence { if (c.moveToNext()) c.getLong(0) else null }.toList()
        }
    }

    override suspend fun updatePlayingStartAt(itemId: String, playingStartAt: Long?) {
        update("UPDATE downloads_info SET playingStartAt = ? WHERE itemId = ?", playingStartAt, itemId)()
    }

    override suspend fun updateVideoData(itemId: String, path: String, size: Long, videoWidth: Int) =
        update("UPDATE downloads_info SET path = ?, size = ?, videoWidth = ? WHERE itemId = ?", path, size, videoWidth, itemId)()

    override suspend fun updateOnDownloadCompleteInternal(
        itemId: String, progress: Int, streamExpiresAt: Date?, infoState: DownloadInfo.State, infoError: DownloadErrorType?
    ) = update(
        "UPDATE downloads_info SET state = ?, errorType = ?, progress = ?, streamExpiresAt = ? WHERE itemId = ?",
        infoState.name, infoError?.name, progress, streamExpiresAt?.time, itemId
    )()

    override suspend fun updateDownloadProgress(itemId: String, progress: Int) =
        update("UPDATE downloads_info SET progress = ? WHERE itemId = ?", progress, itemId)()

    override suspend fun updateStreamInfo(itemId: String, drmType: String, protocol: String) =
        update("UPDATE downloads_info SET drmType = ?, protocol = ? WHERE itemId = ?", drmType, protocol, itemId)()

    override suspend fun insertDownloadInfo(downloadInfoEntity: DownloadsInfoEntity): Long = onDatabase {
        val e = downloadInfoEntity
        val values = ContentValues().apply {
            put("itemId", e.itemId); put("slug", e.slug); put("state", e.state?.name); put("errorType", e.errorType?.name)
            put("path", e.path); put("progress", e.progress); put("size", e.size); put("streamExpiresAt", e.streamExpiresAt?.time)
            put("watchedMs", e.watchedMs); put("videoWidth", e.videoWidth); put("title", e.title); put("subtitle", e.subtitle)
            put("image", e.image); put("parentId", e.parentId); put("parentTitle", e.parentTitle)
            put("seasonNumber", e.seasonNumber); put("episodeNumber", e.episodeNumber); put("type", e.type)
            put("allowedDrms", e.allowedDrms); put("drmType", e.drmType); put("protocol", e.protocol)
            put("playingStartAt", e.playingStartAt)
        }
        it.insert("downloads_info", SQLiteDatabase.CONFLICT_REPLACE, values)
    }

    override suspend fun deleteDownloadsEntityById(itemId: String) {
        update("DELETE FROM downloads_info WHERE itemId = ?", itemId)()
    }

    override suspend fun deleteAccessEntityById(itemId: String) {
        update("DELETE FROM access_info WHERE linkedToItemId = ?", itemId)()
    }

    private companion object {
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `downloads_info` (`itemId` TEXT NOT NULL, `slug` TEXT, `state` TEXT, `errorType` TEXT, `path` TEXT, `progress` INTEGER NOT NULL, `size` INTEGER, `streamExpiresAt` INTEGER, `watchedMs` INTEGER NOT NULL, `videoWidth` INTEGER, `title` TEXT, `subtitle` TEXT, `image` TEXT, `parentId` TEXT, `parentTitle` TEXT, `seasonNumber` INTEGER, `episodeNumber` INTEGER, `type` INTEGER NOT NULL, `allowedDrms` TEXT, `drmType` TEXT, `protocol` TEXT, `playingStartAt` INTEGER, PRIMARY KEY(`itemId`))"
        const val ORDER_QUEUE = "ORDER BY CASE WHEN (watchedMs IS null OR watchedMs = 0) THEN 1 ELSE 0 END, title, path IS null DESC"
        const val ORDER_LIST = "ORDER BY state IS NULL OR state IS 'ERROR' DESC, CASE WHEN (watchedMs IS null OR watchedMs = 0) THEN 1 ELSE 0 END, title, path IS null DESC"

        fun Cursor.string(name: String): String? = getColumnIndexOrThrow(name).let { if (isNull(it)) null else getString(it) }
        fun Cursor.long(name: String): Long? = getColumnIndexOrThrow(name).let { if (isNull(it)) null else getLong(it) }

        fun Cursor.toDownloadsInfoEntity() = DownloadsInfoEntity(
            itemId = string("itemId")!!,
            slug = string("slug"),
            state = string("state")?.let { DownloadInfo.State.valueOf(it) },
            errorType = string("errorType")?.let { DownloadErrorType.valueOf(it) },
            path = string("path"),
            progress = long("progress")?.toInt() ?: 0,
            size = long("size"),
            streamExpiresAt = long("streamExpiresAt")?.let { Date(it) },
            watchedMs = long("watchedMs")?.toInt() ?: 0,
            videoWidth = long("videoWidth")?.toInt(),
            title = string("title"),
            subtitle = string("subtitle"),
            image = string("image"),
            parentId = string("parentId"),
            parentTitle = string("parentTitle"),
            seasonNumber = long("seasonNumber")?.toInt(),
            episodeNumber = long("episodeNumber")?.toInt(),
            type = long("type")?.toInt() ?: 0,
            allowedDrms = string("allowedDrms"),
            drmType = string("drmType"),
            protocol = string("protocol"),
            playingStartAt = long("playingStartAt")
        )

        fun Cursor.toAccessEntity() = AccessEntity(
            id = long("id"),
            userId = string("userId")!!,
            linkedToItemId = string("linkedToItemId")!!,
            allowed = long("allowed") == 1L,
            reason = string("reason")?.let { AccessItem.ReasonType.valueOf(it) } ?: AccessItem.ReasonType.UNKNOWN,
            expiresAt = long("expiresAt")?.let { Date(it) }
        )
    }
}

/** The access database's DownloadsDao, over the same connection as its AccessDao. */
fun AccessDb.DownloadsDao(): DownloadsDao = DownloadsDao_Impl(this)
