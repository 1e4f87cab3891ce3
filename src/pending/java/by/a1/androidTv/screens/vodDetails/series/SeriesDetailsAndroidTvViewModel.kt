/*
 * Android TV series details view model that loads a season's episodes page by page. The loading
 * flow combines the base page flow with the selected season and the episode offset. Once
 * recommendations and extra videos are loaded, it requests the selected season's episodes, and
 * every non-empty result updates the shared pagination state. That state is the accumulated screen
 * state, the remembered season total and the loading flags. loadMoreEpisodes advances the offset
 * to trigger the next page, and resetPagination returns everything to the first page.
 */
package by.a1.androidTv.screens.vodDetails.series

import by.a1.common.api.meta.Pagination
import by.a1.common.belta.BeltaConfig
import by.a1.common.content.ContentIdentity
import by.a1.common.content.series.ObserveSeriesDetails
import by.a1.common.content.series.SeriesDetailsScreenState
import by.a1.common.features.contentDetails.series.SeriesDetailsViewModel
import by.a1.common.payments.products.items.PromoCodeItem
import by.a1.common.ui.pagestate.PageStateHandler
import by.a1.common.utils.LoadingOrContent
import com.talnemex.utils.LogTv
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.flow.transformLatest
import toothpick.Scope
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

class SeriesDetailsAndroidTvViewModel(
    scope: Scope = KTP.openRootScope().openSubScope(SeriesDetailsAndroidTvViewModel::class),
    contentIdentity: ContentIdentity,
    autoplay: Boolean,
    promoCodeItem: PromoCodeItem? = null,
    loadSeriesWithEpisodes: Boolean = false,
) : SeriesDetailsViewModel(scope, contentIdentity, autoplay, promoCodeItem, loadSeriesWithEpisodes) {

    /**
     * Index into item.seasons. Changing it re-runs the combine below with whatever offset is
     * current.
     */
    val selectedSeasonIndex = MutableStateFlow(0)

    private val observeSeriesDetails = (scope.getInstance<ObserveSeriesDetails>())

    /**
     * Offsets grow by this step: 0, then 50, then 100.
     */
    private val episodesPageSize = 50
    private val currentEpisodesOffset = MutableStateFlow(0)
    /**
     * Blocks repeated requests. loadMoreEpisodes sets it and onEach clears it after the next
     * emitted result.
     */
    private val isLoadingMoreEpisodes = MutableStateFlow(false)
    val hasMoreEpisodes = MutableStateFlow(false)

    /**
     * Kept separately because a later result may report a total of 0, which would otherwise make
     * hasMoreEpisodes false too early.
     */
    private var totalEpisodesInCurrentSeason: Int = 0

    private fun loadSeriesPageFlow(): Flow<SeriesDetailsScreenState> {
        return combine(
            getLoadPageFlow(),
            selectedSeasonIndex,
            currentEpisodesOffset
        ) { data, seasonIndex, offset ->
            LogTv.d("SeriesPagination", "combine: seasonIndex=$seasonIndex, offset=$offset, accumulated=${accumulatedState != null}")
            // transformLatest cancels an in-flight episode load whenever any of the three inputs
            // changes.
            Triple(data, seasonIndex, offset)
        }.transformLatest { (data, seasonIndex, offset) ->
            emitAll(
                if (data.recommendationBlock is LoadingOrContent.Content && data.vodExtraInfo.extraVideos is LoadingOrContent.Content) {
                    // Under Belta, paging is fixed to 13 episodes from offset 0. hasMoreEpisodes
                    // is never updated there, so loadMoreEpisodes does nothing.
                    val pagination = if (BeltaConfig.isBelta()) {
                        Pagination(size = 13, offset = 0)
                    } else {
                        Pagination(size = episodesPageSize, offset = offset)
                    }
                    // Если догружаем (offset > 0) — переиспользуем накопленное состояние.
                    // При первичной загрузке (offset=0) берём только что полученные данные
                    val seasonsToUse = if (offset > 0 && accumulatedState != null) {
                        accumulatedState!!
                    } else {
                        data
                    }
                    // A seasonIndex outside seasons throws here, and retryWhen does not retry that
                    // error.
                    observeSeriesDetails.loadEpisodesForSeason(seasonsToUse, seasonsToUse.item.seasons[seasonIndex].id, pagination)
                } else {
                    flowOf(data)
                }
            )
        }.retryWhen { cause, _ ->
            LogTv.e("SeriesGet", "error load series  => ${cause.message}")
            // Retries without limit only on NoSuchElementException. Any other error ends the flow.
            cause is NoSuchElementException
        }.filter { it.item.episodes.isNotEmpty() }
            .onEach { data ->
                accumulatedState = data
                // Fallback target for nextContentIdentity when the content has no next episode id.
                firstEpisodeIdentity = data.item.episodes.first().identity
                // Reads the live selectedSeasonIndex rather than the index carried by this
                // emission.
                val season = data.item.seasons.getOrNull(selectedSeasonIndex.value)
                if (season != null && !BeltaConfig.isBelta()) {
                    // Example: 50 episodes loaded with a total of 120 gives true. After two more
                    // pages, 120 of 120 gives false.
                    val episodesCount = season.episodes.size

                    // Запоминаем общее количество эпизодов в сезоне, когда оно известно (total > 0)
                    // Затем используем сохраненное значение для корректного расчёта hasMoreEpisodes
                    if (data.totalEpisodesInSeason > 0) {
                        totalEpisodesInCurrentSeason = data.totalEpisodesInSeason
                    }

                    // Есть ещё эпизоды для догрузки, если загружено меньше общего количества
                    hasMoreEpisodes.value = episodesCount < totalEpisodesInCurrentSeason
                }
                // Cleared even under Belta and even when the season lookup above fails.
                isLoadingMoreEpisodes.value = false
            }
    }

    /**
     * Only the offset changes here. The combine above picks it up and loads the next page into the
     * accumulated state.
     */
    fun loadMoreEpisodes() {
        if (!isLoadingMoreEpisodes.value && hasMoreEpisodes.value && !BeltaConfig.isBelta()) {
            isLoadingMoreEpisodes.value = true
            val newOffset = currentEpisodesOffset.value + episodesPageSize
            currentEpisodesOffset.value = newOffset
        }
    }

    /**
     * Setting the offset to 0 re-triggers loading. Because accumulatedState is cleared, the
     * freshly loaded data is used instead of older pages.
     */
    fun resetPagination() {
        currentEpisodesOffset.value = 0
        hasMoreEpisodes.value = false
        isLoadingMoreEpisodes.value = false
        totalEpisodesInCurrentSeason = 0
        accumulatedState = null
    }

    private var accumulatedState: SeriesDetailsScreenState? = null

    private var firstEpisodeIdentity: ContentIdentity? = null

    override val stateHandler: PageStateHandler<SeriesDetailsScreenState> =
        PageStateHandler(
            loadSeriesPageFlow()
        )

    /**
     * Prefers the next episode id from the current content, then the first loaded episode, then
     * the screen's own identity.
     */
    override fun nextContentIdentity(): ContentIdentity {
        val specificEpisodeId = stateHandler.content?.item?.nextEpisodeId?.let { id ->  ContentIdentity.episode(id) }
        if (specificEpisodeId != null) {
            return specificEpisodeId
        }
        return firstEpisodeIdentity ?: contentIdentity
    }

}
