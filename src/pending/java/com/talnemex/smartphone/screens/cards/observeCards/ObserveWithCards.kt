/*
 * Builds a stream of display-ready card pages for one kind of card list, read in chunks from a
 * repository chosen by the card type. observeCards combines the user profile with a refresh signal
 * for that type and turns each pair into an Init, Reload or Reuse command. Each command creates or
 * keeps the chunked list stored in observeItems, which handleScrollNearToEnd also uses to load
 * more. Each list state is then refreshed around the visible index range by the CardsUpdater and
 * mapped to CardItem with the layout config for the cards context.
 */
package com.talnemex.smartphone.screens.cards.observeCards

import com.talnemex.common.api.UserInfo
import com.talnemex.common.configs.ConfigRepository
import com.talnemex.common.content.CachedCardsRepository
import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.CardsType
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.DataStatus
import com.talnemex.common.content.GetDataStatus
import com.talnemex.common.content.ObserveItemsListStateWithInitialChunks
import com.talnemex.common.content.actors.PersonRepository
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.content.cards.CardsParams
import com.talnemex.common.content.cards.CardsUpdater
import com.talnemex.common.content.cards.DisplayedListState
import com.talnemex.common.content.continuewatching.ContinueWatchingRepository
import com.talnemex.common.content.favorites.FavoritesManager
import com.talnemex.common.content.favorites.FavoritesRepository
import com.talnemex.common.content.products.ProductsRepository
import com.talnemex.common.content.recommendations.ContentRecommendationsRepository
import com.talnemex.common.content.recommendations.RecommendationsRepository
import com.talnemex.common.content.stream.cases.ObserveFocusedOrRandomPreviewStream
import com.talnemex.common.content.watchprogress.WatchProgressChangedTimeState
import com.talnemex.common.users.profiles.items.ProfileItem
import com.talnemex.common.utils.FlowFactory
import com.talnemex.utils.Log
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart
import pe.CardsArgs
import pe.CardsPage
import qe.ScrollNearEndListener
import toothpick.Scope
import java.io.Serializable

