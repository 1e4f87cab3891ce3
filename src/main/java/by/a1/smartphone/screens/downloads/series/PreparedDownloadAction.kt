/*
 * Holds a list of short episode items together with a parameterless callback, as one value.
 */
package by.a1.smartphone.screens.downloads.series

import by.a1.common.content.series.items.ShortEpisodeItem

internal data class PreparedDownloadAction(
    val episodes: List<ShortEpisodeItem>,
    val requireCurrentAuthScope: () -> Unit,
)
