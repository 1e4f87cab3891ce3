package by.a1.common.content.downloads

import by.a1.common.api.UserInfo
import by.a1.common.content.audioshow.item.AudioshowDetailsItem
import by.a1.common.content.base.AccessItem
import by.a1.common.content.base.ItemWithId
import by.a1.common.content.series.items.SeasonItem
import by.a1.common.content.series.items.SeriesDetailsItem
import by.a1.common.content.series.items.ShortEpisodeItem
import by.a1.common.features.downloads.ContentDetails
import by.a1.common.features.downloads.Downloadable
import by.a1.common.offline.DownloadInfo
import by.a1.common.offline.DownloadSize
import java.util.Date
import kotlin.math.roundToInt

private fun SeriesDetailsItem.toEpisodes(): List<ShortEpisodeItem> {
    return seasons.flatMap { it.episodes }.map { it.episode }.filter { it.downloadable }
}

private fun SeasonItem.toEpisodes(): List<ShortEpisodeItem> {
    return episodes.mapNotNull { it.episode.takeIf { it.downloadable } }
}

internal fun AudioshowDetailsItem.toParts(): List<AudioshowDetailsItem.Part> {
    return parts.filter { it.downloadable }
}

/**
 * Containers expand to the ids of their downloadable children; anything else downloads under its
 * own id.
 */
internal fun Downloadable.downloadIds(): List<String> = when (this) {
    is SeriesDetailsItem -> toEpisodes().map { it.id }
    is SeasonItem -> toEpisodes().map { it.id }
    is AudioshowDetailsItem -> toParts().map { it.id }
    else -> listOf(id)
}

internal fun Collection<DownloadInfo>.mergeDownloadInfo(
    detailsItem: ContentDetails,
    originalCount: Int,
): DownloadInfo? {
    // Only merge when every expected item has download info
    val state =
        (if (isNotEmpty() && size == originalCount) {
            // Precedence: all COMPLETED wins, then any IN_PROGRESS, WAITING or PAUSED in that
            // order. ERROR applies only when every item failed. Other mixes, such as COMPLETED
            // with ERROR, give null and no merged info.
            when {
                all { it.state == DownloadInfo.State.COMPLETED } -> DownloadInfo.State.COMPLETED
                any { it.state == DownloadInfo.State.IN_PROGRESS } -> DownloadInfo.State.IN_PROGRESS
                any { it.state == DownloadInfo.State.WAITING } -> DownloadInfo.State.WAITING
                any { it.state == DownloadInfo.State.PAUSED } -> DownloadInfo.State.PAUSED
                all { it.state == DownloadInfo.State.ERROR } -> DownloadInfo.State.ERROR
                else -> null
            }
        } else null) ?: return null

    // Null when no item reports a positive size, so the plain average is used. Example: 100 bytes
    // at 50% and 300 bytes at 100% give 350/400 = 87.5, rounded to 88.
    val totalBytes = sumOf { it.size?.bytes ?: 0L }.takeIf { it > 0 }
    // Weighted by size when sizes are known, otherwise a plain average
    val percentsDownloaded = totalBytes
        ?.let { totalBytes ->
            sumOf { (it.size?.bytes ?: 0L).toDouble() * it.percentsDownloaded / 100.0 }
                .let { (it / totalBytes * 100).roundToInt() }
        }
        ?: sumOf { it.percentsDownloaded }.let { it.toFloat() / size }
            .roundToInt()

    // The earliest expiry across items applies to the whole, and stays null if no item has one.
    val expiresAt =
        mapNotNull { it.accessItem?.expiresAt?.time }.minOrNull()?.let { Date(it) }
    val streamExpiresAt =
        mapNotNull { it.streamExpiresAt?.time }.minOrNull()?.let { Date(it) }

    return DownloadInfo(
        id = detailsItem.id,
        contentId = detailsItem.slug,
        state = state,
        size = totalBytes?.let { DownloadSize.fromBytes(it) },
        percentsDownloaded = percentsDownloaded,
        streamExpiresAt = streamExpiresAt,
        accessItem = AccessItem(
            access = true,
            reasonType = AccessItem.ReasonType.UNKNOWN,
            content = ItemWithId(detailsItem.id),
            expiresAt = expiresAt,
            profileId = UserInfo.profile?.id,
        ),
        watchedMs = sumOf { it.watchedMs },
    )
}
