/*
 * Room DAO for the downloads table that reads rows together with their related details, inserts
 * new entries, deletes items and their children, and updates status, byte and progress columns.
 * Query methods return maps from a ContentItem to its details, and the default methods turn each
 * entry into a DownloadItem by choosing the details whose user matches the caller. When the user
 * is null, most methods fall back to "0", while selectFilteredByUSer and selectUserFlow return
 * nothing instead. Status values arrive as integer codes and are split into a state and an error
 * type before being written.
 */
package com.talnemex.common.features.access.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import com.talnemex.common.content.audioshow.item.AudioshowDetailsItem
import com.talnemex.common.content.movies.MovieDetailsItem
import com.talnemex.common.content.series.items.ShortEpisodeItem
import com.talnemex.common.features.downloads.DownloadItem
import com.talnemex.common.offline.DownloadErrorType
import com.talnemex.common.offline.DownloadInfo
import com.talnemex.common.features.downloads.ContentDetailsItem
import com.talnemex.common.features.downloads.ContentItem
import entities.DownloadMappers
import projections.PathSize
import java.util.Date
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.map

@Dao
interface DownloadsDao {

    // #### Select detailed items ####

    @Transaction
    @Query("SELECT * FROM downloads")
    fun observeAll(): Flow<Map<ContentItem, List<ContentDetailsItem?>?>>

    /**
     * Returns rows of every user; the per-user filtering happens later in the selectAll(user)
     * overload.
     */
    @Transaction
    @Query("SELECT * FROM downloads")
    suspend fun selectAll(): Map<ContentItem, List<ContentDetailsItem?>?>

    @Transaction
    @Query("SELECT * FROM downloads WHERE user = :user")
    fun observeByUser(user: String): Flow<Map<ContentItem, List<ContentDetailsItem?>?>>

    @Transaction
    @Query("SELECT * FROM downloads WHERE PARENT = :parentId AND user = :user ORDER BY EPISODE_ID ASC")
    suspend fun selectGroupedByParent(parentId: String, user: String): Map<ContentItem, ContentDetailsItem>

    // #### Insert ####

    @Insert
    suspend fun insert(item: ContentItem): Long

    @Query("DELETE FROM downloads WHERE ID = :id")
    suspend fun deleteItemById(id: String)

    @Query("DELETE FROM downloads WHERE PARENT = :parentId")
    suspend fun deleteByParent(parentId: String)

    // Removes the item itself and every item that has it as parent
    suspend fun deleteById(id: String) {
        // Children are found only by a PARENT equal to this id, so only one level below the item
        // is removed.
        deleteItemById(id)
        deleteByParent(id)
    }

    // #### Update ####

    @Query("UPDATE downloads SET STATUS_CODE = :state, ERROR_TYPE = :errorType WHERE ID = :id")
    suspend fun updateState(id: String, state: DownloadInfo.State, errorType: DownloadErrorType): Int

    /**
     * Like the other UPDATE methods, this returns the number of rows changed, so 0 means no row
     * had that id.
     */
    @Query("UPDATE downloads SET DOWNLOADED_BYTES = :downloadedBytes WHERE ID = :id")
    suspend fun updateBytes(id: String, downloadedBytes: Long): Int

    @Query("UPDATE downloads SET DOWNLOAD_PROGRESS = :progress WHERE ID = :id")
    suspend fun updateProgressById(id: String, progress: Int): Int

    @Query("""
        UPDATE downloads 
        SET DOWNLOADED_BYTES = :downloadedBytes, STATUS_CODE = :state, ERROR_TYPE = :errorType 
        WHERE ID = :id
    """)
    suspend fun updateStateAndBytes(
        id: String,
        downloadedBytes: Long,
        state: DownloadInfo.State,
        errorType: DownloadErrorType
    ): Int

