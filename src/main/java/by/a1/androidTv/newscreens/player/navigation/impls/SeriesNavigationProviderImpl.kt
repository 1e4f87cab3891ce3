/*
 * Answers previous, next and has-next questions about a series' episodes by driving a
 * SeriesViewModel and reading snapshots of its stateFlow. Each public method first makes sure the
 * episode is in the loaded list, then resolves and selects its season and looks for a neighbour in
 * that list. At a season edge it pages in more episodes or switches to the adjacent season. Every
 * wait on the view model is capped at 1500 ms and each paging loop at three rounds, so a stalled
 * load gives null or false instead of hanging. All calls change the view model's selected season,
 * which is state shared with whatever else uses that view model.
 */
package by.a1.androidTv.newscreens.player.navigation.impls

import by.a1.androidTv.newscreens.base.series.viewmodel.SeriesViewModel
import by.a1.androidTv.newscreens.player.navigation.SeriesNavigationProvider
import by.a1.common.content.ContentIdentity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

/**
 * seriesIdentityProvider is called on every query, so while it returns null every method gives
 * null.
 */
class SeriesNavigationProviderImpl(
    private val seriesViewModel: SeriesViewModel,
    private val seriesIdentityProvider: () -> ContentIdentity?,
) : SeriesNavigationProvider {
    /**
     * Example: with loaded episodes [e1, e2, e3], e2 gives e1, while e1 (index 0) makes the code
     * select the previous season and return its last episode.
     */
    override suspend fun getPrevEpisode(episodeId: String): ContentIdentity? {
        if (!ensureLoaded(episodeId)) return null
        val seasonNumber = findSeasonNumber(episodeId) ?: return null
        if (!loadSeason(seasonNumber)) return null
        val state = seriesViewModel.stateFlow.value
        val episodes = state.episodes
        val index = episodes.indexOfFirst { it.id == episodeId }
        if (index == -1) return null
        if (index - 1 >= 0) return episodes[index - 1].identity
        val adjacentSeasonIndex = findAdjacentSeasonNumber(episodeId, isNext = false) ?: return null
        seriesViewModel.selectSeason(adjacentSeasonIndex, 0)
        // The season is read back by position after selecting it; if that position is absent, null
        // is passed on and awaitSeasonLoaded accepts any non-empty list.
        val season = seriesViewModel.stateFlow.value.seasons.elementAtOrNull(adjacentSeasonIndex)
        if (!awaitSeasonLoaded(season?.number)) return null
        return loadLastEpisodeInSeason()
    }

    /**
     * Example: the season has 20 episodes and 10 are loaded, and the id is at index 9. nextIndex
     * 10 is not loaded yet, so one more page is requested. If index 10 then exists, it is
     * returned; otherwise the first episode of the next season is returned.
     */
    override suspend fun getNextEpisode(episodeId: String): ContentIdentity? {
        if (!ensureLoaded(episodeId)) return null
        val seasonNumber = findSeasonNumber(episodeId) ?: return null
        if (!loadSeason(seasonNumber)) return null
        val state = seriesViewModel.stateFlow.value
        val episodes = state.episodes
        val index = episodes.indexOfFirst { it.id == episodeId }
        if (index == -1) return null
        val nextIndex = index + 1
        if (nextIndex < episodes.size) return episodes[nextIndex].identity
        if (episodes.size < state.totalEpisodesInSeason) {
            if (loadMoreEpisodes(episodes.size)) {
                val updated = seriesViewModel.stateFlow.value.episodes
                if (nextIndex < updated.size) return updated[nextIndex].identity
            }
        }
        val adjacentSeasonIndex = findAdjacentSeasonNumber(episodeId, isNext = true) ?: return null
        seriesViewModel.selectSeason(adjacentSeasonIndex, 0)
        val season = seriesViewModel.stateFlow.value.seasons.elementAtOrNull(adjacentSeasonIndex)
        if (!awaitSeasonLoaded(season?.number)) return null
        return seriesViewModel.stateFlow.value.episodes.firstOrNull()?.identity
    }

    /**
     * Null means the state could not be established, so callers can tell "unknown" apart from
     * false. The next season's existence is checked in the seasons list without loading it.
     */
    override suspend fun hasNextEpisode(episodeId: String): Boolean? {
        if (!ensureLoaded(episodeId)) return null
        val seasonNumber = findSeasonNumber(episodeId) ?: return null
        if (!loadSeason(seasonNumber)) return null
        val state = seriesViewModel.stateFlow.value
        val episodes = state.episodes
        val index = episodes.indexOfFirst { it.id == episodeId }
        if (index == -1) return null
        // если текущий эпизод не последний уже в текущем сезоне → точно да
        if (index < episodes.lastIndex) return true
        // если в текущем сезоне ещё не все эпизоды загружены → точно есть следующие
        if (episodes.size < state.totalEpisodesInSeason) return true
        // если появился следующий сезон → да
        if (findAdjacentSeasonNumber(episodeId, isNext = true) != null) return true
        // иначе — точно нет
        return false
    }

    /**
     * If the episode does not show up within the timeout after loadSeries, this falls back to
     * selecting its season and paging until it appears.
     */
    private suspend fun ensureLoaded(episodeId: String): Boolean {
        val identity = seriesIdentityProvider() ?: return false
        seriesViewModel.loadSeries(identity, episodeId = episodeId)
        if (awaitEpisodeLoaded(episodeId)) return true
        // Here the episode may not be in the list yet, so findSeasonNumber can fall back to the
        // playing or selected season.
        val seasonNumber = findSeasonNumber(episodeId) ?: return false
        if (!loadSeason(seasonNumber)) return false
        return loadUntilEpisodeLoaded(episodeId)
    }

    /**
     * Loading must also have finished, so a list that already holds the episode but is still
     * refreshing does not count yet.
     */
    private suspend fun awaitEpisodeLoaded(episodeId: String): Boolean =
        withTimeoutOrNull(1500) {
            seriesViewModel.stateFlow.first { state ->
                !state.isLoading && state.episodes.any { it.id == episodeId }
            }
            true
        } ?: false

    /**
     * selectSeason takes a position in the seasons list, so the number is converted to an index
     * first. When the season is already selected, it is not reselected, but the call still waits
     * for its episodes.
     */
    private suspend fun loadSeason(seasonNumber: Int): Boolean {
        val current = seriesViewModel.stateFlow.value
        if (current.selectedSeasonNumber != seasonNumber) {
            val seasonIndex = current.seasons.indexOfFirst { it.number == seasonNumber }
            if (seasonIndex == -1) return false
            seriesViewModel.selectSeason(seasonIndex, 0)
        }
        return awaitSeasonLoaded(seasonNumber)
    }

    // Returns the index of the season before or after the episode's season, if it exists.
    private fun findAdjacentSeasonNumber(
        episodeId: String,
        isNext: Boolean,
    ): Int? {
        val state = seriesViewModel.stateFlow.value
        val seasonNumber = findSeasonNumber(episodeId) ?: return null
        val index = state.seasons.indexOfFirst { it.number == seasonNumber }
        if (index == -1) return null
        val target = if (isNext) index + 1 else index - 1
        return if (target in state.seasons.indices) target else null
    }

    /**
     * Requests at most three extra pages and returns the last episode that is loaded at that
     * point, which depends on how many pages arrived.
     */
    private suspend fun loadLastEpisodeInSeason(): ContentIdentity? {
        var state = seriesViewModel.stateFlow.value
        var safety = 0
        while (state.episodes.size < state.totalEpisodesInSeason && safety < 3) {
            val before = state.episodes.size
            if (!loadMoreEpisodes(before)) break
            state = seriesViewModel.stateFlow.value
            safety++
        }
        return seriesViewModel.stateFlow.value.episodes.lastOrNull()?.identity
    }

    /**
     * The size is captured before the request, and success only means the list grew past it,
     * whatever isLoading says.
     */
    private suspend fun loadMoreEpisodes(previousSize: Int): Boolean {
        seriesViewModel.loadMoreEpisodes()
        return withTimeoutOrNull(1500) {
            seriesViewModel.stateFlow.first { state ->
                state.episodes.size > previousSize
            }
            true
        } ?: false
    }

    /**
     * Stops when the episode appears, when the season is fully loaded, when a page fails to
     * arrive, or after three pages.
     */
    private suspend fun loadUntilEpisodeLoaded(episodeId: String): Boolean {
        var state = seriesViewModel.stateFlow.value
        var safety = 0
        while (state.episodes.none { it.id == episodeId } &&
            state.episodes.size < state.totalEpisodesInSeason &&
            safety < 3
        ) {
            val before = state.episodes.size
            if (!loadMoreEpisodes(before)) break
            state = seriesViewModel.stateFlow.value
            safety++
        }
        return seriesViewModel.stateFlow.value.episodes.any { it.id == episodeId }
    }

    /**
     * The playing season wins, then the episode's own season, then the selected season, so the
     * result can be a season that does not contain the episode.
     */
    private fun findSeasonNumber(episodeId: String): Int? {
        val state = seriesViewModel.stateFlow.value
        if (state.playingEpisodeId == episodeId && state.playingSeasonNumber != null) {
            return state.playingSeasonNumber
        }
        return state.episodes.firstOrNull { it.id == episodeId }?.episode?.seasonNumber
            ?: state.selectedSeasonNumber
    }

    /**
     * Checking the first episode's seasonNumber rejects a list left over from the previous season
     * while selectedSeasonNumber has already changed. A null seasonNumber only requires a
     * finished, non-empty list.
     */
    private suspend fun awaitSeasonLoaded(seasonNumber: Int?): Boolean =
        withTimeoutOrNull(1500) {
            seriesViewModel.stateFlow.first { state ->
                val loadedSeasonNumber = state.episodes.firstOrNull()?.episode?.seasonNumber
                !state.isLoading &&
                    state.episodes.isNotEmpty() &&
                    (seasonNumber == null || state.selectedSeasonNumber == seasonNumber) &&
                    (seasonNumber == null || loadedSeasonNumber == seasonNumber)
            }
            true
        } ?: false
}
