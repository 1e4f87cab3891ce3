/*
 * Produces a stream of card list states for one card type. Each time the profile or a per-type
 * change timestamp emits, it decides whether to start, reload or reuse a paged loader. It then
 * refreshes the cards near the visible range and maps them to display items. The loader is either
 * stored in a field or passed to a callback, and scroll-to-end requests reach only the loader held
 * in the field. Any error in the pipeline turns into one empty list state.
 */
package by.a1.common.features.cards

import by.a1.common.R
import by.a1.common.api.UserInfo
import by.a1.common.configs.ConfigRepository
import by.a1.common.content.CachedCardsRepository
import by.a1.common.content.CardsContext
import by.a1.common.content.CardsType
import by.a1.common.content.ContentType
import by.a1.common.content.DataStatus
import by.a1.common.content.GetDataStatus
import by.a1.common.content.actors.PersonRepository
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.cards.CardItem
import by.a1.common.content.cards.CardsParams
import by.a1.common.content.cards.CardsUpdater
import by.a1.common.content.cards.DisplayedListState
import by.a1.common.content.continuewatching.ContinueWatchingRepository
import by.a1.common.content.favorites.FavoritesManager
import by.a1.common.content.favorites.FavoritesRepository
import by.a1.common.content.products.ProductsRepository
import by.a1.common.content.recommendations.ContentRecommendationsRepository
import by.a1.common.content.recommendations.ContentRecommentadionsBeltaRepository
import by.a1.common.content.recommendations.RecommendationsRepository
import by.a1.common.content.series.EpisodesRepository
import by.a1.common.content.stream.cases.ObserveFocusedOrRandomPreviewStream
import by.a1.common.content.watchprogress.WatchProgressChangedTimeState

import com.talnemex.incremental.list.ItemsListState
import com.talnemex.incremental.list.emptyChunk
import com.talnemex.incremental.list.interactors.ObserveItemsListStateLoading
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd
import com.talnemex.kotlin.extensions.coroutine.stateFlow
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.utils.Log

import java.io.Serializable

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.transformLatest

import toothpick.Scope

/**
 * When `onItemsListStateChanged` is given, loaders created by `invoke` go to it instead of
 * replacing `observeItemsListStateLoading`.
 */
