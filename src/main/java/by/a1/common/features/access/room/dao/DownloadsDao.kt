/*
 * Room DAO over the downloadinfo and userinfo tables. Joined queries return each download entity
 * with its userinfo rows, and default methods pick the row whose userId matches the caller, or "0"
 * when the caller passes null, before converting to DownloadItem. Update wrappers take an integer
 * media storage state and store it through DownloadInfo as both an info state and an error type.
 * Inserts replace on key conflict, and deleteById clears both tables for an item inside one
 * transaction.
 */
package by.a1.common.features.access.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import by.a1.common.content.audioshow.item.AudioshowDetailsItem
import by.a1.common.content.movies.MovieDetailsItem
import by.a1.common.content.series.items.ShortEpisodeItem
import by.a1.common.features.access.room.entities.AccessEntity
import by.a1.common.features.access.room.entities.DownloadsInfoEntity
import by.a1.common.features.access.room.entities.toDownloadsInfoEntity
import by.a1.common.features.access.room.resultData.PathSize
import by.a1.common.features.downloads.DownloadItem
import by.a1.common.offline.DownloadErrorType
import by.a1.common.offline.DownloadInfo
import java.util.Date
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.map

@Dao
interface DownloadsDao {
    /**
     * Downloads to resume: those in one of the [resumable] states, or, when [includeUnknownErrors] is
     * set, in [resumableWithErrorsState] with the [resumableWithErrorsType] error.
     */
    @Transaction
    @Query(
        """SELECT * FROM downloadinfo dinfo
           LEFT JOIN userinfo uinfo ON dinfo.itemId = uinfo.itemId
           WHERE info_state IN (:resumable) OR (:includeUnknownErrors AND info_state IS :resumableWithErrorsState AND info_error IS :resumableWithErrorsType)
           ORDER BY CASE WHEN (watchedMs IS null OR watchedMs = 0) THEN 1 ELSE 0 END, title, filePath IS null DESC"""
    )
    /**
     * Sorting puts downloads with recorded watch progress before unwatched ones (watchedMs null or
     * 0), then orders by title, then puts rows with a null filePath first, since the boolean is
     * sorted DESC.
     */
    suspend fun getNextFromQueueEntity(
        includeUnknownErrors: Boolean,
        resumable: List<DownloadInfo.State> = listOf(
            DownloadInfo.State.IN_PROGRESS,
            DownloadInfo.State.WAITING
        ),
        resumableWithErrorsState: DownloadInfo.State = DownloadInfo.State.ERROR,
        resumableWithErrorsType: DownloadErrorType = DownloadErrorType.UNKNOWN
    ): Map<DownloadsInfoEntity, List<AccessEntity>>

    suspend fun getNextFromQueue(includeUnknownErrors: Boolean, userId: String?): DownloadItem? =
        getNextFromQueueEntity(includeUnknownErrors)
            .map { it.key.toDownloadItem(it.value.firstOrNull { it?.userId == (userId ?: "0") }) }
            .firstOrNull()

    @Transaction
    @Query("SELECT * FROM downloadinfo dinfo LEFT JOIN userinfo uinfo ON dinfo.itemId = uinfo.itemId")
    suspend fun selectAllEntityMap(): Map<DownloadsInfoEntity, List<AccessEntity>>

    /**
     * Sorting puts rows whose info_state is null or stored as 5 first, then applies the same
     * watched, title and filePath order as the queue query.
     */
    @Transaction
    @Query(
        """SELECT * FROM downloadinfo dinfo
           LEFT JOIN userinfo uinfo ON dinfo.itemId = uinfo.itemId 
           ORDER BY info_state IS NULL OR info_state IS 5 DESC, CASE WHEN (watchedMs IS null OR watchedMs = 0) THEN 1 ELSE 0 END, title, filePath IS null DESC"""
    )
    fun selectAllEntityFlow(): Flow<Map<DownloadsInfoEntity, List<AccessEntity>>>

    /**
     * The INNER JOIN keeps only downloads that have a userinfo row for userId.
     */
    @Transaction
    @Query("SELECT * FROM userinfo uinfo INNER JOIN downloadinfo dinfo ON uinfo.itemId = dinfo.itemId WHERE userId = :userId")
    suspend fun selectUserEntityMap(userId: String): Map<DownloadsInfoEntity, List<AccessEntity>>

    @Transaction
    @Query(
        """SELECT * FROM userinfo uinfo INNER JOIN downloadinfo dinfo ON uinfo.itemId = dinfo.itemId  
           WHERE userId = :userId 
           ORDER BY info_state IS NULL OR info_state IS 5 DESC, CASE WHEN (watchedMs IS null OR watchedMs = 0) THEN 1 ELSE 0 END, title, filePath IS null DESC"""
    )
    fun selectUserEntityFlow(userId: String): Flow<Map<DownloadsInfoEntity, List<AccessEntity>>>

