/*
 * Keeps the series screen state in one state flow. It loads a series' details, picks a starting
 * season, pages that season's episodes 50 at a time, and tracks which season, episode and row have
 * focus. requestSeries or loadSeries starts the first load, selectSeason reloads one season from
 * offset zero, and loadMoreEpisodes appends the next page. All three share episodeOffset and
 * seriesDetails, and seriesDetails must be set by a first load before selectSeason or
 * loadMoreEpisodes run, since both dereference it with !!. reset, which also runs in onCleared,
 * cancels the load job and puts the state back to its defaults.
 */
package by.a1.androidTv.newscreens.base.series.viewmodel

import android.util.Log
import androidx.lifecycle.viewModelScope
import by.a1.androidTv.newscreens.base.series.data.SeriesFocusRow
import by.a1.androidTv.newscreens.base.series.data.SeriesState
import by.a1.common.api.meta.Pagination
import by.a1.common.content.ContentIdentity
import by.a1.common.content.series.ObserveSeriesDetails
import by.a1.common.content.series.items.SeriesDetailsItem
import by.a1.common.features.main.BaseViewModel
import by.a1.datastore.repository.AppPreferences
import com.talnemex.kotlin.extensions.coroutine.createStateFlow
import com.talnemex.kotlin.extensions.coroutine.launchIO
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import toothpick.ktp.KTP

