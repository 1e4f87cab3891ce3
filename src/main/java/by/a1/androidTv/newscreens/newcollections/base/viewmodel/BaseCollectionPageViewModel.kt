package by.a1.androidTv.newscreens.newcollections.base.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.androidTv.newscreens.helper.CardTickerManager
import by.a1.androidTv.newscreens.helper.CutoutImageHelper
import by.a1.androidTv.newscreens.helper.isLowRamDevice
import by.a1.androidTv.newscreens.helper.MemoryUsageLogger
import by.a1.androidTv.newscreens.helper.WindowedGridPagingHelper
import by.a1.androidTv.newscreens.helper.manager.notification.GlobalNotificationManager
import by.a1.androidTv.newscreens.helper.manager.notification.GlobalNotificationUi
import by.a1.androidTv.newscreens.helper.manager.notification.NotificationType
import by.a1.androidTv.newscreens.newcollections.base.data.BaseCollectionFiltersUiState
import by.a1.androidTv.newscreens.newcollections.base.data.BaseCollectionPageState
import by.a1.androidTv.newscreens.tv.data.TvManagerAllIdData
import by.a1.androidTv.newscreens.tv.helper.TvGroupManager
import by.a1.common.TvApplication
import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.cleanarchitecture.domain.model.card.ModificationCardItemType
import by.a1.common.cleanarchitecture.domain.model.rating.RatingItem
import by.a1.common.cleanarchitecture.domain.usecase.card.CardsUseCase
import by.a1.common.cleanarchitecture.domain.usecase.configs.ConfigUseCase
import by.a1.common.content.CardsContext
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.cardCollection.CardLayoutType
import by.a1.common.content.filters.items.CollectionFilter
import by.a1.common.content.filters.items.CollectionFiltersItem
import by.a1.common.helpers.time.Ntp
import by.a1.datastore.repository.AppPreferences
import com.talnemex.kotlin.extensions.coroutine.createStateFlow
import com.talnemex.kotlin.extensions.coroutine.launchIO
import com.talnemex.utils.LogTv
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import toothpick.Scope
import toothpick.ktp.KTP
import toothpick.ktp.extension.getInstance

/**
 * Базовый ViewModel для страниц-коллекций.
 *
 * Содержит общую логику:
 *  - DI-зависимости и общие StateFlow страницы
 *  - оконную пагинацию: onNearEndReached / onNearStartReached / trimWindowAroundFocusedCard /
 *    updatePagingWindow
 *  - обработку фильтров: onFilterItemChanged / applyFiltersItem /
 *    selectedQuickFilter / applyCleanFilters / updateFilterIndex
 *  - управление фокусом: onCardFocused / onCardScrolled / onCardSelected / onFocusedIndexChanged /
 *    onVisibleIndicesChanged
 *  - управление тикером: cardTickerManager.start() / cancelJob()
 *  - логирование памяти: logPagingState
 *  - первичную загрузку с повторными попытками (до 3 попыток)
 *
 * Каждый конкретный ViewModel должен реализовать:
 *  1. [createInitialState] - начальное состояние страницы
 *  2. [fetchInitialCards]  - первичная загрузка данных
 *  3. [fetchCards]         - загрузка страницы карточек
 * и при необходимости переопределить [mergeCardItem].
 */
abstract class BaseCollectionPageViewModel<T : BaseCollectionPageState<T>> : ViewModel() {

    // ── Dependency Injection ──────────────────────────────────────────────────

    private val diScope: Scope = KTP.openRootScope()

    private val configUseCase: ConfigUseCase by lazy { diScope.getInstance() }
    val cardsUseCase: CardsUseCase by lazy { diScope.getInstance() }
    private val tvGroupManager: TvGroupManager by lazy { diScope.getInstance() }
    private val appPreferences: AppPreferences by lazy { diScope.getInstance() }
    private val notificationManager: GlobalNotificationManager by lazy { diScope.getInstance() }

    // ── Общие состояния ───────────────────────────────────────────────────────

    val pageState = createStateFlow(createInitialState())
    val focusedIndex = createStateFlow(0)
    val windowStart = createStateFlow(0)
    val nextPageLoading = createStateFlow(false)
    val filtersUiState = createStateFlow(BaseCollectionFiltersUiState())
    val filtersEnabled = createStateFlow(false)

    // ── Вспомогательный helper для пагинации ─────────────────────────────────