class ObserveWithCards(
    scope: Scope,
    private val cardsType: CardsType,
    private val contentTypes: List<ContentType>,
    private val cardsContext: CardsContext,
    private val typeParam: String? = null,
    private val displayedListState: DisplayedListState,
) : ScrollNearEndListener {
    /**
     * The repository is fixed once per instance; the when has no else branch, so each CardsType
     * subtype needs its own repository branch here.
     */
    private val cachedCardsRepository: CachedCardsRepository = when (cardsType) {
        is CardsType.UserBased.ContinueWatching -> scope.getInstance(ContinueWatchingRepository::class.java, null)
        is CardsType.UserBased.Favourites -> scope.getInstance(FavoritesRepository::class.java, null)
        is CardsType.UserBased.Recommendations -> scope.getInstance(RecommendationsRepository::class.java, null)
        is CardsType.ContentRecommendations -> scope.getInstance(ContentRecommendationsRepository::class.java, null)
        is CardsType.ProductCards -> scope.getInstance(ProductsRepository::class.java, null)
        is CardsType.PersonCards -> scope.getInstance(PersonRepository::class.java, null)
    }
    /**
     * Lazy, so FavoritesManager is only taken from the scope when the Favourites refresh signal is
     * first built.
     */
    private val favoritesManagerLazy = lazy { scope.getInstance(FavoritesManager::class.java, null) }
    /**
     * The updater gets its preview stream once, at construction, bound to the same
     * displayedListState that drives the visible range below.
     */
    private val cardsUpdater = scope.getInstance(CardsUpdater::class.java, null).apply {
        setObservePreviewItem(
            ObserveFocusedOrRandomPreviewStream(
                displayedListState = displayedListState,
                scope = scope
            )
        )
    }
    /**
     * Resolved once and shared by every CardItem.fromInfo call in observeCards.
     */
    private val layoutSettings = scope.getInstance(ConfigRepository::class.java, null)
        .getLayoutConfigs()
        .getConfig(cardsContext)

    /**
     * The list that is currently live; null until the first command, then replaced on Init and
     * Reload and kept on Reuse.
     */
    private var observeItems: ObserveItemsListStateWithInitialChunks<CardsParams, CardInfo>? =
        null

    /**
     * Both trackers are called with every combined value, and the DataStatus they return picks the
     * command in observeCards.
     */
    private val profileStatus = GetDataStatus<ProfileItem?>()
    private val lastRequestStatus = GetDataStatus<Serializable>()

    /**
     * Does nothing while no list has been created yet.
     */
    override fun handleScrollNearToEnd() {
        observeItems?.handleScrollNearToEnd()
    }

    /**
     * Chunk params add chunk times limit to the default offset, e.g. offset 0 and limit 20 give
     * offset 40 for chunk 2. The count is raised to at least 1, so a Reload with no loaded chunks
     * still loads one. For user-based cards the userId is read from the profile when the list is
     * created, so a later profile change only takes effect through a new list.
     */
    private fun createObserveItemsList(initialChunksCount: Int): ObserveItemsListStateWithInitialChunks<CardsParams, CardInfo> =
        ObserveItemsListStateWithInitialChunks(
            loadChunk = { params ->
                runCatching { cachedCardsRepository.getCardsChunk(params) }.getOrElse {
                    // Cancellation is rethrown so flatMapLatest can stop a replaced list; other
                    // failures are logged and become an empty chunk, so one failed chunk does not
                    // end the stream.
                    if (it is CancellationException) throw it
                    Log.d(this, it)
                    CardsArgs.emptyChunk()
                }
            },
            defaultParams = CardsParams.ParamsForType(
                cardsType = cardsType,
                type = typeParam,
                contentType = contentTypes,
                userId = if (cardsType is CardsType.UserBased) UserInfo.profileFlow.value?.id else ""
            ),
            copyParamsToChunk = { params, chunk -> params.copyWithOffset(params.pagination.offset + chunk * params.pagination.limit) },
            initialChunksCount = initialChunksCount.coerceAtLeast(1)
        )

    private fun getFavoritesManager() = favoritesManagerLazy.value

    /**
     * Only ContinueWatching and Favourites have a changing signal; other types get one constant
     * value, so they never reach Reload through the signal.
     */
    private fun observeRefreshSignal(): StateFlow<Serializable> {
        return when (cardsType) {
            is CardsType.UserBased.ContinueWatching -> WatchProgressChangedTimeState.observe()
            is CardsType.UserBased.Favourites -> getFavoritesManager().observeLastTimeRequestToServerCompleted()
            else -> FlowFactory.just(0L)
        }
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    fun observeCards(): Flow<CardsPage<CardItem>> =
        combine(
            UserInfo.profileFlow,
            observeRefreshSignal()
        ) { profile, should ->
            val profileDataStatus = profileStatus(profile)
            // The signal's status is checked first, so its INIT status wins even if the profile
            // reports CHANGED at the same time.
            val lastRequestDataStatus = lastRequestStatus(should)
            when {
                lastRequestDataStatus == DataStatus.INIT -> CardsCommand.Init
                profileDataStatus == DataStatus.CHANGED || lastRequestDataStatus == DataStatus.CHANGED -> CardsCommand.Reload
                else -> CardsCommand.Reuse
            }
        }
            .flatMapLatest { command ->
                val list = when (command) {
                    // Init and Reuse without a current list both start over with a single chunk.
                    CardsCommand.Init -> createObserveItemsList(1)
                    CardsCommand.Reuse -> observeItems ?: createObserveItemsList(1)
                    // A Reload keeps the amount already loaded: a list that had loaded 3 chunks is
                    // rebuilt with 3 initial chunks.
                    CardsCommand.Reload -> createObserveItemsList(observeItems?.loadedChunks ?: 0)
                }.also {
                    // Stored before collection starts, so handleScrollNearToEnd reaches the new
                    // list.
                    observeItems = it
                }
                // Skip empty pages that still wait for more items
                list().filter { !(it.hasNext && it.items.isEmpty()) }.onStart {
                    // On first load show cached cards until the network answers
                    if (list.hasCachedItems() || command != CardsCommand.Init) return@onStart
                    emit(cachedCardsRepository.getCachedListStateOrEmpty(list.firstNextChunkParams))
                }
            }
            .flatMapLatest {
                // Each list state is updated again whenever the visible range changes;
                // flatMapLatest cancels the update for the previous range or state.
                displayedListState.visibleIndexRangeFlow.flatMapLatest { visibleRange ->
                    cardsUpdater.updateListStateNearVisibleRange(
                        state = it,
                        visibilityRange = visibleRange,
                        cardsContext = cardsContext
                    )
                }
                    .mapLatest { page ->
                        CardsPage(page.items.map { item -> CardItem.fromInfo(item, layoutSettings) }, page.hasNext)
                    }
            }.catch {
                // After any upstream error one empty page is emitted and the stream completes.
                Log.d(this, it)
                emit(CardsPage.empty())
            }

    /**
     * The commands decide whether observeCards keeps the current list or builds a new one, and how
     * many chunks a new list loads first.
     */
    private enum class CardsCommand {
        Init, Reload, Reuse
    }
}
