/*
 * Stores download records in one SQLite table, with subclasses supplying the table name, its
 * columns and a parseItem that builds their own item type from a row. Every method runs its query
 * on Dispatchers.IO inside dbOpenHelper.use. Rows are read through two parsers: one maps the full
 * column list and hands off to parseItem, the other maps only the base columns into a
 * DownloadInfo. The state column holds positive codes for queue stages and negative codes for
 * error reasons. Inserts start each row at state 1, which getNextFromQueue then picks up.
 */
package com.talnemex.offline

import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.anko.db.ManagedSQLiteOpenHelper
import org.jetbrains.anko.db.RowParser
import org.jetbrains.anko.db.SelectQueryBuilder
import org.jetbrains.anko.db.SqlOrderDirection
import org.jetbrains.anko.db.insert
import org.jetbrains.anko.db.parseList
import org.jetbrains.anko.db.parseOpt
import org.jetbrains.anko.db.rowParser
import org.jetbrains.anko.db.select
import org.jetbrains.anko.db.update

/**
 * tableColumns must begin with the base columns in the same order as
 * DownloadsTableBase.baseColumnsList, because the item parser passes the first values to the info
 * parser by position, not by name.
 */
abstract class DownloadsInfoStorageBase<TItem : Any>(
    private val dbOpenHelper: ManagedSQLiteOpenHelper,
    private val tableName: String,
    private val tableColumns: List<String>
) {

    private val parser = object : RowParser<TItem> {
        override fun parseRow(columns: Array<Any?>): TItem {
            // Column names are matched to values by index, so tableColumns must have at least as
            // many entries as the selected row has values.
            val allColumns = columns.indices.associate { tableColumns[it] to columns[it] }
            // The item is built from two views of one row: a name-keyed map of all columns, and a
            // DownloadInfo parsed from the leading base columns only.
            return parseItem(
                allColumns,
                infoParser.parseRow(columns.take(DownloadsTableBase.baseColumnsList.size).toTypedArray())
            )
        }
    }

    /**
     * The item parser reads this field only inside parseRow, which runs after construction, so
     * declaring it second does no harm.
     */
    private val infoParser = object : RowParser<DownloadInfo> {
        override fun parseRow(columns: Array<Any?>): DownloadInfo {
            val allColumns = columns.indices.associate { DownloadsTableBase.baseColumnsList[it] to columns[it] }
            return parseInfo(allColumns)
        }
    }

    private fun parseInfo(columns: Map<String, Any?>): DownloadInfo {
        // The item_id and state values are cast without a null check, so a row with either one
        // null makes this cast throw.
        val id = columns["item_id"] as String
        // SQLite integers come back from the cursor as Long, so they are narrowed here.
        val state = (columns["state"] as Long).toInt()
        // Negative state values carry the error reason
        val errorType = when (state) {
            -3 -> DownloadErrorType.MEDIA_UNMOUNTED
            -5 -> DownloadErrorType.NOT_ENOUGH_SPACE
            -7 -> DownloadErrorType.CONTENT_UNAVAILABLE
            -1 -> DownloadErrorType.UNKNOWN
            else -> null
        }
        // The same code decides both the state and the error type. For example, -5 gives ERROR
        // with NOT_ENOUGH_SPACE, while 5 or -2 gives ERROR with a null error type.
        val internalState = when (state) {
            2 -> DownloadInfo.State.IN_PROGRESS
            3 -> DownloadInfo.State.PAUSED
            0, 1 -> DownloadInfo.State.WAITING
            4 -> DownloadInfo.State.COMPLETED
            else -> DownloadInfo.State.ERROR
        }
        // Optional columns fall back to null or 0 when they are absent.
        val storagePath = columns["path"] as? String
        val progress = (columns["download_progress"] as? Long)?.toInt() ?: 0
        val sizeMb = (columns["size"] as? Long)?.let { size -> DownloadSize.fromMb(size) }
        // Dates are read back as epoch milliseconds, which matches the Date.time values that
        // updateInfo writes.
        val expiresAt = (columns["expiresAt"] as? Long)?.let { Date(it) }
        val streamExpiresAt = (columns["streamExpiresAt"] as? Long)?.let { Date(it) }
        val watchedMs = (columns["watched_ms"] as? Long)?.toInt() ?: 0
        val videoWidth = (columns["video_width"] as? Long)?.toInt() ?: 0
        return DownloadInfo(
            id,
            internalState,
            errorType,
            storagePath,
            sizeMb,
            videoWidth,
            progress,
            expiresAt,
            streamExpiresAt,
            watchedMs
        )
    }

    protected abstract fun parseItem(columns: Map<String, Any?>, info: DownloadInfo): TItem

    suspend fun selectById(id: String): TItem? = withContext(Dispatchers.IO) {
        dbOpenHelper.use {
            // parseOpt returns null when no row has this item_id.
            select(tableName, *tableColumns.toTypedArray())
                .whereSimple("item_id = ?", id)
                .limit(1)
                .exec { parseOpt(parser) }
        }
    }

    /**
     * Subclasses pass the where and order clauses they need. The default empty block returns every
     * row in the table.
     */
    protected suspend fun select(applyToSelection: SelectQueryBuilder.() -> Unit = {}): List<TItem> =
        withContext(Dispatchers.IO) {
            dbOpenHelper.use {
                val query = select(tableName, *tableColumns.toTypedArray())
                query.applyToSelection()
                query.exec { parseList(parser) }
            }
        }

    /**
     * Only the base columns are selected, which is enough to build a DownloadInfo without calling
     * parseItem.
     */
    suspend fun selectInfoById(id: String): DownloadInfo? = withContext(Dispatchers.IO) {
        dbOpenHelper.use {
            select(tableName, *DownloadsTableBase.baseColumnsList.toTypedArray())
                .whereSimple("item_id = ?", id)
                .limit(1)
                .exec { parseOpt(infoParser) }
        }
    }

    /**
     * Only states 2 and 1 are picked, state 2 first and then lowest id, so an in-progress row
     * resumes before waiting rows are started and state 0 rows are never dequeued.
     */
    suspend fun getNextFromQueue(): DownloadInfo? = withContext(Dispatchers.IO) {
        dbOpenHelper.use {
            select(tableName, *DownloadsTableBase.baseColumnsList.toTypedArray())
                .limit(1)
                .whereSimple(
                    "STATE IN (?, ?)",
                    2.toString(),
                    1.toString()
                )
                .orderBy("state", SqlOrderDirection.DESC)
                .orderBy("id")
                .exec { parseOpt(infoParser) }
        }
    }

    /**
     * Rows with a null size are excluded, and sizes are summed per distinct path. The size column
     * holds megabytes, so two rows on one path with sizes 100 and 250 give 350,000,000 bytes.
     */
    suspend fun getOccupiedBytesByPath(): Map<String, Long> = withContext(Dispatchers.IO) {
        dbOpenHelper.use {
            select(tableName, "path", "SUM(size)")
                .whereSimple("size IS NOT NULL")
                .groupBy("path")
                .exec {
                    parseList(rowParser { path: String, size: Long ->
                        path to DownloadSize.fromMb(size).bytes
                    })
                }
                .toMap()
        }
    }

    protected suspend fun insert(id: String, columns: List<Pair<String, Any?>>) {
        withContext(Dispatchers.IO) {
            dbOpenHelper.use {
                // item_id and state are listed ahead of the caller's columns, so every new row
                // enters the queue as waiting.
                insert(
                    tableName,
                    "item_id" to id,
                    "state" to 1,
                    *columns.toTypedArray()
                )
            }
        }
    }

    protected suspend fun update(id: String, fields: List<Pair<String, Any?>>) {
        withContext(Dispatchers.IO) {
            dbOpenHelper.use {
                update(tableName, *fields.toTypedArray())
                    .whereSimple("item_id = ?", id)
                    .exec()
            }
        }
    }

    suspend fun updateInfo(
        id: String,
        state: Int? = null,
        storagePath: String? = null,
        sizeMb: Int? = null,
        downloadProgress: Int? = null,
        expiresAt: Date? = null,
        streamExpiresAt: Date? = null,
        watchedMs: Int? = null,
        videoWidth: Int? = null
    ) {
        // Null arguments are filtered out, so only the fields the caller supplies are written.
        // This also means updateInfo cannot set a column back to null. For example, updateInfo(id,
        // state = 4) writes only state.
        update(
            id,
            listOf(
                "path" to storagePath,
                "expiresAt" to expiresAt?.time,
                "streamExpiresAt" to streamExpiresAt?.time,
                "size" to sizeMb,
                "state" to state,
                "download_progress" to downloadProgress,
                "watched_ms" to watchedMs,
                "video_width" to videoWidth
            ).filterNot { it.second == null }
        )
    }

    suspend fun delete(id: String) {
        withContext(Dispatchers.IO) {
            dbOpenHelper.use {
                // Every row with this item_id is removed, not just the first one.
                delete(tableName, "item_id = ?", arrayOf(id))
            }
        }
    }
}