    private val application = TvApplication.instance
    /**
     * Kept lazy because pageSize is declared below it. Kotlin runs property initializers in
     * declaration order, so an eager WindowedGridPagingHelper(pageSize) would see 0 here. Lazy
     * defers the read until first use, after pageSize is set.
     */
    val pagingHelper by lazy { WindowedGridPagingHelper(pageSize) }
    /**
     * Reading pageSize resolves configUseCase during construction, so the DI root scope must
     * already provide ConfigUseCase.
     */
    val pageSize: Int = configUseCase.androidConfig.collectionPaginationLoadingLimit

    // ── Общие job'ы ─────────────────────────────────────────────────────────

    private var pagingJob: Job? = null
    private var trimJob: Job? = null

    // ── Состояние фильтров ───────────────────────────────────────────────────
    //
    // hadActiveFilters — были ли выбраны фильтры при предыдущем обновлении,
    // cleanFilterPending — выполняется очистка фильтров.

    private var hadActiveFilters = false
    private var cleanFilterPending = false

    // ── Card layout type ──────────────────────────────────────────────────────
    //
    // Вычисляется из первой загруженной карточки.

    private var cardLayoutType: CardLayoutType? = null

    // ── Card ticker ─────────────────────────────────────────────────────────
    //
    // Управляет тиком таймеров для карточек с программными событиями

    val cardTickerManager = CardTickerManager(viewModelScope)

    // ── Low RAM detection ─────────────────────────────────────────────────────

    private val lowRamDevice = createStateFlow(false)

    init {
        // Начальные значения флагов
        // Evaluated once per ViewModel instance.
        lowRamDevice.value = isLowRamDevice()

        // Подпишемся на обновления фильтров

        viewModelScope.launch {
            // This collector runs for every pageState emission, including card-only updates, not
            // just filter changes. onFilterItemChanged therefore only moves the index when the
            // clear button appears or disappears. Repeated emissions with the same selection fall
            // to its else branch and keep the index.
            pageState.collectLatest { onFilterItemChanged(it.filters) }
        }

        // Первичная загрузка контента с повторными попытками при ошибке

        loadInitialContent()
    }

    // ── Фабрики начального состояния ─────────────────────────────────────────

    /**
     * Создаёт начальное состояние страницы.
     * Конкретный VM должен вернуть правильную подтипизированную версию [T].
     */
    abstract fun createInitialState(): T

    // ── Смежные методы ─────────────────────────────────────────────────────

    /**
     * Возвращает тип layout-а карточек, найденный в первой карточке.
     * Fallback — [CardLayoutType.VERTICAL].
     */
    fun getLayoutTypeOrDefault(): CardLayoutType = cardLayoutType ?: CardLayoutType.VERTICAL

    /**
     * Загружает страницу карточек, запоминает тип layout-а и запрашивает мутации
     * для карточек программных событий.
     */
    suspend fun loadCardsWithMutations(
        offset: Int,
        limit: Int
    ): List<CardItem> {
        val cards = fetchCards(offset, limit)

        // ── Capture layout type from first card ──

        if (cardLayoutType == null) {
            // Set from the first non-empty page only. An empty first page leaves it null, so a
            // later page can still set it.
            cardLayoutType = cards.firstOrNull()?.layoutType
        }

        // ── Bulk metadata fetching for mutations ──

        val mutationCardIds = cards
            .filter { it.contentIdentity.type == ContentType.PROGRAM_EVENTS }
            .map { it.id }
        if (mutationCardIds.isNotEmpty()) {
            // Not awaited. The cards are returned at once and enriched in place when the mutations
            // arrive.
            getMutationsCardsForProgramEvents(mutationCardIds)
        }

        return cards
    }

    /**
     * Универсальный метод мерджа мутаций для любого набора cardId
     */
    fun getMutationsCardsForProgramEvents(cardIds: List<String>) {
        viewModelScope.launchIO {
            val currentTime = Ntp.getOrCreate(application).getCurrentTime()
            // toSet drops duplicate ids before the request.
            val mutations = cardsUseCase.loadTvCardMutations(cardIds.toSet(), currentTime, CardsContext.Screen("programEvents"))

            // ── Early return: if no mutations received, skip the expensive update ──

            if (mutations.isEmpty()) return@launchIO

            // If the response repeats an id, associateBy keeps the last entry for it.
            val mutationsMap = mutations.associateBy { it.id }

            // Only cards present in pageState when this update runs are enriched. This runs in its
            // own coroutine after loadCardsWithMutations returns. Mutations for ids no longer, or
            // not yet, in the list are dropped.
            pageState.update { state ->
                val enrichedCards = state.cards.map { cached ->
                    val mutated = mutationsMap[cached.id]
                    if (mutated != null) mergeCardItem(cached, mutated) else cached
                }
                state.withCards(enrichedCards, state.hasMore)
            }
        }
    }

