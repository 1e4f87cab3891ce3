/*
 * Stores downloaded movies and episodes as rows of one table keyed by content id, and rebuilds
 * typed download items from those rows. The insert methods flatten each content model into
 * column-value pairs plus a numeric type marker. The update methods rewrite the renew and stream
 * columns of existing rows. The select methods hand rows to parseItem along with each row's
 * DownloadInfo. Preview images are stored as Gson JSON, and DRM lists as comma-joined strings.
 */
package com.talnemex.smartphone.features.downloads.db

import com.google.gson.Gson
import by.a1.common.offline.DownloadInfo
import com.talnemex.offline.DownloadsInfoStorageBase
import by.a1.common.features.downloads.DownloadItem
import by.a1.common.content.images.Image
import by.a1.common.content.movies.MovieDetailsItem
import by.a1.common.content.series.items.ShortEpisodeItem

object DownloadsInfoStorage : DownloadsInfoStorageBase<DownloadItem>(
    DownloadsDbOpenHelper,
    "Downloads",
    DownloadsTable.columns
) {
    /**
     * parseItem compares the stored "type" column against these Long values, so changing them
     * would make existing rows unreadable.
     */
    private const val TYPE_MOVIE: Long = 2
    private const val TYPE_EPISODE: Long = 1

    suspend fun insertEpisode(episode: ShortEpisodeItem) = insert(
        episode.id,
        listOf(
            "allowed_drms" to episode.allowedDrm.joinToString(","),
            "imagesJson" to episode.preview?.let { gson.toJson(it) },
            "title" to episode.name,
            "episodeNumber" to episode.episodeNumber,
            "seasonNumber" to episode.seasonNumber,
            "seriesId" to episode.seriesId,
            "seriesTitle" to episode.seriesName,
            "type" to TYPE_EPISODE
        )
    )

    /**
     * The subtitle holds the first genre, or null when the genre list is empty.
     */
    suspend fun insertMovie(movie: MovieDetailsItem) = insert(
        movie.id,
        listOf(
            "allowed_drms" to movie.playableInfo.content.allowedDrms.joinToString(","),
            "imagesJson" to movie.info.preview?.let { gson.toJson(it) },
            "title" to movie.info.name,
            "subtitle" to movie.info.genres.firstOrNull(),
            "type" to TYPE_MOVIE
        )
    )

    /**
     * Movie rows have no episode number, so the title is what orders them among themselves.
     */
    suspend fun selectAll() = select {
        orderBy("episodeNumber")
        orderBy("title")
    }

    /**
     * filterIsInstance keeps only episode items, dropping any movie row that matches the seriesId.
     */
    suspend fun selectEpisodes(seriesId: String) = select {
        whereSimple("seriesId = ?", seriesId)
        orderBy("episodeNumber")
        orderBy("title")
    }.filterIsInstance<DownloadItem.Episode>()

    /**
     * Each id is written with its own update call, and an empty list writes nothing. The flag is
     * stored as 1 or 0.
     */
    suspend fun updateRenewFailedFlag(ids: List<String>, failed: Boolean) = ids.forEach { id ->
        update(id, listOf("renew_failed" to if (failed) 1 else 0))
    }

    suspend fun updateStreamInfo(id: String, drmType: String?, protocol: String) {
        update(id, listOf("drm" to drmType, "protocol" to protocol))
    }

    private val gson = Gson()

    override fun parseItem(columns: Map<String, Any?>, info: DownloadInfo): DownloadItem {
        val type = columns["type"]
        val image = (columns["imagesJson"] as? String)?.let { gson.fromJson(it, Image::class.java) }
        // For example, "a,b" becomes [a, b], and a null column gives an empty list.
        val drmTypes = (columns["allowed_drms"] as? String)?.split(",") ?: emptyList()
        return when (type) {
            TYPE_EPISODE -> {
                // Title and seriesTitle are cast to non-null String, so a null in either throws.
                // Numbers come back as Long and are narrowed to Int.
                DownloadItem.Episode(
                    title = columns["title"] as String,
                    image = image,
                    seriesName = columns["seriesTitle"] as String,
                    seasonNumber = (columns["seasonNumber"] as? Long)?.toInt(),
                    episodeNumber = (columns["episodeNumber"] as? Long)?.toInt(),
                    seriesId = columns["seriesId"] as? String,
                    downloadInfo = info,
                    streamInfo = DownloadItem.StreamInfo(drmTypes, columns["drm"] as? String, columns["protocol"] as? String),
                    renewFailed = (columns["renew_failed"] as? Long)?.let { it == 1L } ?: false
                )
            }
            TYPE_MOVIE -> {
                // renewFailed is true only when the stored value is exactly 1.
                DownloadItem.Movie(
                    title = columns["title"] as String,
                    additionalInfo = columns["subtitle"] as? String,
                    image = image,
                    downloadInfo = info,
                    streamInfo = DownloadItem.StreamInfo(drmTypes, columns["drm"] as? String, columns["protocol"] as? String),
                    renewFailed = (columns["renew_failed"] as? Long)?.let { it == 1L } ?: false
                )
            }
            else -> throw RuntimeException("Illegal db item type $type")
        }
    }
}
