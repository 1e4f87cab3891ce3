/*
 * Pure helpers map positions in a flat episode list, laid out season after season, to season
 * indices, and choose the season to prefetch or show as selected. Item positions are found by
 * summing the episode counts of earlier seasons, whatever their load state. Load states come from
 * a map keyed by season id. A missing key counts as neither Loaded nor NotLoaded.
 */
package by.a1.smartphone.screens.contentDetails.series

import by.a1.common.content.series.SeasonLoadState
import by.a1.common.content.series.items.SeasonItem

internal const val RETRY_MIN_TOUCH_TARGET_DP = 48

internal fun seasonIndexById(
    seasons: List<SeasonItem>,
    seasonId: String?,
): Int? = seasons.indexOfFirst { it.id == seasonId }.takeIf { it >= 0 }

internal fun scrollTargetReached(
    effectTargetId: String,
    currentTargetId: String?,
    effectItemIndex: Int,
    currentItemIndex: Int?,
): Boolean = effectTargetId == currentTargetId && currentItemIndex != null &&
    effectItemIndex == currentItemIndex

internal fun reconciledSeasonIndex(
    seasons: List<SeasonItem>,
    states: Map<String, SeasonLoadState>,
    selectedSeasonId: String?,
): Int {
    // Falls back from the selected season to the first Loaded one, then to the first with any
    // state other than NotLoaded, then to 0; an empty list also yields 0.
    return seasons.indexOfFirst { it.id == selectedSeasonId }.takeIf { it >= 0 }
        ?: seasons.indexOfFirst { states[it.id] == SeasonLoadState.Loaded }.takeIf { it >= 0 }
        ?: seasons.indexOfFirst { states[it.id] != null && states[it.id] != SeasonLoadState.NotLoaded }
            .takeIf { it >= 0 }
        ?: 0
}

internal fun firstEpisodeIndexForSeason(
    seasons: List<SeasonItem>,
    states: Map<String, SeasonLoadState>,
    seasonIndex: Int,
): Int? {
    val season = seasons.getOrNull(seasonIndex) ?: return null
    if (states[season.id] != SeasonLoadState.Loaded || season.episodes.isEmpty()) {
        return null
    }

    // Example: with seasons of 3 and 5 episodes, season index 1 starts at item 3.
    var index = 0
    for (previous in seasons.take(seasonIndex)) {
        index += previous.episodes.size
    }
    return index
}

internal fun selectedSeasonIndex(
    seasons: List<SeasonItem>,
    states: Map<String, SeasonLoadState>,
    firstVisibleIndex: Int,
): Int? {
    if (firstVisibleIndex < 0) return null

    var itemStart = 0
    seasons.forEachIndexed { index, season ->
        val itemRange = itemStart until itemStart + season.episodes.size
        itemStart += season.episodes.size
        // Unloaded seasons still advance itemStart, so their episodes take up positions but are
        // never reported as visible.
        if (states[season.id] == SeasonLoadState.Loaded && firstVisibleIndex in itemRange) return index
    }
    return null
}

internal fun nextSeasonToPrefetch(
    seasons: List<SeasonItem>,
    states: Map<String, SeasonLoadState>,
    lastVisibleIndex: Int,
    threshold: Int,
): String? {
    if (threshold <= 0) return null
    val currentIndex = selectedSeasonIndex(seasons, states, lastVisibleIndex) ?: return null
    val currentSeason = seasons[currentIndex]
    val nextIndex = currentIndex + 1

    var episodeCount = 0
    for (previous in seasons.take(nextIndex)) {
        episodeCount += previous.episodes.size
    }
    val currentEnd = episodeCount - 1
    // Example: if the current season ends at item 7 and threshold is 2, prefetch begins once
    // lastVisibleIndex reaches 6.
    if (lastVisibleIndex < currentEnd - threshold + 1) return null

    val nextSeason = seasons.getOrNull(nextIndex) ?: return null
    // Returns null when the next season is already loading or Loaded, or has no state at all.
    return nextSeason.id.takeIf { states[it] == SeasonLoadState.NotLoaded }
}

/**
 * A real user scroll or a successful navigation clears the explicit selection pin.
 */
internal fun clearExplicitSelectionPin(userScrollIntent: Boolean, navigationSucceeded: Boolean): Boolean =
    userScrollIntent || navigationSucceeded

/**
 * While pinned, or when no viewport season is known, the selected season is kept.
 */
internal fun viewportSynchronizedSeasonId(
    selectedSeasonId: String?,
    viewportSeasonId: String?,
    explicitSelectionPinned: Boolean,
): String? =
    when {
        explicitSelectionPinned -> selectedSeasonId
        viewportSeasonId != null -> viewportSeasonId
        else -> selectedSeasonId
    }