class ObserveWithCards(
    scope: Scope,
    private val type: CardsType,
    private val contentTypes: List<ContentType>,
    private val cardsContext: CardsContext,
    private val recommendationContext: String? = null,
    private val displayedListState: DisplayedListState,
    private var observeItemsListStateLoading: ObserveItemsListStateLoading<CardsParams, CardInfo>? = null,
    private val onItemsListStateChanged: ((ObserveItemsListStateLoading<CardsParams, CardInfo>) -> Unit)? = null
) : CanHandleScrollNearToEnd {

    /**
     * The command chosen for each combined emission of the profile and the change timestamp.
     */
    private enum class CardsCommand {
        Init,
        Reload,
        Reuse
    }

    /**
     * The repository is chosen once, at construction. For ContentRecommendations, a boolean
     * resource picks between two repositories.
     */
    private val cardsRepository: CachedCardsRepository = when (type) {
        is CardsType.UserBased.ContinueWatching -> scope.getInstance(ContinueWatchingRepository::class.java)
        is CardsType.UserBased.Favourites -> scope.getInstance(FavoritesRepository::class.java)
        is CardsType.UserBased.Recommendations -> scope.getInstance(RecommendationsRepository::class.java)
        is CardsType.ContentRecommendations ->
            if (ApplicationBase.instance.resources.getBoolean(R.bool.change_recommendation_content)) {
                scope.getInstance(ContentRecommentadionsBeltaRepository::class.java)
            } else {
                scope.getInstance(ContentRecommendationsRepository::class.java)
            }
        is CardsType.ProductCards -> scope.getInstance(ProductsRepository::class.java)
        is CardsType.PersonCards -> scope.getInstance(PersonRepository::class.java)
        is CardsType.EpisodeCards -> scope.getInstance(EpisodesRepository::class.java)
    }

    /**
     * Lazy, so it is resolved only on first use. In the code shown, that happens only for the
     * Favourites type.
     */
    private val favoritesManager: FavoritesManager by lazy { scope.getInstance(FavoritesManager::class.java) }
    /**
     * The preview observer is set on the updater when the updater is created, and it is bound to
     * this list's displayed state.
     */
    private val cardsUpdater: CardsUpdater =
        scope.getInstance(CardsUpdater::class.java).apply {
            observePreviewItem = ObserveFocusedOrRandomPreviewStream(scope, displayedListState)
        }

    /**
     * Resolved once for this cards context. It is used when mapping each CardInfo to a CardItem.
     */
    private val layoutType = scope.getInstance(ConfigRepository::class.java).layoutConfigs.getConfig(cardsContext)

    /**
     * Each input has its own status tracker, so a profile change and a timestamp change are judged
     * separately.
     */
    private val getProfileChangedStatus = GetDataStatus()
    private val getCardsChangedByUserStatus = GetDataStatus()

    /**
     * Every stage uses the latest-value operators. A new command cancels the old loader's stream,
     * and a new list state or visible range cancels the previous update of cards near the visible
     * range.
     */
    operator fun invoke(): Flow<ItemsListState<CardItem>> =
        combine(
            UserInfo.profileFlow,
            getCardsChangedByUserTimeFlow()
        ) { currentProfile, currentCardsRequestLastTimeCompleted ->
            val profileDataStatus = getProfileChangedStatus.invoke(currentProfile)
            val cardsRequestLastTimeCompletedDataStatus =
                getCardsChangedByUserStatus.invoke(currentCardsRequestLastTimeCompleted)

            // The order of these branches matters. An INIT timestamp status always yields Init,
            // even if the profile also changed. A changed profile or a changed timestamp gives
            // Reload. If both changed at once, the result is still one Reload.
            when {
                cardsRequestLastTimeCompletedDataStatus == DataStatus.INIT -> CardsCommand.Init
                profileDataStatus == DataStatus.CHANGED -> CardsCommand.Reload
                cardsRequestLastTimeCompletedDataStatus == DataStatus.CHANGED -> CardsCommand.Reload
                else -> CardsCommand.Reuse
            }
        }
            .transformLatest { action ->
                val observeItemsListStateLoading = when (action) {
                    // Init and Reload always start a fresh loader with the current profile id,
                    // dropping the paging state of any earlier loader.
                    CardsCommand.Init, CardsCommand.Reload -> createObserveItemsList()
                    // Reuse keeps the stored loader and its loaded pages. It creates a new loader
                    // only when none is stored.
                    CardsCommand.Reuse -> this@ObserveWithCards.observeItemsListStateLoading
                        ?: createObserveItemsList()
                }
                // When a callback is present, its call returns Unit, so `run` is skipped and the
                // field is left unchanged. Without a callback, the new loader is stored so that
                // handleScrollNearToEnd can reach it.
                onItemsListStateChanged?.invoke(observeItemsListStateLoading)
                    ?: run { this@ObserveWithCards.observeItemsListStateLoading = observeItemsListStateLoading }
                // Skip states that are still loading and have nothing to show yet
                emitAll(observeItemsListStateLoading().filter { !it.isLoading || it.items.isNotEmpty() })
            }.transformLatest { state ->
                emitAll(
                    displayedListState.visibleIndexRangeFlow
                        .transformLatest { visibleRangeRange ->
                            emitAll(
                                cardsUpdater.updateListStateNearVisibleRange(
                                    state,
                                    visibleRangeRange,
                                    cardsContext
                                )
                            )
                        }.mapLatest {
                            // The loading flag is carried over as is, and each card is built with
                            // the same layout config.
                            ItemsListState(
                                items = it.items.map { cardInfo -> CardItem.fromInfo(cardInfo, layoutType) },
                                isLoading = it.isLoading
                            )
                        }
                )
            }.catch {
                // This catches failures from every upstream stage. After the empty state is
                // emitted, the flow completes, so later profile or timestamp changes are no longer
                // observed.
                Log.e(this, it)
                emit(ItemsListState.empty())
            }

    /**
     * Does nothing while no loader is stored in the field.
     */
    override fun handleScrollNearToEnd() {
        observeItemsListStateLoading?.handleScrollNearToEnd()
    }


    /**
     * Types with no change timestamp get a constant 0L flow. It emits once, so combine can still
     * fire on profile changes, while the timestamp status stays unchanged after its first value.
     */
    private fun getCardsChangedByUserTimeFlow(): StateFlow<Serializable?> = when (type) {
        is CardsType.UserBased.ContinueWatching -> WatchProgressChangedTimeState.observe()
        is CardsType.UserBased.Favourites -> favoritesManager.observeLastTimeRequestToServerCompleted()
        else -> stateFlow(0L)
    }

    private fun createObserveItemsList(): ObserveItemsListStateLoading<CardsParams, CardInfo> {
        // For user-based types, the id comes from the current profile and is null when no profile
        // is set. Other types pass an empty string.
        val userId = when (type) {
            is CardsType.UserBased -> UserInfo.profileFlow.value?.id
            else -> ""
        }
        // The fetch lambda takes the chunk parameters supplied by the loader, starting from the
        // params built below.
        return ObserveItemsListStateLoading({
            // Any failure while fetching a chunk becomes an empty chunk, so a failed page does not
            // end the flow. A cancellation is rethrown, not turned into a chunk.
            runCatching {
                cardsRepository.getCardsChunk(it)
            }.getOrElse { if (it is CancellationException) throw it else emptyChunk() }
        }, CardsParams.ParamsForType(type, recommendationContext, contentTypes, profileId = userId))
    }

}
