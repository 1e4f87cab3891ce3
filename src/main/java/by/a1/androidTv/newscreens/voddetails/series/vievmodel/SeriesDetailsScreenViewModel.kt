/*
 * Loads series details for the base VOD details page and keeps a nextEpisode field in the screen
 * state. Its ObserveSeriesDetails dependency comes from the Toothpick root scope. loadVodDetails
 * collects the series info flow and, for each emission, either marks the state as an error or
 * pushes the details, subscription flag, series identity, loading flag and watch parameters into
 * the base view model.
 */
package by.a1.androidTv.newscreens.voddetails.series.vievmodel

import by.a1.androidTv.newscreens.voddetails.base.viewmodel.BaseVodDetailsPageViewModel
import by.a1.androidTv.newscreens.voddetails.series.state.SeriesDetailsScreenState
import by.a1.common.content.ContentIdentity
import by.a1.common.content.series.ObserveSeriesDetails
import by.a1.common.content.series.items.EpisodeInSeriesItem
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import toothpick.Scope
import toothpick.ktp.KTP

internal class SeriesDetailsScreenViewModel : BaseVodDetailsPageViewModel<SeriesDetailsScreenState>() {
    private val scope: Scope =
        KTP
            .openRootScope()
    private val observeSeriesDetails: ObserveSeriesDetails =
        scope
            .getInstance(
                ObserveSeriesDetails::class.java,
                null,
            )

    override fun createInitialState(): SeriesDetailsScreenState = SeriesDetailsScreenState()

    private fun updateNextEpisode(nextEpisode: EpisodeInSeriesItem?) {
        pageState.update { currentState ->
            currentState.copy(nextEpisode = nextEpisode)
        }
    }

    /**
     * Loading is switched on before the flow is collected. It is switched off only after an
     * emission that carries details.
     */
    override suspend fun loadVodDetails() {
        updateLoading(true)

        // collectLatest cancels the block still running for an older emission when a newer
        // seriesInfo arrives, so only the latest emission finishes its updates.
        observeSeriesDetails
            .loadSeriesInfo(
                contentIdentity = contentIdentity,
                null,
            ).collectLatest { seriesInfo ->
                val details =
                    seriesInfo.vodInfo.also { loadedDetails ->
                        if (loadedDetails == null) {
                            pageState.update { it.withError(true) }
                            // Returning here skips every later update for this emission, so
                            // loading stays on and the error flag is the only change. This is also
                            // what keeps the later details!! from being reached with null.
                            return@collectLatest
                        } else {
                            updateNextEpisode(seriesInfo.nextEpisode)
                        }
                    }

                updateVodInfo(
                    info = details!!,
                )
                updateSubscribed(seriesInfo.watchedBefore)
                // The identity is replaced with a series identity built from the loaded details
                // id, even when the screen was opened with an episode identity.
                updateContentIdentity(ContentIdentity.series(details.id))
                updateLoading(false)
                setWatchParams(seriesInfo.watchAvailabilityParams)
            }
    }
}
