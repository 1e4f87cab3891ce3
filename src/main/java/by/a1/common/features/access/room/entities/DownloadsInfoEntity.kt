package by.a1.common.features.access.room.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import by.a1.common.features.downloads.DownloadItem
import by.a1.common.offline.DownloadErrorType
import by.a1.common.offline.DownloadInfo
import by.a1.common.offline.DownloadSize
import java.util.Date

/**
 * Keyed by itemId, so the table holds at most one row per item.
 */
@Entity(tableName = downloadsTableName)
data class DownloadsInfoEntity(
    @PrimaryKey
    val itemId: String,
    val slug: String? = null,
    val state: DownloadInfo.State? = DownloadInfo.State.WAITING,
    val errorType: DownloadErrorType? = null,
    val path: String? = null,
    val progress: Int = 0,
    val size: Long? = null,
    val streamExpiresAt: Date? = null,
    val watchedMs: Int = 0,
    val videoWidth: Int? = null,
    val title: String? = null,
    val subtitle: String? = null,
    val image: String?,
    val parentId: String? = null,
    val parentTitle: String? = null,
    val seasonNumber: Int? = null,
    val episodeNumber: Int? = null,
    val type: Int,
    val allowedDrms: String? = null,
    val drmType: String? = null,
    val protocol: String? = null,
    val playingStartAt: Long? = null
) {

    /**
     * The size in bytes is wrapped as a DownloadSize only when present, and a null accessEntity
     * leaves accessItem null.
     */
    private fun toDownloadInfo(accessEntity: AccessEntity?) = DownloadInfo(
        id = itemId,
        slug = slug,
        state = state ?: DownloadInfo.State.WAITING,
        errorType = errorType,
        path = path,
        size = size?.let { DownloadSize.fromBytes(it) },
        videoWidth = videoWidth,
        percentsDownloaded = progress,
        streamExpiresAt = streamExpiresAt,
        accessItem = accessEntity?.toAccessItem(),
        watchedMs = watchedMs,
        playingStartAt = playingStartAt
    )

    fun toDownloadItem(accessEntity: AccessEntity?): DownloadItem {
        // The stored type code picks the subtype, so a row with type 1 becomes an Episode.
        return when (type) {
            TYPE_MOVIE -> {
                DownloadItem.Movie(
                    name = title ?: "",
                    genre = subtitle,
                    preview = image,
                    info = toDownloadInfo(accessEntity),
                    streamInfo = toStreamInfo()
                )
            }

            // A missing parentTitle becomes an empty series name, while seriesId may stay null.
            TYPE_EPISODE -> {
                DownloadItem.Episode(
                    name = title ?: "",
                    preview = image,
                    seriesName = parentTitle ?: "",
                    seasonNumber = seasonNumber,
                    episodeNumber = episodeNumber,
                    info = toDownloadInfo(accessEntity),
                    streamInfo = toStreamInfo(),
                    seriesId = parentId
                )
            }

            // The part number is read from the episodeNumber column, and a null parentId becomes
            // an empty showId.
            TYPE_AUDIOSHOW_PART -> {
                DownloadItem.AudioShowPart(
                    name = title ?: "",
                    preview = image,
                    showName = parentTitle ?: "",
                    partNumber = episodeNumber,
                    showId = parentId ?: "",
                    info = toDownloadInfo(accessEntity),
                    streamInfo = toStreamInfo()
                )
            }

            else -> throw RuntimeException("Illegal db item type $type")
        }
    }

}