    @Transaction
    @Query(
        """SELECT * FROM downloadinfo dinfo 
           LEFT JOIN userinfo uinfo ON dinfo.itemId = uinfo.itemId 
           WHERE parentId = :parentId AND userId = :userId"""
    )
    /**
     * The WHERE clause tests userId, so only downloads with a userinfo row for that user are
     * returned, each paired with a single access row.
     */
    suspend fun selectEntityByParent(
        parentId: String,
        userId: String
    ): Map<DownloadsInfoEntity, AccessEntity?>

    @Transaction
    @Query(
        """SELECT * FROM downloadinfo dinfo 
           LEFT JOIN userinfo uinfo ON dinfo.itemId = uinfo.itemId 
           WHERE dinfo.itemId = :itemId AND userId = :userId"""
    )
    suspend fun selectInfoEntityById(
        itemId: String,
        userId: String
    ): Map<DownloadsInfoEntity, AccessEntity?>

    /**
     * takeOneOrNull yields null unless exactly one row matched the item and user.
     */
    suspend fun selectDownloadItemById(itemId: String, userId: String?): DownloadItem? =
        selectInfoEntityById(itemId, userId ?: "0").takeOneOrNull()

    @Query("UPDATE downloadinfo SET watchedMs = :watchedMs WHERE itemId=:itemId")
    suspend fun updateWatchedMs(itemId: String, watchedMs: Long): Int

    @Query(
        "UPDATE downloadinfo SET watchedMs = :watchedMs, info_state = :infoState, info_error = :infoError WHERE itemId=:itemId"
    )
    suspend fun updateStateAndWatchedMsInternal(
        itemId: String, watchedMs: Long,
        infoState: DownloadInfo.State,
        infoError: DownloadErrorType?
    ): Int

    /**
     * A single media storage state sets both info_state and info_error, so each call also
     * overwrites the stored error. Returns the number of rows updated.
     */
    suspend fun updateStateAndWatchedMs(itemId: String, state: Int, watchedMs: Long): Int =
        updateStateAndWatchedMsInternal(
            itemId, watchedMs,
            DownloadInfo.fromMediaStorageStateToInfoState(state),
            DownloadInfo.fromMediaStorageStateToInfoErrorType(state)
        )

    @Query("UPDATE downloadinfo SET info_state = :infoState, info_error = :infoError WHERE itemId=:itemId")
    suspend fun updateStateInternal(
        itemId: String,
        infoState: DownloadInfo.State,
        infoError: DownloadErrorType?
    ): Int

    /**
     * Same state mapping as updateStateAndWatchedMs, but watchedMs is left unchanged.
     */
    suspend fun updateState(itemId: String, state: Int): Int = updateStateInternal(
        itemId,
        DownloadInfo.fromMediaStorageStateToInfoState(state),
        DownloadInfo.fromMediaStorageStateToInfoErrorType(state),
    )

    /**
     * Sizes are summed per path, skipping zero sizes and null paths; for example, rows at "/a"
     * with sizes 100 and 200 give one PathSize of "/a" and 300.
     */
    @Query("SELECT filePath AS path, SUM(fileSize) AS sumSize FROM downloadinfo WHERE fileSize != 0 AND filePath IS NOT NULL GROUP BY filePath")
    suspend fun getOccupiedBytesByPathInternal(): List<PathSize>

    /**
     * GROUP BY makes each path unique, so associate never drops a key.
     */
    suspend fun getOccupiedBytesByPath(): Map<String, Long> =
        getOccupiedBytesByPathInternal().associate { it.path to it.sumSize }

    @Query("UPDATE downloadinfo SET filePath = :path WHERE itemId=:itemId")
    suspend fun updateStoragePath(itemId: String, path: String): Int

    /**
     * DISTINCT collapses repeated timestamps, and null values are excluded.
     */
    @Query("SELECT DISTINCT playingStartAt FROM downloadinfo WHERE playingStartAt IS NOT NULL")
    suspend fun getAllPlayingStartAt(): List<Long>

    @Query("UPDATE downloadinfo SET playingStartAt = :playingStartAt WHERE itemId=:itemId")
    suspend fun updatePlayingStartAt(itemId: String, playingStartAt: Long?)

    /**
     * Path, size and video width are written together in one statement.
     */
    @Query("UPDATE downloadinfo SET filePath = :path, fileSize = :size, videoWidth = :videoWidth WHERE itemId=:itemId")
    suspend fun updateVideoData(
        itemId: String,
        path: String,
        size: Long,
        videoWidth: Int
    ): Int

    /**
     * Progress defaults to 100. The state and error columns come from the wrapper's mapping of the
     * media storage state.
     */
    @Query("UPDATE downloadinfo SET info_state = :infoState, info_error = :infoError, progress = :progress, streamExpiresAt = :streamExpiresAt WHERE itemId=:itemId")
    suspend fun updateOnDownloadCompleteInternal(
        itemId: String,
        progress: Int = 100,
        streamExpiresAt: Date?,
        infoState: DownloadInfo.State,
        infoError: DownloadErrorType?
    ): Int

