/*
 * Stores a newly loaded series, updates the paging flags for the selected season, clears the
 * episode loading flags and then passes the series to the view model.
 */
package by.a1.androidTv.screens.player

class RelatedSeriesHandler(private val viewModel: PlayerViewModel) {
    suspend operator fun invoke(series: by.a1.common.player.related.RelatedContentState.Series) {
        viewModel.accumulatedPlayerState = series
        val selectedSeason = series.items.getOrNull(viewModel.selectedSeasonIndex.value)
        // The paging flags stay unchanged when the selected index is out of range or the Belta
        // config applies.
        if (selectedSeason != null && !by.a1.common.belta.BeltaConfig.isBelta()) {
            val currentSeasonLoaded = selectedSeason.episodes.size
            val totalFromServer = series.totalEpisodesInSeason
            // A server total of zero or less keeps the stored total, so 20 loaded episodes against
            // a kept total of 30 still report more episodes.
            if (totalFromServer > 0) {
                viewModel.totalEpisodesInPlayerSeason = totalFromServer
            }
            viewModel.hasMorePlayerEpisodes.value = currentSeasonLoaded < viewModel.totalEpisodesInPlayerSeason
        }
        viewModel.isLoadingMorePlayerEpisodes.value = false
        viewModel.isLoadingEpisodes().value = false
        viewModel.canLoadEpisodes.value = false
        viewModel.onRelatedContentChanged(series)
    }
}
