/*
 * Builds a flow of list states for the cards inside a collection. It creates or reuses a
 * paginating loader keyed on the current filters, which fetches chunks from the repository, and
 * drops loading states that carry no items. Each state the loader emits is re-emitted through the
 * updater for every visible index range, and transformLatest cancels the work for a stale state or
 * range. The loader is stored in a field unless a callback is supplied, and scroll-near-end events
 * go to the stored loader, if there is one.
 */
package by.a1.common.content.cards.cases

import by.a1.common.api.PaginationParams
import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import by.a1.common.content.CardsContext
import by.a1.common.content.cards.CardInfo
import by.a1.common.content.cards.CardsParams
import by.a1.common.content.cards.CardsRepository
import by.a1.common.content.cards.CardsUpdater
import by.a1.common.content.filters.items.CollectionFiltersItem
import by.a1.common.content.stream.ObservePreviewItemInterface
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.incremental.list.interactors.ObserveItemsListStateLoading
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.transformLatest
import kotlin.ranges.IntRange
import toothpick.Scope
import toothpick.ktp.extension.getInstance

/**
 * UseCase, который наблюдает и обновляет карточки, которые находятся внутри коллекции.
 */
class ObserveCardsForCollection(
    scope: Scope,
    private val firstParams: PaginationParams,
    internal val cardsContext: CardsContext.CollectionId,
    internal val visibleIndexRangeFlow: Flow<IntRange>,
    private var observeItemsListStateLoading: ObserveItemsListStateLoading<CardsParams, CardInfo>? = null,
    observePreviewItem: ObservePreviewItemInterface,
    private val onItemsListStateChanged: ((ObserveItemsListStateLoading<CardsParams, CardInfo>) -> Unit)? = null,
) : CanHandleScrollNearToEnd {

    /**
     * Filters that the current loader was built with; when they change, the loader is discarded so
     * pagination restarts with the new API params.
     */
    private var lastFilters: CollectionFiltersItem? = null

    private val cardsRepository: CardsRepository by lazy {
        scope.getInstance<CardsRepository>()
    }
    /**
     * Created eagerly, unlike the lazy repository and user lookups, so the preview observer is
     * attached at construction.
     */
    internal val cardsUpdater =
        scope.getInstance<CardsUpdater>().apply { this.observePreviewItem = observePreviewItem }

    private val userUseCase: UserUseCase by lazy {
        scope.getInstance<UserUseCase>()
    }

    /**
     * Обрабатывает событие приближения к концу списка.
     */
    override fun handleScrollNearToEnd() {
        // Does nothing while no loader is stored, for example before the first invoke.
        observeItemsListStateLoading?.handleScrollNearToEnd()
    }

    /**
     * Выполняет основную логику UseCase.
     *
     * @param lastFilters Фильтры.
     * @return Flow с состоянием списка.
     */
    operator fun invoke(lastFilters: CollectionFiltersItem? = null): Flow<ItemsListState<CardInfo>> {
        // Compared by equality, and null equals null, so repeated calls with the same filters keep
        // the already loaded pages.
        if (this.lastFilters != lastFilters) {
            this.lastFilters = lastFilters
            observeItemsListStateLoading = null
        }
        // A new loader's first params combine the collection id, the filter params (empty without
        // filters), the first page and the current profile id, which may be null.
        val listStateLoading =
            observeItemsListStateLoading ?: ObserveItemsListStateLoading<CardsParams, CardInfo>(
                { params -> cardsRepository.getCardsChunk(params) },
                CardsParams.ParamsForCollection(
                    cardsContext.value,
                    lastFilters?.buildApiParams().orEmpty(),
                    firstParams,
                    userUseCase.getCurrentProfile()?.id
                )
            ).also { newListStateLoading ->
                onItemsListStateChanged?.invoke(newListStateLoading)
                    ?: run {
                        // Runs only when no callback is given: the callback's Unit result is
                        // non-null, so the elvis branch is skipped when a callback exists.
                        observeItemsListStateLoading = newListStateLoading
                    }
            }
        // For example, a state with isLoading true and no items is dropped, while a finished state
        // with no items still passes.
        val preResult = listStateLoading()
            .filter { listState ->
                !listState.isLoading || listState.items.isNotEmpty() // если у списка нет элементов то не выпускать его в список
            }
            .onStart {
                // The cached state is emitted ahead of the loader's states only when it has no cached items.
                if (!listStateLoading.hasCachedItems())
                    emit(cardsRepository.getCachedListStateOrEmpty(listStateLoading.firstNextChunkParams))
            }
            .transformLatest { listState ->
                emitAll(visibleIndexRangeFlow.transformLatest { indexRange ->
                    emitAll(
                        cardsUpdater.updateListStateNearVisibleRange(
                            listState,
                            indexRange,
                            cardsContext = cardsContext
                        )
                    )
                })
            }
        return preResult
    }
}