    // ── Абстрактные методы, реализуются в конкретном ViewModel ────────────────

    /**
     * Загружает следующий пакет карточек.
     * @param offset базовый offset (начало страницы)
     * @param limit  размер страницы
     */
    abstract suspend fun fetchCards(offset: Int, limit: Int): List<CardItem>

    /**
     * Выполняет начальную загрузку — формирует стартовый список.
     * Вызывается из [loadInitialContent] с механикой retry.
     */
    abstract suspend fun fetchInitialCards()

    /**
     * Объединяет существующую версию карточки с обновлённой.
     *
     * @param currentCard карточка из текущего списка
     * @param mutatedCard карточка после мутации
     */
    open fun mergeCardItem(currentCard: CardItem, mutatedCard: CardItem): CardItem {
        // Берём данные из мутированной версии, сохраняя layoutType и collectionId текущей карточки.
        return mutatedCard.copy(
            layoutType = currentCard.layoutType,  // Предпочитаем существующий layoutType
            collectionId = currentCard.collectionId,
            subtitle = when {
                // Для мутаций типа CATCHUP сохраняем непустой текущий subtitle.

                mutatedCard.modificationType == ModificationCardItemType.CATCHUP
                    && currentCard.subtitle.isNotBlank() -> currentCard.subtitle

                // Пустой subtitle мутации не затирает непустой текущий

                mutatedCard.subtitle.isBlank()
                    && currentCard.subtitle.isNotBlank() -> currentCard.subtitle

                // В остальных случаях используем мутированный subtitle

                else -> mutatedCard.subtitle
            },
        )
    }

    // ── Обработка фокуса ────────────────────────────────────────────────────

    /**
     * Вызывается при перемещении фокуса на позицию [index].
     */
    fun onCardFocused(index: Int, totalItemsCount: Int) {
        updatePagingWindow(index, totalItemsCount)
    }

    /**
     * Вызывается при прокрутке списка на позицию [index].
     */
    fun onCardScrolled(focusedIndex: Int, totalItemsCount: Int) {
        updatePagingWindow(focusedIndex, totalItemsCount)
    }

    // ── Пагинация ────────────────────────────────────────────────────────────

    /**
     * Вызывается при приближении фокуса к концу списка.
     *
     * Пропускает, если параллельные вызовы или загрузка не завершена.
     */
    fun onNearEndReached() {
        val state = pageState.value
        if (!state.isPagingLoading && !state.isLoading && state.hasMore) {
            if (pagingJob?.isActive == true) return

            val nextOffset = pagingHelper.nextTriggerIndex(localStartIndex = state.cards.size)
                ?: return

            pagingJob = viewModelScope.launchIO {
                nextPageLoading.value = false
                pageState.update { it.withRefreshing(true) }
                try {
                    try {
                        logPagingState(
                            event = "collection_next_page_load_start",
                            reason = "nextOffset=$nextOffset",
                        )
                        val newCards = loadCardsWithMutations(offset = nextOffset, limit = pageSize)
                        if (newCards.isNotEmpty()) {
                            pagingHelper.setBounds(nextOffset, newCards.size)
                            pageState.update { current ->
                                current.withCards(
                                    current.cards + newCards,
                                    newCards.size >= pageSize,
                                ).withRefreshing(false)
                            }
                            logPagingState(
                                event = "collection_next_page_load_success",
                                reason = "newItems=${newCards.size}",
                            )
                        } else {
                            pageState.update { current ->
                                current.withCards(current.cards, false)
                                    .withRefreshing(false)
                            }
                            logPagingState(
                                event = "collection_next_page_load_empty",
                                reason = "nextOffset=$nextOffset",
                            )
                        }
                    } catch (e: Exception) {
                        // Resetting the next index lets the same offset be requested again on the
                        // next trigger instead of being skipped.
                        pagingHelper.resetNextIndex()
                        LogTv.error(TAG, "onNearEndReached failed: ${e.message}")
                        pageState.update { it.withRefreshing(false) }
                        logPagingState(
                            event = "collection_next_page_load_failed",
                            reason = e.javaClass.simpleName,
                        )
                    }
                } finally {
                    nextPageLoading.value = false
                }
            }
        }
    }

