package by.a1.mediaplayer.controller

import androidx.media3.common.C
import androidx.media3.common.Tracks

/**
 * Решение псевдо-ABR — чистые функции над треками и лестницей видео-рендишенов.
 */
internal object PseudoAbrPolicy {

    fun isVideoGroup(group: Tracks.Group): Boolean =
        group.type == C.TRACK_TYPE_VIDEO && group.isSupported

    fun renditionsOf(group: Tracks.Group): List<VideoRendition> =
        (0 until group.length).map { i ->
            val f = group.getTrackFormat(i)
            VideoRendition(f.bitrate, f.height)
        }

    fun bitrateOf(r: VideoRendition): Int = r.bitrate

    fun heightOf(r: VideoRendition): Int = r.height

    /**
     * Битрейт самой дорогой ступени, укладывающейся в бюджет полосы; при малом буфере бюджет
     * урезается вдвое, а подъём выше текущего битрейта откладывается.
     */
    fun selectRung(
        bandwidth: Long,
        ladder: List<VideoRendition>,
        factor: Float,
        gap: Long,
        holdMs: Long,
        current: Int?,
        gapThreshold: Long = 2500L,
    ): Int? {
        if (ladder.isEmpty()) return null
        // With under 2.5 s buffered the factor is halved. Example: 4,000,000 × 0.45 gives a budget
        // of 1,800,000.
        val safety = if (gap < gapThreshold) factor * 0.5f else factor
        // The budget is at least 1.
        val budget = (bandwidth * safety).toLong().toInt().coerceAtLeast(1)
        return (ladder.filter { it.bitrate <= budget }
            .maxByOrNull { it.bitrate }?.bitrate
            ?: ladder.minOf { it.bitrate })
            .let { floor -> if (current != null && floor > current && gap < holdMs) current else floor }
    }

    /**
     * Видео-рендишены с ненулевым битрейтом и высотой не выше maxHeight, без повторов, по возрастанию
     * битрейта; если по высоте не подошёл ни один — только самый низкий.
     */
    fun ladderUpTo(tracks: Tracks?, maxHeight: Int): List<VideoRendition> {
        if (tracks == null) return emptyList()
        val all = tracks.groups
            .asSequence()
            .filter(::isVideoGroup)
            .flatMap { renditionsOf(it).asSequence() }
            .toList()
        // Renditions with bitrate 0 are dropped.
        val nonZero = all.filter { bitrateOf(it) > 0 }
        val allowed = nonZero.filter { heightOf(it) <= maxHeight }
        return if (allowed.isNotEmpty()) {
            // Sorted by bitrate then height, so the first entry is the cheapest rung.
            allowed.distinctBy { heightOf(it) to bitrateOf(it) }
                .sortedWith(compareBy(::bitrateOf, ::heightOf))
        } else {
            // The result then holds at most one rung, so the controller does not switch.
            nonZero.minByOrNull(::heightOf)?.let(::listOf) ?: emptyList()
        }
    }

    fun countVideoGroups(tracks: Tracks?): Int =
        tracks?.groups?.count(::isVideoGroup) ?: 0

    /** Возвращает битрейт первого выбранного видео-трека или null, если он неизвестен. */
    fun initialBitrate(tracks: Tracks?): Int? {
        if (tracks == null) return null
        for (g in tracks.groups) {
            if (g.type != C.TRACK_TYPE_VIDEO) continue
            for (i in 0 until g.length) {
                if (g.isTrackSelected(i)) {
                    val b = g.getTrackFormat(i).bitrate
                    // Only the first selected video track counts. A non-positive bitrate returns
                    // null without searching further.
                    return if (b > 0) b else null
                }
            }
        }
        return null
    }
}
