/*
 * Maps movie, episode and audio show part detail models into new DownloadsInfoEntity rows and
 * defines the table name and type codes the entity relies on. Each mapper fills only the identity,
 * display, DRM-list and type fields. State, progress, path and stream fields keep their defaults:
 * WAITING, 0 and null. toStreamInfo reverses the comma join of the DRM list.
 */
package by.a1.common.features.access.room.entities

import by.a1.common.content.audioshow.item.AudioshowDetailsItem
import by.a1.common.content.movies.MovieDetailsItem
import by.a1.common.content.series.items.ShortEpisodeItem
import by.a1.common.features.downloads.DownloadItem

internal const val downloadsTableName = "downloads_info"
/**
 * These codes are stored in the type column, so changing a value would make existing rows map to a
 * different subtype or fail.
 */
internal const val TYPE_MOVIE = 2
internal const val TYPE_EPISODE = 1
internal const val TYPE_AUDIOSHOW_PART = 3

/**
 * The image is the first non-null of poster, preview and banner, so a missing poster falls back to
 * the preview. The subtitle is the first genre or null.
 */
internal fun MovieDetailsItem.toDownloadsInfoEntity(expiresAt: Long) = DownloadsInfoEntity(
    itemId = id,
    slug = slug,
    allowedDrms = playableInfo.content.allowedDrms.joinToString(","),
    image = listOfNotNull(info.posterUrl, info.previewUrl, info.bannerUrl).firstOrNull(),
    title = info.name,
    subtitle = info.genres.firstOrNull(),
    type = TYPE_MOVIE
)

/**
 * The episode image falls back from preview to studio logo to catalog logo.
 */
internal fun ShortEpisodeItem.toDownloadsInfoEntity(expiresAt: Long) = DownloadsInfoEntity(
    itemId = id,
    slug = slug,
    allowedDrms = allowedDrm.joinToString(","),
    image = listOfNotNull(previewUrl, studioLogoUrl, catalogLogoUrl).firstOrNull(),
    title = name,
    parentTitle = seriesName,
    parentId = seriesId,
    episodeNumber = episodeNumber,
    seasonNumber = seasonNumber,
    type = TYPE_EPISODE
)

internal fun AudioshowDetailsItem.Part.toDownloadsInfoEntity() =
    DownloadsInfoEntity(
        itemId = id,
        slug = slug,
        allowedDrms = playableInfo.content.allowedDrms.joinToString(","),
        image = cover?.imageUrl,
        title = partName,
        parentTitle = showName,
        parentId = showId,
        episodeNumber = partNumber,
        type = TYPE_AUDIOSHOW_PART
    )

/**
 * A null allowedDrms yields an empty list rather than null.
 */
internal fun DownloadsInfoEntity.toStreamInfo(): DownloadItem.StreamInfo {
    return DownloadItem.StreamInfo(
        allowedDrm = allowedDrms?.split(",") ?: emptyList(),
        drmType = drmType,
        protocol = protocol
    )
}