    /**
     * Вызывается при приближении фокуса к началу списка.
     * Аналогичная механика, возвращает предыдущую страницу.
     */
    fun onNearStartReached() {
        val state = pageState.value
        if (!state.isPagingLoading && !state.isLoading && pagingHelper.canLoadPrevious()) {
            if (pagingJob?.isActive == true) return

            val request = pagingHelper.buildPreviousPageRequest(
                localStartIndex = focusedIndex.value,
            ) ?: return

            pagingJob = viewModelScope.launchIO {
                nextPageLoading.value = true
                pageState.update { it.withRefreshing(true) }
                try {
                    try {
                        logPagingState(
                            event = "collection_previous_page_load_start",
                            reason = "previousOffset=${request.previousOffset}, previousLimit=${request.previousLimit}",
                        )
                        val previousCards = loadCardsWithMutations(
                            offset = request.previousOffset,
                            limit = request.previousLimit,
                        )
                        if (previousCards.isNotEmpty()) {
                            val result = pagingHelper.applyPreviousPage(
                                request = request,
                                pageCount = previousCards.size,
                                appliedCount = state.cards.size,
                            )
                            // windowStart and focusedIndex are set before the cards are prepended.
                            // Once previousCards sit in front, the old local indices no longer
                            // point at the same cards.
                            windowStart.value = result.windowStartOffset
                            focusedIndex.value = result.focusedLocalIndex
                            pageState.update { current ->
                                current.withCards(
                                    previousCards + current.cards,
                                    current.hasMore,
                                ).withRefreshing(false)
                            }
                            // pagingJob is still active here because this runs inside it. Without
                            // requirePreviousPage the busy check would skip the trim.
                            // beforeRemoval = false keeps the cards just prepended and trims only
                            // the far end.
                            trimWindowAroundFocusedCard(
                                reason = "previous_page",
                                beforeRemoval = false,
                                afterRemoval = true,
                                requirePreviousPage = true,
                            )
                            logPagingState(
                                event = "collection_previous_page_load_success",
                                reason = "newItems=${previousCards.size}",
                            )
                        } else {
                            pageState.update { it.withRefreshing(false) }
                            logPagingState(
                                event = "collection_previous_page_load_empty",
                                reason = "previousOffset=${request.previousOffset}",
                            )
                        }
                    } catch (e: Exception) {
                        pagingHelper.resetPreviousIndex()
                        LogTv.error(TAG, "onNearStartReached failed: ${e.message}")
                        pageState.update { it.withRefreshing(false) }
                        logPagingState(
                            event = "collection_previous_page_load_failed",
                            reason = e.javaClass.simpleName,
                        )
                    }
                } finally {
                    nextPageLoading.value = false
                }
            }
        }
    }

    // ── updatePagingWindow ───────────────────────────────────────────────────

    /**
     * Обновляет окно пагинации на основе позиции [index] в рамках [totalItemsCount]:
     * при необходимости загружает предыдущую или следующую страницу.
     */
    fun updatePagingWindow(index: Int, totalItemsCount: Int) {
        val currentState = pageState.value
        val pagingIsBusy = pagingJob?.isActive == true

        // Страница назад

        if (pagingHelper.shouldLoadPrevious(
                firstVisibleIndex = index,
                itemCount = totalItemsCount,
                isLoading = currentState.isLoading,
                isRefreshing = currentState.isPagingLoading,
                hasError = pagingIsBusy,
                columns = pagingHelper.columnCount,
            )
        ) {
            // A previous-page load gets priority. onNearStartReached assigns pagingJob
            // synchronously, so a following onNearEndReached in the same call sees it active and
            // returns. At most one paging job runs at a time.
            onNearStartReached()
        }

        // Страница вперёд

        if (pagingHelper.shouldLoadNext(
                lastVisibleIndex = index,
                itemCount = totalItemsCount,
                hasNextPage = currentState.hasMore,
                isLoading = currentState.isLoading,
                isRefreshing = currentState.isPagingLoading,
                hasError = pagingIsBusy,
                columns = pagingHelper.columnCount,
            )
        ) {
            onNearEndReached()
        }
    }