    /**
     * Unlike the neighbouring updates, this one also requires the user to match, so another user's
     * row with the same id is left untouched.
     */
    @Query("""
        UPDATE downloads 
        SET DOWNLOAD_PROGRESS = :progress, DOWNLOADED_BYTES = :bytes 
        WHERE ID = :id AND user = :user
    """)
    suspend fun updateProgress(id: String, user: String, bytes: Long, progress: Int): Int

    /**
     * A null completedDate is written as NULL into COMPLETED_DATE.
     */
    @Query("""
        UPDATE downloads 
        SET DOWNLOAD_PROGRESS = :percent, COMPLETED_DATE = :completedDate, STATUS_CODE = :state, ERROR_TYPE = :errorType
        WHERE ID = :id
    """)
    suspend fun updateDownloadState(
        id: String,
        percent: Int,
        completedDate: Date?,
        state: DownloadInfo.State,
        errorType: DownloadErrorType
    ): Int

    /**
     * Overwrites RAW_DATA on every child of the parent that belongs to this user, and leaves the
     * parent row itself unchanged.
     */
    @Query("UPDATE downloads SET RAW_DATA = :newRawData WHERE PARENT = :parentId AND user = :user")
    suspend fun updateByParent(parentId: String, user: String, newRawData: String): Int


    /**
     * Leaves out rows whose STATUS_CODE is 3 or 4, and lists the oldest additions first, with
     * EPISODE_ID breaking ties.
     */
    @Query("SELECT * FROM downloads WHERE user = :user and STATUS_CODE != 3 and STATUS_CODE != 4 ORDER BY ADDED_DATE ASC, EPISODE_ID ASC")
    suspend fun selectFilteredEntitiesByUser(user: String): Map<ContentItem, List<ContentDetailsItem?>?>

    suspend fun selectFilteredByUSer(user: String?): List<DownloadItem> {
        if (user == null) {
            return emptyList()
        }
        return selectFilteredEntitiesByUser(user).map { (k, v) ->
            k.toDownloadItem(v?.firstOrNull { it?.user == user })
        }
    }

    /**
     * The rows of all users are kept, but each row gets the details entry whose user equals the
     * given user, or "0" when it is null.
     */
    suspend fun selectAll(user: String?): List<DownloadItem> =
        selectAll().map { (k, v) ->
            k.toDownloadItem(v?.firstOrNull { it?.user == (user ?: "0") })
        }



    @Transaction
    @Query("SELECT * FROM downloads WHERE ID = :id AND user = :user")
    suspend fun selectByIdAndUser(id: String, user: String): Map<ContentItem, ContentDetailsItem>


    /**
     * Picks the oldest row whose status is in the state list, that has a parent and belongs to
     * user 0 or no user. It also requires that no sibling under the same parent is blocking. For
     * example, sibling A is WAITING and sibling B is IN_PROGRESS with an error type other than
     * UNKNOWN. B's status is not ERROR, so B blocks A. If B's error type were UNKNOWN, B would not
     * block A.
     */
    @Query("""
        SELECT * FROM downloads d
        WHERE d.STATUS_CODE in (:state)
        AND d.PARENT IS NOT NULL
        AND (d.user = 0 OR d.user IS NULL)
        
        
         AND NOT EXISTS (
            SELECT 1 
            FROM downloads 
            WHERE PARENT = d.PARENT 
            AND STATUS_CODE not in (:stateNeed)
            and ERROR_TYPE !=:stateError
            AND ID != d.ID
        )
        
        ORDER BY
            d.ADDED_DATE  ASC, d.EPISODE_ID ASC
            
       LIMIT 1
        """
    )
    suspend fun getNextFromQueueEntity(
        simpleItems: Boolean,
        state: List<DownloadInfo.State> = listOf(DownloadInfo.State.IN_PROGRESS, DownloadInfo.State.WAITING),
        stateNeed: DownloadInfo.State = DownloadInfo.State.ERROR,
        stateError:DownloadErrorType = DownloadErrorType.UNKNOWN,
    ): Map<ContentItem, List<ContentDetailsItem?>>



