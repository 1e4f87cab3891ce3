/*
 * Pairs the episodes to download with a callback that rechecks the auth scope.
 */
package by.a1.common.content.downloads

import by.a1.common.features.downloads.Downloadable

data class SeriesDownloadBatch<T : Downloadable>(
    val episodes: List<T>,
    val requireCurrentAuthScope: () -> Unit,
)