    /**
     * Обрезает загруженное окно карточек вокруг карточки в фокусе.
     * [requirePreviousPage] выполняет обрезку даже во время загрузки страницы.
     */
    fun trimWindowAroundFocusedCard(
        reason: String,
        beforeRemoval: Boolean = true,
        afterRemoval: Boolean = true,
        requirePreviousPage: Boolean = false,
    ) {
        val state = pageState.value
        // Trimming while a page loads would change the list and indices under the running job, so
        // it is skipped unless the caller is that job.
        if (!requirePreviousPage && (state.isPagingLoading || pagingJob?.isActive == true)) return
        val cards = state.cards
        if (cards.isEmpty()) return

        val trimResult = pagingHelper.trimWindow(
            rowCount = cards.size,
            focusedLocalIndex = focusedIndex.value,
            renderAfterTrim = false,
            hasPreviousPage = beforeRemoval,
            hasNextPage = afterRemoval,
        ) ?: return
        // toList copies the range. subList is a view backed by the old list.
        val trimmedCards = cards.subList(
            trimResult.trimStart,
            trimResult.trimEndExclusive,
        ).toList()
        // windowStart is set before the cards and focusedIndex after them. This matches the order
        // the helper's result is computed against.
        windowStart.value = trimResult.windowStart
        pageState.update { current ->
            current.withCards(trimmedCards, state.hasMore || trimResult.removedAhead > 0)
        }
        focusedIndex.value = trimResult.focusedLocalIndex

        logPagingState(
            event = "collection_window_trim",
            reason = "$reason, oldCards=${cards.size}, " +
                "removedBefore=${trimResult.trimStart}, removedAfter=${trimResult.removedAhead}",
        )
    }

    /**
     * Планирует обрезку окна с задержкой.
     */
    fun scheduleTrimWindowAroundFocusedCard(reason: String) {
        // Works as a debounce. Each call cancels the pending trim, so with focus moving every 100
        // ms only the last move trims, 350 ms later.
        trimJob?.cancel()
        trimJob = viewModelScope.launchIO {
            delay(TRIM_DELAY_MS)
            trimWindowAroundFocusedCard(reason = reason)
        }
    }

    // ── Управление окном пагинации ────────────────────────────────────────────

    fun resetPagingState() {
        pagingHelper.resetIndices()
        windowStart.value = pagingHelper.windowStart
        nextPageLoading.value = false
        trimJob?.cancel()
    }

    // ── Логирование ─────────────────────────────────────────────────────────

    /**
     * Логирует состояние пагинации.
     */
    fun logPagingState(event: String, reason: String) {
        val state = pageState.value
        val local = focusedIndex.value
        val cardsCount = state.cards.size
        // Converts the local focused index into an offset from the window start, so the log shows
        // both positions.
        val absolute = pagingHelper.offsetFromStart(local)
        MemoryUsageLogger.logEvent(
            context = application,
            event = event,
            extra = "reason=$reason, " +
                "realCards=$cardsCount, " +
                "focusedLocal=$local, " +
                "focusedAbsolute=$absolute, " +
                "windowStart=${pagingHelper.windowStart}, " +
                "currentOffset=${pagingHelper.windowEnd}, " +
                "hasMore=${state.hasMore}, " +
                "isPagingLoading=${state.isPagingLoading}",
        )
    }

    // ── Первичная загрузка ──────────────────────────────────────────────────