    /** [state] is the media storage state of the download, converted to the info state and error. */
    suspend fun updateOnDownloadComplete(
        itemId: String,
        progress: Int = 100,
        state: Int,
        expiresAt: Date?,
        streamExpiresAt: Date?
    ): Int =
        updateOnDownloadCompleteInternal(
            itemId, progress, streamExpiresAt,
            DownloadInfo.fromMediaStorageStateToInfoState(state),
            DownloadInfo.fromMediaStorageStateToInfoErrorType(state)
        )

    @Query("UPDATE downloadinfo SET progress = :progress WHERE itemId=:itemId")
    suspend fun updateDownloadProgress(
        itemId: String,
        progress: Int
    ): Int

    @Query("UPDATE downloadinfo SET streamDrmType = :drmType, streamProtocol = :protocol WHERE itemId=:itemId")
    suspend fun updateStreamInfo(
        itemId: String,
        drmType: String,
        protocol: String
    ): Int

    /**
     * A null userId is matched against "0".
     */
    suspend fun selectByParent(parentId: String, userId: String?): List<DownloadItem> =
        selectEntityByParent(parentId, userId ?: "0").map { it.key.toDownloadItem(it.value) }


    /**
     * A null userId returns an empty list without querying. Otherwise the user's access row is
     * picked from each download's joined rows.
     */
    suspend fun selectFilteredByUSer(userId: String?): List<DownloadItem> {
        userId ?: return emptyList()
        return selectUserEntityMap(userId)
            .map { item -> item.key.toDownloadItem(item.value?.firstOrNull { it?.userId == userId }) }
    }


    /**
     * The LEFT JOIN keeps downloads with no userinfo row; those are converted with a null access
     * entity.
     */
    suspend fun selectAll(userId: String?): List<DownloadItem> =
        selectAllEntityMap()
            .map { it.key.toDownloadItem(it.value?.firstOrNull { it?.userId == (userId ?: "0") }) }

    /**
     * Each emission of the Room Flow is converted as a whole, applying the same user matching as
     * selectAll.
     */
    fun selectAllFlow(userId: String?): Flow<List<DownloadItem>> =
        selectAllEntityFlow()
        .map { list ->
            list
        .map { it.key.toDownloadItem(it.value?.firstOrNull{ it?.userId == (userId ?: "0") }) }
    }

    /**
     * A null userId gives an empty flow that completes without emitting.
     */
    fun selectUserFlow(userId: String?): Flow<List<DownloadItem>> =
        userId
        ?.let { userId ->
            selectUserEntityFlow(userId)
                .map { list ->
                    list
                .map { it.key.toDownloadItem(it.value?.firstOrNull{ it?.userId == userId }) }
            }
        }
        ?: emptyFlow()


    /**
     * REPLACE overwrites an existing row with the same primary key. The returned Long is the row
     * id.
     */
    @Transaction
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDownloadInfo(downloadInfoEntity: DownloadsInfoEntity): Long

    /**
     * expiresAt is passed into the entity conversion. The same holds for insertEpisode.
     */
    suspend fun insertMovie(movie: MovieDetailsItem, expiresAt: Long): Long =
        insertDownloadInfo(movie.toDownloadsInfoEntity(expiresAt))

    suspend fun insertEpisode(episode: ShortEpisodeItem, expiresAt: Long): Long =
        insertDownloadInfo(episode.toDownloadsInfoEntity(expiresAt))

    /**
     * Audio show parts are stored without an expiry argument.
     */
    suspend fun insertAudioShowPart(part: AudioshowDetailsItem.Part): Long =
        insertDownloadInfo(part.toDownloadsInfoEntity())

    @Transaction
    @Query("DELETE FROM downloadinfo WHERE itemId = :itemId")
    suspend fun deleteDownloadsEntityById(itemId: String)

    @Transaction
    @Query("DELETE FROM userinfo WHERE itemId = :itemId")
    suspend fun deleteAccessEntityById(itemId: String)

    /**
     * Both deletes run in one transaction, so downloadinfo and userinfo lose the item together or
     * not at all.
     */
    @Transaction
    suspend fun deleteById(itemId: String) {
        deleteDownloadsEntityById(itemId)
        deleteAccessEntityById(itemId)
    }
}

/**
 * An empty map or one with several entries returns null; only a single entry is converted, with
 * its access entity as the license.
 */
fun Map<DownloadsInfoEntity, AccessEntity?>.takeOneOrNull(): DownloadItem? {
    return takeIf { it.size == 1 }
        ?.map { (entity, license) -> entity.toDownloadItem(license) }
        ?.first()
}