    /**
     * One statusCode is decoded into both the state and the error type, and the progress defaults
     * to 100.
     */
    suspend fun updateOnDownloadComplete(
        id: String,
        downloadProgress: Int = 100,
        statusCode: Int,
        updatedDate: Date?,
        completedDate: Date?
    ): Int = updateDownloadState(
        id, downloadProgress, completedDate,
        DownloadInfo.stateFromCode(statusCode), DownloadInfo.errorTypeFromCode(statusCode)
    )

    /**
     * Decodes the code the same way as updateOnDownloadComplete, but leaves progress and dates
     * unchanged.
     */
    suspend fun updateStatusCode(id: String, code: Int): Int =
        updateState(id, DownloadInfo.stateFromCode(code), DownloadInfo.errorTypeFromCode(code))

    suspend fun updateStatusCodeAndBytes(id: String, code: Int, downloadedBytes: Long): Int =
        updateStateAndBytes(
            id, downloadedBytes,
            DownloadInfo.stateFromCode(code), DownloadInfo.errorTypeFromCode(code)
        )

    // #### Flows ####

    fun selectUserFlow(user: String?): Flow<List<DownloadItem>> =
        if (user != null) {
            // Room re-emits whenever the table changes, and each emission is remapped using the
            // same user match.
            observeByUser(user).map {
            it.map { (k, v) ->
                k.toDownloadItem(v?.firstOrNull { it?.user == user })
            }
        } } else {
                // A null user gives a flow that completes without emitting any list.
                emptyFlow()
            }

    fun selectAllFlow(user: String?): Flow<List<DownloadItem>> =
        observeAll().map {
            it.map { (k, v) ->
                k.toDownloadItem(v?.firstOrNull { it?.user == (user?:"0") })
            }
        }

    // #### Mapping ####

    suspend fun getOccupiedBytesByPath(): Map<String, Long> =
        selectOccupiedSizes().associate { it.path to it.bytes }
    /**
     * Adds up FILE_SIZE for each LOCAL_PATH. Because of the GROUP BY, each path appears once, so
     * associate in getOccupiedBytesByPath loses no entries.
     */
    @Query("""
    SELECT 
        LOCAL_PATH AS path,
        SUM(FILE_SIZE) AS bytes
    FROM downloads
    GROUP BY LOCAL_PATH
""")
    suspend fun selectOccupiedSizes(): List<PathSize>





    /**
     * Because of LIMIT 1, the map holds at most one entry, and firstOrNull yields null when
     * nothing in the queue qualifies.
     */
    suspend fun getNextFromQueue(simpleItems:Boolean,user:String?): DownloadItem? = getNextFromQueueEntity(simpleItems).map { (k, v) ->
        k.toDownloadItem(v.firstOrNull { it?.user == (user?:"0") })
    }.firstOrNull()

    suspend fun selectDownloadItemById(id: String, user: String?): DownloadItem? {
        // A null user is looked up as "0".
        val mapped =selectByIdAndUser(id, user ?: "0")
        return downloadItemFrom(mapped)
    }

    suspend fun selectByParent(parent: String, user: String?): List<DownloadItem> {
        return selectGroupedByParent(parent, user ?: "0").map {
            it.key.toDownloadItem(it.value)
        }
    }


    // #### Transactions ####

    @Transaction
    suspend fun insertAudioshowPart(part: AudioshowDetailsItem.Part): Long =
        insert(DownloadMappers.fromPart(part))

    /**
     * Each insert helper builds the row through DownloadMappers and returns the row id that Room
     * reports for the insert.
     */
    @Transaction
    suspend fun insertMovie(item: MovieDetailsItem, timestamp: Long): Long =
        insert(DownloadMappers.fromMovie(item, timestamp))

    @Transaction
    suspend fun insertShortEpisode(item: ShortEpisodeItem, timestamp: Long): Long =
        insert(DownloadMappers.fromShortEpisode(item, timestamp))

}