    /**
     * Показывает заглушки и загружает начальный контент с повторными попытками при ошибке (до 3 попыток).
     */
    open fun loadInitialContent() {
        viewModelScope.launchIO {
            val layoutType = cardLayoutType ?: CardLayoutType.VERTICAL
            // Placeholders are shown with loading on and no further pages, so paging triggers stay
            // off until fetchInitialCards replaces them.
            pageState.update { it.withCards(createEmptyCardList(layoutType), false).withLoading(true) }
            // Called directly so the filter panel state exists before the first fetch, without
            // waiting for the collector.
            onFilterItemChanged(pageState.value.filters)

            // Up to MAX_RETRY_COUNT calls to fetchInitialCards. A failed attempt 0 waits 1000 ms
            // and a failed attempt 1 waits 3000 ms. The last attempt does not wait, so
            // RETRY_DELAYS_MS needs MAX_RETRY_COUNT - 1 entries. The total wait before giving up
            // is 4 s.
            repeat(MAX_RETRY_COUNT) { attempt ->
                try {
                    fetchInitialCards()
                    // Returning from launchIO ends the whole coroutine, so the failure update
                    // after the loop runs only when every attempt threw.
                    return@launchIO // ── Success ── exit retry loop
                } catch (e: CancellationException) {
                    // The kotlinx.coroutines CancellationException is an alias of
                    // java.util.concurrent.CancellationException on the JVM. Rethrowing it lets
                    // cancellation stop the retries instead of counting as a failed attempt.
                    throw e // ── Never swallow cancellation ──
                } catch (e: Exception) {
                    LogTv.error(
                        TAG,
                        "loadInitialContent attempt ${attempt + 1}/$MAX_RETRY_COUNT failed: ${e.message}",
                    )
                    if (attempt < MAX_RETRY_COUNT - 1) {
                        delay(RETRY_DELAYS_MS[attempt])
                    }
                }
            }
            // ── All retries exhausted ──

            LogTv.error(TAG, "loadInitialContent failed after $MAX_RETRY_COUNT attempts")
            pageState.update { it.withCards(emptyList(), false).withLoading(false) }
        }
    }

    /**
     * Вспомогательная функция — возвращает список placeholder-ов для начального рендера страницы.
     */
    fun createEmptyCardList(
        layoutType: CardLayoutType = CardLayoutType.VERTICAL,
        count: Int = 8,
    ): List<CardItem> = List(count) { index -> createPlaceholderCard(layoutType, index) }

    // Пустая карточка-заглушка с идентификатором "placeholder_<index>"
    fun createPlaceholderCard(layoutType: CardLayoutType, index: Int): CardItem =
        CardItem(
            "placeholder_$index",
            layoutType,
            null,
            "",
            "",
            "",
            "",
            ContentIdentity("", ContentType.UNKNOWN),
            "",
            ModificationCardItemType.DEFAULT,
            false,
            null,
            "",
            null,
            null,
            null,
            null,
            null,
            "",
            null,
            RatingItem(null, null, null, null),
            null,
            null,
        )

    // ── Очистка ViewModel ────────────────────────────────────────────────────

    override fun onCleared() {
        super.onCleared()
        // The pending trim would otherwise run after the ViewModel is cleared.
        trimJob?.cancel()
        CutoutImageHelper.clearCache()
        // Остановка тикера карточек

        cardTickerManager.stop()
    }

    // ── Обработчики событий фильтрации ────────────────────────────────────────

    /**
     * Вызывается при получении нового [CollectionFiltersItem].
     * Пересчитывает состояние панели фильтров: наличие кнопок очистки и раскрытия,
     * количество элементов и индекс выбранного элемента.
     */
    fun onFilterItemChanged(item: CollectionFiltersItem?) {
        // A null filter item resets the panel and forgets any earlier selection. The next non-null
        // item is then treated as a fresh state.
        if (item == null) {
            filtersUiState.value = BaseCollectionFiltersUiState()
            hadActiveFilters = false
            return
        }

        val hasGroupSelection = item.hasGroupSelection()
        val hasQuickSelection = item.hasQuickSelection()
        val clearButtonShown = hasQuickSelection || hasGroupSelection
        val expandButtonShown = item.hasGroupFilters() && item.groupFilters.isNotEmpty()
        val totalButtonsShown = (if (clearButtonShown) 1 else 0) + (if (expandButtonShown) 1 else 0)
        val totalCount = totalButtonsShown + item.quickFilters.size
        // The previous flag is read before it is overwritten, because the index rules depend on
        // the transition.
        val hadFilter = hadActiveFilters
        hadActiveFilters = clearButtonShown

        val currentState = filtersUiState.value
        // Buttons come before the quick filters, so the selected index shifts when the clear
        // button comes or goes. Example: clear and expand shown with 5 quick filters gives offset
        // 2 and total 7. If the clear button appears without expand, index 3 becomes 4, capped at
        // total - 1.
        val nextIndex = when {
            hadFilter && !clearButtonShown -> {
                // Фильтр был сброшен — индекс сбрасывается
                val maxIndex = if (cleanFilterPending) {
                    if (expandButtonShown) 1 else 0
                } else {
                    (currentState.selectedIndex - 1).coerceAtLeast(0)
                }
                cleanFilterPending = false
                maxIndex
            }

            !hadFilter && clearButtonShown -> when {
                expandButtonShown -> currentState.selectedIndex + 1
                else -> (currentState.selectedIndex + 1).coerceAtMost(totalCount - 1)
            }

            else -> currentState.selectedIndex
        }

        filtersUiState.value = currentState.copy(
            filters = item,
            selectedIndex = nextIndex,
            hasExpand = expandButtonShown,
            hasClear = clearButtonShown,
            baseOffset = totalButtonsShown,
            totalCount = totalCount,
        )
    }