class SeriesViewModel(
    private val observeSeriesDetails: ObserveSeriesDetails,
) : BaseViewModel() {

    private val scope = KTP.openRootScope()
    private val appPreferences = scope.getInstance(AppPreferences::class.java, null)
    /**
     * Holds the last details item. Each load replaces its seasons with the returned ones, and
     * season switches and page loads pass it back to loadEpisodesForSeason.
     */
    private var seriesDetails: SeriesDetailsItem? = null

    val stateFlow = createStateFlow(SeriesState())

    /**
     * Holds the current full-series or single-season load. loadSeries and selectSeason cancel it
     * before starting another.
     */
    private var loadJob: Job? = null
    private var pageJob: Job? = null
    /**
     * Set by restoreSelection just before it calls selectSeason, which reads it once and clears
     * it.
     */
    private var restoreEpisodeId: String? = null

    /**
     * Makes requestSeries start a fresh load only on its first call after construction or reset.
     */
    private var isLoadRequested = false
    /**
     * Counts the episodes already loaded for the current season and serves as the offset of the
     * next page request.
     */
    private var episodeOffset = 0
    var isLoadingMore = false

    fun getSelectedSeasonIndex(): Int {
        val currentState = stateFlow.value
        // Returns -1 when no season matches selectedSeasonNumber, for example before the first
        // load finishes.
        return currentState.seasons.indexOfFirst { it.number == currentState.selectedSeasonNumber }
    }

    fun setFocusRow(seriesFocusRow: SeriesFocusRow) = stateFlow.update { it.copy(seriesFocusRow = seriesFocusRow) }

    fun setSelectedEpisodeIndex(index: Int) {
        stateFlow.update { it.copy(lastFocusedEpisodesIndex = coerceIndex(index, it.episodes.size)) }
    }

    fun setSelectedSeasonIndex(index: Int) {
        stateFlow.update { it.copy(lastFocusedSeasonsIndex = coerceIndex(index, it.seasons.size)) }
    }

    fun selectEpisode(episodeId: String, seasonNumber: Int) {
        stateFlow.update { it.copy(playingEpisodeId = episodeId, playingSeasonNumber = seasonNumber) }
    }

    /**
     * Clamps into the list bounds and returns 0 for an empty list. For example, size 5 turns index
     * 7 into 4 and -2 into 0, and size 0 gives 0.
     */
    private fun coerceIndex(index: Int, size: Int): Int = if (size <= 0) 0 else index.coerceIn(0, size - 1)

    fun loadSeries(
        contentIdentity: ContentIdentity,
        contentIsLoaded: ((isEmpty: Boolean) -> Unit)? = null,
        episodeId: String? = null,
    ): Job {
        // Cancels any earlier load so that only one series stream writes to the state.
        loadJob?.cancel()
        return launchSeriesLoad(contentIdentity, contentIsLoaded, episodeId).also { loadJob = it }
    }

    private fun launchSeriesLoad(
        contentIdentity: ContentIdentity,
        contentIsLoaded: ((isEmpty: Boolean) -> Unit)?,
        episodeId: String?,
    ): Job {
        return viewModelScope.launchIO {
            // Starts at zero because the first page is always requested from the beginning.
            episodeOffset = 0
            stateFlow.update { it.copy(isLoading = true) }

            observeSeriesDetails
                .loadSeriesDetailsItem(contentIdentity)
                .transformLatest { details ->
                    seriesDetails = details
                    // When the series has no seasons, loading stops, the callback reports empty
                    // and nothing is emitted.
                    val firstSeasonId = details.seasons.firstOrNull()?.id ?: run {
                        stateFlow.update { it.copy(isLoading = false) }
                        contentIsLoaded?.invoke(true)
                        return@transformLatest
                    }
                    // A given episode id chooses the season that contains it. If the lookup
                    // returns null, the first season is used.
                    val id = when {
                        episodeId == null -> firstSeasonId
                        else -> observeSeriesDetails.getSeasonIdByEpisodeId(contentIdentity.id, episodeId)
                            ?: firstSeasonId
                    }
                    // Because this runs inside transformLatest, a new details emission cancels the
                    // episode stream started for the previous one.
                    emitAll(
                        observeSeriesDetails.loadEpisodesForSeason(
                            currentSeriesDetailsItem = details,
                            currentEpisodes = emptyList(),
                            seasonId = id,
                            pagination = Pagination(limit = 50, offset = episodeOffset),
                        ),
                    )
                }
                .collectLatest { result ->
                    episodeOffset = result.episodes.size
                    // Keeps the returned seasons so that later season switches and pages start
                    // from them.
                    seriesDetails = seriesDetails!!.copy(seasons = result.seasons)

                    // Selects the first season that has episodes. For example, if season 1 is
                    // empty and season 2 has 10 episodes, selectedSeasonNumber becomes 2 and
                    // lastFocusedSeasonsIndex becomes 1.
                    val firstSeasonWithLoadedContent = result.seasons.firstOrNull { it.episodes.isNotEmpty() }
                    // When no season has episodes yet, the lists are stored but the selected
                    // season and focus index keep their old values.
                    if (firstSeasonWithLoadedContent == null) {
                        stateFlow.update {
                            it.copy(
                                isLoading = false,
                                episodes = result.episodes,
                                seasons = result.seasons,
                                totalEpisodesInSeason = result.totalEpisodesInSeason,
                            )
                        }
                        contentIsLoaded?.invoke(result.episodes.isEmpty())
                        return@collectLatest
                    }
                    val index =
                        result.seasons.indexOfFirst { it.number == firstSeasonWithLoadedContent.number }.takeIf { it >= 0 }
                    val seasonNumber = firstSeasonWithLoadedContent.number
                    stateFlow.update {
                        it.copy(
                            isLoading = false,
                            episodes = result.episodes,
                            seasons = result.seasons,
                            lastFocusedSeasonsIndex = index ?: 0,
                            totalEpisodesInSeason = result.totalEpisodesInSeason,
                            selectedSeasonNumber = seasonNumber,
                        )
                    }
                    contentIsLoaded?.invoke(result.episodes.isEmpty())
                }
        }
    }

    override fun onCleared() {
        super.onCleared()
        reset()
    }

    /**
     * The first call always loads. Later calls reload only when an episode id is given and no
     * loaded episode has that id; otherwise they do nothing.
     */
    fun requestSeries(
        contentIdentity: ContentIdentity,
        episodeId: String? = null,
        contentIsLoaded: ((isEmpty: Boolean) -> Unit)? = null,
    ) {
        if (isLoadRequested) {
            episodeId?.let {
                if (stateFlow.value.episodes.none { it.id == episodeId }) {
                    loadSeries(contentIdentity, contentIsLoaded, episodeId)
                }
            }
        } else {
            isLoadRequested = true
            loadSeries(contentIdentity, contentIsLoaded, episodeId)
        }
    }

    fun loadMoreEpisodes() {
        val state = stateFlow.value
        if (isLoadingMore) return
        // Stops once every episode of the season is loaded. For example, offset 120 with a total
        // of 120 requests nothing, while offset 50 fetches the page starting at 50.
        if (episodeOffset >= state.totalEpisodesInSeason) return

        isLoadingMore = true
        Log.d("EPISODES", "offset =>$episodeOffset")
        pageJob = viewModelScope.launchIO {
            // Uses the season focused when the call was made, because the state is captured before
            // the coroutine starts.
            val seasonIndex = coerceIndex(state.lastFocusedSeasonsIndex, state.seasons.size)
            val season = state.seasons.getOrNull(seasonIndex) ?: run {
                isLoadingMore = false
                return@launchIO
            }

            observeSeriesDetails
                .loadEpisodesForSeason(
                    currentSeriesDetailsItem = seriesDetails!!,
                    currentEpisodes = state.episodes,
                    seasonId = season.id,
                    pagination = Pagination(limit = 50, offset = episodeOffset),
                )
                .collectLatest { result ->
                    val offset = result.episodes.size - state.episodes.size
                    Log.d("EPISODES", "result.episodes.size =>${result.episodes.size}")
                    Log.d("EPISODES", "state.episodes.size =>${state.episodes.size}")
                    // Grows by the number of episodes just added. For example, if the result holds
                    // 100 and the state held 50, the offset goes from 50 to 100.
                    episodeOffset += offset
                    stateFlow.update {
                        it.copy(
                            episodes = result.episodes,
                            totalEpisodesInSeason = result.totalEpisodesInSeason,
                        )
                    }

                    // Cleared after each emission so that the next call can request another page.
                    isLoadingMore = false
                }
        }
    }

    /**
     * Brings the model back to its initial state, so the next requestSeries loads again.
     */
    fun reset() {
        loadJob?.cancel()
        loadJob = null
        episodeOffset = 0
        isLoadingMore = false
        isLoadRequested = false
        seriesDetails = null
        stateFlow.update { SeriesState() }
    }

    fun restoreSelection() {
        val current = stateFlow.value
        // Does nothing unless an episode was marked as playing through selectEpisode.
        val targetSeasonNumber = current.playingSeasonNumber ?: return
        val targetEpisodeId = current.playingEpisodeId ?: return

        val seasonIndex = current.seasons.indexOfFirst { it.number == targetSeasonNumber }.takeIf { it >= 0 } ?: return

        // Must be set before selectSeason, which captures and consumes it for its asynchronous
        // load.
        restoreEpisodeId = targetEpisodeId
        selectSeason(seasonIndex, 0)

        // selectSeason's load finishes later, so this reads the episodes in the state right now.
        // The launched load then sets its own focused episode from the restore id.
        val episodeIndex = stateFlow.value.episodes.indexOfFirst { it.episode.id == targetEpisodeId }
            .takeIf { it >= 0 } ?: 0

        setSelectedEpisodeIndex(episodeIndex)
        setSelectedSeasonIndex(seasonIndex)
        // Возвращаем фокус на сезоны
        setFocusRow(SeriesFocusRow.SEASONS)
    }

    fun selectSeason(index: Int, initialEpisodeIndex: Int = 0) {
        loadJob?.cancel()
        pageJob?.cancel()
        // Captured and cleared at once, so only this call tries to restore that episode.
        val episodeIdToRestore = restoreEpisodeId
        restoreEpisodeId = null
        episodeOffset = 0
        isLoadingMore = false
        val currentState = stateFlow.value
        val seasonIndex = coerceIndex(index, currentState.seasons.size)
        // With no seasons, it returns after the running jobs and counters have already been reset.
        val newSeason = currentState.seasons.getOrNull(seasonIndex) ?: return

        // Focus and the selected season change at once, before the new episodes arrive.
        stateFlow.update {
            it.copy(
                lastFocusedSeasonsIndex = seasonIndex,
                lastFocusedEpisodesIndex = 0,
                selectedSeasonNumber = newSeason.number,
            )
        }

        loadJob = viewModelScope.launchIO {
            observeSeriesDetails
                .loadEpisodesForSeason(
                    currentSeriesDetailsItem = seriesDetails!!,
                    currentEpisodes = emptyList(),
                    seasonId = newSeason.id,
                    pagination = Pagination(limit = 50, offset = episodeOffset),
                )
                .collectLatest { result ->
                    episodeOffset = result.episodes.size
                    seriesDetails = seriesDetails!!.copy(seasons = result.seasons)
                    // Finds the episode to restore in the new list. If it is absent,
                    // initialEpisodeIndex is used, clamped to the result size. For example, index
                    // 3 with only 2 episodes becomes 1.
                    val restoredIndex = episodeIdToRestore?.let { id ->
                        result.episodes.indexOfFirst { it.episode.id == id }.takeIf { it >= 0 }
                    }
                    val episodeIndex = coerceIndex(restoredIndex ?: initialEpisodeIndex, result.episodes.size)
                    val newSeasonIndex = coerceIndex(seasonIndex, result.seasons.size)
                    stateFlow.update {
                        it.copy(
                            episodes = result.episodes,
                            seasons = result.seasons,
                            lastFocusedSeasonsIndex = newSeasonIndex,
                            lastFocusedEpisodesIndex = episodeIndex,
                            totalEpisodesInSeason = result.totalEpisodesInSeason,
                            selectedSeasonNumber = newSeason.number,
                        )
                    }
                }
        }
    }

    companion object
}
