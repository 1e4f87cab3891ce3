/*
 * Wraps a flow of content-details states so each emission updates download visibility and may
 * start download observation, and keeps a restart callback for later calls.
 */
package by.a1.common.features.contentDetails

import by.a1.common.content.PlayableContentInfo
import by.a1.common.content.contentDetails.ContentState
import by.a1.common.content.series.items.SeriesDetailsItem
import by.a1.common.features.downloads.ContentDetails
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach

/**
 * Reports download availability for every loaded state and starts observing downloads
 * when aggregate status observation is enabled and no content is present yet.
 */
class ContentDetailsLoadSideEffects(
    private val hasContent: () -> Boolean,
    private val observeAggregateStatus: () -> Boolean = { true },
    private val changeDownloadState: (isDownloadVisible: Boolean) -> Unit = {},
    private val observeDownloads: (ContentDetails) -> Unit,
) {
    // Holds the callback from the most recent decorate call and stays null until decorate runs.
    private var restartWatchAvailability: (() -> Unit)? = null

    fun <State : ContentState> decorate(
        flow: Flow<State>,
        restartWatchAvailability: () -> Unit,
    ): Flow<State> {
        this.restartWatchAvailability = restartWatchAvailability
        return flow.onEach { content ->
            changeDownloadState(
                when (val item = content.item) {
                    is SeriesDetailsItem -> item.isDownloadable
                    else -> content.playableInfo?.downloadable == true
                }
            )
            // This check runs on every emission, so observeDownloads can run again for each new
            // state until hasContent returns true.
            if (observeAggregateStatus() && !hasContent()) {
                observeDownloads(content.item)
            }
        }
    }

    fun restartWatchAvailability() {
        // Does nothing if decorate has not been called yet.
        restartWatchAvailability?.invoke()
    }
}