    /**
     * Вызывается при выборе карточки на позиции [index].
     * Используется как триггер для пагинации.
     */
    fun onCardSelected(index: Int, totalItemsCount: Int) {
        updatePagingWindow(index, totalItemsCount)
    }

    /**
     * Вызывается при изменении фокуса.
     * Пересчитывает локальный индекс и планирует обрезку окна.
     */
    fun onFocusedIndexChanged(focusedIndex: Int, totalItemsCount: Int) {
        // Converts the adapter position into an index within the currently loaded window.
        this.focusedIndex.value = pagingHelper.toLocalIndex(totalItemsCount, pageState.value.cards.size, focusedIndex)
        scheduleTrimWindowAroundFocusedCard("focus")
    }

    /**
     * Вызывается при изменении видимых индексов в viewportе.
     * Используется для управления тиком анимаций карточек (программных событий) и пагинацией.
     */
    fun onVisibleIndicesChanged(visibleIndices: List<Int>, totalItemsCount: Int) {
        val cards = pageState.value.cards
        if (cards.isEmpty() || visibleIndices.isEmpty()) return

        // Sorted so that first and last are the smallest and largest visible positions, whatever
        // order the caller sends.
        val sortedIndices = visibleIndices.sorted()

        // Определение необходимости запуска тиков анимации среди видимых карточек

        val visibleCards = sortedIndices
            .mapNotNull { index -> cards.getOrNull(index) }

        val hasProgramEvents = visibleCards.any {
            it.contentIdentity.type == ContentType.PROGRAM_EVENTS
        }

        // The ticker runs only while at least one program-event card is visible.
        if (hasProgramEvents) {
            cardTickerManager.start()
        } else {
            cardTickerManager.cancelJob()
        }

        // Пересчёт пагинации по первой и последней видимым карточкам
        val lastVisible = sortedIndices.lastOrNull() ?: return
        val firstVisible = sortedIndices.firstOrNull() ?: return
        // Both ends are checked. If the first call starts a previous-page job, the second one
        // returns early because pagingJob is active.
        updatePagingWindow(firstVisible, totalItemsCount)
        // Также обновляем с lastVisible для покрытия страницы вперёд

        updatePagingWindow(lastVisible, totalItemsCount)
    }

    /**
     * Обновляет индекс фильтра на вкладке фильтров.
     */
    fun updateFilterIndex(index: Int) {
        filtersUiState.value = filtersUiState.value.copy(selectedIndex = index)
    }

    /**
     * Применяет [newFiltersItem] к текущему состоянию страницы.
     * Выполняет полный сброс пагинации и перезагрузку с offset=0.
     */
    fun applyFiltersItem(newFiltersItem: CollectionFiltersItem) {
        // ── Reset paging scope & reload with fresh filters ──

        resetPagingState()
        focusedIndex.value = 0

        // ── Immediately clear the loading indicator and reset hasMorePages ──

        pageState.update { it.withFilters(newFiltersItem).withLoading(false).withCards(emptyList(), false).withRefreshing(true) }

        // ── Load fresh content from the beginning with the new filters ──

        viewModelScope.launchIO {
            try {
                val newCards = loadCardsWithMutations(offset = 0, limit = pageSize)
                // The helper window is set before the cards are published, so a paging trigger
                // from the new list sees matching bounds.
                pagingHelper.setBounds(0, newCards.size)
                pageState.update {
                    if (newCards.isEmpty()) {
                        it.withCards(emptyList(), false).withLoading(false).withRefreshing(false)
                    } else {
                        it.withCards(newCards, newCards.size >= pageSize).withLoading(false).withRefreshing(false)
                    }
                }
            } catch (e: Exception) {
                LogTv.error(TAG, "applyFiltersItem load failed: ${e.message}")
                pageState.update { it.withCards(emptyList(), false).withLoading(false).withRefreshing(false) }
            }
        }
    }

