/*
 * Builds labels and quality choices for the player's options menu. speedLabel formats a playback
 * speed. buildQualityInfos reads the player's current video tracks, merges them by pixel height,
 * and returns one entry per height, highest first, plus a separate auto entry.
 */
package by.a1.smartphone.screens.playerNew.components.options

import androidx.media3.common.C
import androidx.media3.common.Player

/**
 * The listed speeds get fixed labels. Any other value falls back to Kotlin float formatting, so 3f
 * gives "3.0x".
 */
fun speedLabel(speed: Float): String = when (speed) {
    0.5f -> "0.5x"
    0.75f -> "0.75x"
    1f -> "1x"
    1.25f -> "1.25x"
    1.5f -> "1.5x"
    2f -> "2x"
    else -> "${speed}x"
}


fun buildQualityInfos(
    player: Player?,
    isAutoMode: Boolean,
    autoQualityLabel: String
): QualityOptionsData {
    // With no player, it returns no qualities and a null auto entry.
    val tracks = player?.currentTracks ?: return QualityOptionsData(emptyList(), null)

    // This map is kept in insertion order. Tracks of equal height, such as two 720p bitrates,
    // collapse into one key, which counts as selected if any of them is selected.
    val heightToSelected = linkedMapOf<Int, Boolean>()
    tracks.groups
        .filter { it.type == C.TRACK_TYPE_VIDEO }
        .forEach { group ->
            for (i in 0 until group.length) {
                val format = group.getTrackFormat(i)
                val h = format.height
                // Tracks whose height is unknown or non-positive are skipped.
                if (h > 0) {
                    val selected = group.isTrackSelected(i)
                    heightToSelected[h] = heightToSelected[h] == true || selected
                }
            }
        }

    val allHeights = heightToSelected.keys
    if (allHeights.isEmpty()) return QualityOptionsData(emptyList(), null)

    // Текущее активное качество
    val currentHeight = (player.videoSize?.height?.takeIf { it > 0 })
        ?: heightToSelected.entries.firstOrNull { it.value }?.key

    val filtered = allHeights.sortedDescending()

    // isActive marks the playing height only outside auto mode, while isSelected comes from track
    // selection.
    val qualityList = filtered.map { height ->
        QualityInfo(
            id = height.toString(),
            name = "${height}p",
            isActive = !isAutoMode && currentHeight != null && height == currentHeight,
            isSelected = heightToSelected[height] == true,
        )
    }

    // The auto entry is both active and selected exactly when auto mode is on.
    val autoInfo = QualityInfo(
        id = "auto",
        name = autoQualityLabel,
        isActive = isAutoMode,
        isSelected = isAutoMode,
    )

    return QualityOptionsData(
        qualities = qualityList,
        autoQuality = autoInfo,
    )
}
