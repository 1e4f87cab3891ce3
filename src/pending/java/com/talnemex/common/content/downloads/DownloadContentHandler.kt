package com.talnemex.common.content.downloads

import com.talnemex.common.api.UserInfo
import com.talnemex.common.content.audioshow.item.AudioshowDetailsItem
import com.talnemex.common.content.base.AccessItem
import com.talnemex.common.content.base.AccessItem.ReasonType
import com.talnemex.common.content.base.ItemWithId
import com.talnemex.common.content.series.items.SeasonItem
import com.talnemex.common.content.series.items.SeriesDetailsItem
import com.talnemex.common.features.downloads.ContentDetailsItem
import com.talnemex.common.features.downloads.ContentItem
import com.talnemex.common.offline.DownloadInfo
import com.talnemex.common.offline.DownloadInfo.State
import com.talnemex.common.offline.DownloadSize
import java.util.Date
import kotlin.math.roundToInt

internal fun Collection<DownloadInfo>.mergeDownloadInfo(
    details: ContentDetailsItem,
    countOfItems: Int,
): DownloadInfo? {
    // Returns null until every expected item has a download entry.
    if (isEmpty() || size != countOfItems) return null
    // Uniform states are checked before mixed ones. In a mix, in-progress beats waiting, which
    // beats paused. Any other mix, such as completed with error, returns null.
    val state = when {
        all { it.state == State.COMPLETED } -> State.COMPLETED
        all { it.state == State.PAUSED } -> State.PAUSED
        all { it.state == State.ERROR } -> State.ERROR
        any { it.state == State.IN_PROGRESS } -> State.IN_PROGRESS
        any { it.state == State.WAITING } -> State.WAITING
        any { it.state == State.PAUSED } -> State.PAUSED
        else -> null
    } ?: return null
    // A total of zero counts as unknown size, and progress then falls back to the plain mean.
    // Otherwise progress is weighted by bytes: 1000 B at 50% and 3000 B at 100% give 3500/4000,
    // which rounds to 88.
    val totalSize = sumOf { it.size?.bytes ?: 0L }.takeIf { it > 0 }
    val percentsDownloaded = if (totalSize != null) {
        (sumOf { (it.size?.bytes ?: 0L).toDouble() * it.percentsDownloaded / 100.0 } / totalSize * 100.0).roundToInt()
    } else {
        (sumOf { it.percentsDownloaded } / size.toFloat()).roundToInt()
    }
    // The earliest expiry among the items applies to the whole group.
    val expiresAt = mapNotNull { it.accessItem?.expiresAt?.time }.minOrNull()?.let { Date(it) }
    val streamExpiresAt = mapNotNull { it.streamExpiresAt?.time }.minOrNull()?.let { Date(it) }

    return DownloadInfo(
        details.id,
        details.slug,
        state,
        null,
        null,
        totalSize?.let { DownloadSize.fromBytes(it) },
        null,
        percentsDownloaded,
        streamExpiresAt,
        AccessItem(
            available = true,
            reason = ReasonType.UNKNOWN,
            content = ItemWithId(id = details.id),
            expiresAt = expiresAt,
            profileId = UserInfo.profile?.id
        ),
        sumOf { it.watchedTimeMs }
    )
}

internal fun ContentItem.downloadIds(): List<String> = when (this) {
    is SeriesDetailsItem -> toEpisodes().map { it.id }
    is SeasonItem -> toEpisodes().map { it.id }
    is AudioshowDetailsItem -> toParts().map { it.id }
    else -> listOf(id)
}

internal fun AudioshowDetailsItem.toParts() = parts.filter { it.downloadable }

private fun SeriesDetailsItem.toEpisodes() =
    seasons.flatMap { it.episodes }.map { it.episode }.filter { it.downloadable }

private fun SeasonItem.toEpisodes() =
    episodes.mapNotNull { item -> item.episode.takeIf { it.downloadable } }