    /**
     * Обрабатывает выбор Quick-фильтра.
     * Вызывает [CollectionFiltersItem.onQuickFilterClick] с ID фильтра,
     * сбрасывает пагинацию и перезагружает с offset=0.
     */
    fun selectedQuickFilter(newFilter: CollectionFilter.Quick) {
        // Nothing is reset when the page has no filters.
        val newFiltersItem = pageState.value.filters?.onQuickFilterClick(newFilter.id) ?: return
        resetPagingState()
        focusedIndex.value = 0

        // ── Immediately clear the loading indicator  ──

        pageState.update { it.withFilters(newFiltersItem).withLoading(false).withCards(emptyList(), false).withRefreshing(true) }

        viewModelScope.launchIO {
            try {
                val newCards = loadCardsWithMutations(offset = 0, limit = pageSize)
                pagingHelper.setBounds(0, newCards.size)
                pageState.update {
                    if (newCards.isEmpty()) {
                        it.withCards(emptyList(), false).withLoading(false).withRefreshing(false)
                    } else {
                        it.withCards(newCards, newCards.size >= pageSize).withLoading(false).withRefreshing(false)
                    }
                }
            } catch (e: Exception) {
                LogTv.error(TAG, "selectedQuickFilter load failed: ${e.message}")
                pageState.update { it.withCards(emptyList(), false).withLoading(false).withRefreshing(false) }
            }
        }
    }

    /**
     * Сбрасывает фильтры страницы.
     * Вызывает *.clearSelection*, сбрасывает пагинацию и перезагружает с offset=0.
     *
     * @param groupFilterCleanEnabled включить очистку групповых фильтров
     * @param quickFilterCleanEnabled включить очистку быстрых фильтров
     */
    fun applyCleanFilters(
        groupFilterCleanEnabled: Boolean = true,
        quickFilterCleanEnabled: Boolean = true,
    ) {
        // Set before the filters are cleared, so the pageState emission below finds it in
        // onFilterItemChanged.
        cleanFilterPending = true
        val newFiltersItem = pageState.value.filters?.clearSelection(groupFilterCleanEnabled, quickFilterCleanEnabled) ?: return
        focusedIndex.value = 0

        pageState.update { it.withFilters(newFiltersItem).withLoading(false).withCards(emptyList(), false).withRefreshing(true) }
        // Runs after the state update here, unlike applyFiltersItem. In both, the helper is reset
        // before the launched load calls setBounds.
        resetPagingState()

        viewModelScope.launchIO {
            try {
                val newCards = loadCardsWithMutations(offset = 0, limit = pageSize)
                pagingHelper.setBounds(0, newCards.size)
                pageState.update {
                    // With positive pageSize, an empty result gives false here, the same as the
                    // explicit empty branch in the other reloads.
                    it.withCards(newCards, newCards.size >= pageSize).withLoading(false).withRefreshing(false)
                }
            } catch (e: Exception) {
                LogTv.error(TAG, "applyCleanFilters load failed: ${e.message}")
                pageState.update { it.withCards(emptyList(), false).withLoading(false).withRefreshing(false) }
            }
        }
    }

    // ── Сигнал об ошибке ───────────────────────────────────────────────────────
    /**
     * Отображает предупреждение через notificationManager.
     */
    fun showWarning(message: String) {
        notificationManager.displayNotification(
            GlobalNotificationUi(
                type = NotificationType.WARNING,
                message = message,
            ),
        )
    }

    /**
     * Загружает TV-data на основе [ContentIdentity], вызывая [TvGroupManager.buildAllIdData].
     */
    fun loadTvManagerData(slug: String, contentIdentity: ContentIdentity): TvManagerAllIdData =
        tvGroupManager.buildAllIdData(slug, contentIdentity)

    // ── Прочие методы ───────────────────────────────────────────────────────

    /** Проверяет, есть ли предыдущие страницы, доступные для загрузки. */
    fun hasPreviousPage(): Boolean = pagingHelper.canLoadPrevious()

    companion object {
        private const val TAG = "BaseCollectionPageVM"

        /** Задержка перед обрезкой окна пагинации (в мс). */
        private const val TRIM_DELAY_MS = 350L

        /** Количество попыток первичной загрузки. */
        private const val MAX_RETRY_COUNT = 3

        /** Задержки между повторными попытками (в мс). */
        private val RETRY_DELAYS_MS = longArrayOf(1000, 3000)
    }
}
