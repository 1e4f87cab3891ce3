/*
 * Drives the TV search screen through one SearchPageState flow that the UI reads as uiState. On
 * creation the page and the filter groups load in parallel. The page selects either blocks mode
 * (handed to LoadBlocksContent) or the earlier search collection (handed to LoadOldSearch).
 * Submitting a query switches to results mode and loads the first page; scrolling near either end
 * of the loaded window then pulls the next or previous page through loadSearchPage. A reload
 * cancels a running page load, while a window load is skipped while one runs. Speech results
 * overwrite the query, and a final result submits it.
 */
package by.a1.androidTv.newscreens.newsearch.viewmodel

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.androidTv.newscreens.focussystem.data.TvFocusDirection
import by.a1.androidTv.newscreens.focussystem.data.TvFocusPosition
import by.a1.androidTv.newscreens.helper.CardTickerManager
import by.a1.androidTv.newscreens.helper.manager.notification.GlobalNotificationManager
import by.a1.androidTv.newscreens.helper.manager.notification.GlobalNotificationUi
import by.a1.androidTv.newscreens.helper.manager.notification.NotificationType
import by.a1.androidTv.newscreens.newblocks.data.UiBlock
import by.a1.androidTv.newscreens.newsearch.data.SearchFilterRowItem
import by.a1.androidTv.newscreens.newsearch.data.SearchMode
import by.a1.androidTv.newscreens.newsearch.data.SearchPageState
import by.a1.androidTv.newscreens.newsearch.data.filterClearKey
import by.a1.androidTv.newscreens.newsearch.data.filterExpandKey
import by.a1.androidTv.newscreens.newsearch.data.filterKey
import by.a1.androidTv.newscreens.newsearch.data.itemIndexForSectionKey
import by.a1.androidTv.newscreens.tv.data.TvManagerAllIdData
import by.a1.androidTv.newscreens.tv.helper.TvGroupManager
import by.a1.androidTv.screens.search.keyboard.SpeechRecognizerState
import by.a1.common.api.PaginationParams
import by.a1.common.cleanarchitecture.data.repository.page.PagesRepository
import by.a1.common.cleanarchitecture.domain.model.card.CardItem
import by.a1.common.cleanarchitecture.domain.model.cardcollection.BlockCardCollectionItem
import by.a1.common.cleanarchitecture.domain.model.cardcollection.CardLayoutSettingsItem
import by.a1.common.cleanarchitecture.domain.model.page.PageItem
import by.a1.common.cleanarchitecture.domain.usecase.UserUseCase
import by.a1.common.cleanarchitecture.domain.usecase.card.CardsUseCase
import by.a1.common.cleanarchitecture.network.result.collectResult
import by.a1.common.content.ContentIdentity
import by.a1.common.content.ContentType
import by.a1.common.content.blocks.GetBlocksWithItemsForPage
import by.a1.common.content.cardCollection.CardCollection
import by.a1.common.content.cardCollection.CardLayoutSettings
import by.a1.common.content.cardCollection.CardLayoutType
import by.a1.common.content.cards.CardsParams
import by.a1.common.content.filters.items.CollectionFiltersItem
import by.a1.common.content.search.SearchRepository
import by.a1.common.content.search.SuggestionsParams
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import toothpick.Scope
import toothpick.ktp.KTP

/**
 * The TV search page: the search page's blocks (or its earlier search collection) until a query is
 * submitted, then the paged results of the query with quick filters. The on-screen keyboard and the
 * speech recognizer feed the query, which drives the suggestions.
 */
class SearchViewModel(
    val pageId: String,
    private val scope: Scope = KTP.openRootScope().openSubScope(SearchViewModel::class),
) : ViewModel() {
    /**
     * Each dependency is looked up in scope on first use rather than at construction.
     */
    private val pagesRepository by lazy { scope.getInstance(PagesRepository::class.java, null) }
    val blocksRepository by lazy { scope.getInstance(GetBlocksWithItemsForPage::class.java, null) }
    private val searchRepository by lazy { scope.getInstance(SearchRepository::class.java, null) }
    private val cardsUseCase by lazy { scope.getInstance(CardsUseCase::class.java, null) }
    private val tvGroupManager by lazy { scope.getInstance(TvGroupManager::class.java, null) }
    val userUseCase by lazy { scope.getInstance(UserUseCase::class.java, null) }
    private val globalNotificationManager by lazy { scope.getInstance(GlobalNotificationManager::class.java, null) }

    /**
     * The single source of UI state: every method changes it with update, which applies the copy
     * to the latest value, so concurrent coroutine writes are not lost.
     */
    val stateFlow = MutableStateFlow(SearchPageState())
    val uiState: StateFlow<SearchPageState> = stateFlow.asStateFlow()

    /**
     * Bound to viewModelScope; onCleared also stops it explicitly.
     */
    val cardTickerManager = CardTickerManager(viewModelScope)
    /**
     * Read once at construction, which resolves userUseCase immediately; later sign-in changes are
     * not reflected here.
     */
    val wasSignedIn: Boolean = userUseCase.isAuthorized()
    val pageSize = PAGE_SIZE

    /**
     * Keys of the page's resource types, set by applyPage; until the page arrives, searches and
     * suggestions are sent with an empty list.
     */
    private var resourceTypes: List<String> = emptyList()
    /**
     * Set only through updateCollectionParams; while null, OLD_SEARCH pages come back empty and
     * initialMode falls back to BLOCKS.
     */
    private var oldSearchParams: CardsParams.ParamsForCollection? = null
    /**
     * Replaced and cancelled on every text change, so only the latest query's answer is published.
     */
    private var suggestionsJob: Job? = null
    /**
     * Shared by first-page reloads and window paging in both modes, so one job covers all card
     * loading.
     */
    private var pagingJob: Job? = null
    /**
     * Created only when the device offers recognition; null otherwise and after release.
     */
    private var speechRecognizer: SpeechRecognizer? = null

    init {
        // Loading starts as soon as the view model exists, before any screen collects uiState.
        loadPage()
    }

    private fun loadPage() {
        viewModelScope.launch {
            pagesRepository.getPageById(pageId).collectResult(
                onSuccess = { applyPage(it.data) },
                // Without the page the search keyboard still works; the shimmer ends.
                onError = { _, _ -> stateFlow.update { it.copy(isPageLoading = false) } },
            )
        }
        // Runs in its own coroutine, alongside the page request rather than after it.
        viewModelScope.launch {
            // Quick and group filters of the results; a failure leaves the results unfiltered.
            runCatching { searchRepository.getFiltersGroup() }
                .onSuccess { filters -> stateFlow.update { it.copy(filters = CollectionFiltersItem(filters = filters)) } }
        }
    }

    private fun applyPage(page: PageItem) {
        // Stored before either branch, so both modes' later searches and suggestions use the
        // page's types.
        resourceTypes = page.resourceTypes.map { it.key }
        // A page that holds an expandable collection is the earlier search form: it shows that
        // collection instead of blocks.
        if (page.blocks.any { it.type is by.a1.common.cleanarchitecture.domain.model.page.PageBlock.ExpandableCardCollectionBlock }) {
            // The mode is set before the collection loads, and the return skips the block mapping
            // below.
            stateFlow.update { it.copy(mode = SearchMode.OLD_SEARCH) }
            viewModelScope.launch { LoadOldSearch(page, this@SearchViewModel).invoke() }
            return
        }
        // Each block starts with no content row; the list is then handed to LoadBlocksContent.
        val blocks = page.blocks.map { block ->
            UiBlock(id = block.id, slug = block.type.slug, title = block.title, pageBlock = block.type, contentRow = null)
        }
        stateFlow.update { it.copy(mode = SearchMode.BLOCKS, blocks = blocks.toPersistentList()) }
        // With no blocks no content load is launched, so the loading flag is cleared here.
        if (blocks.isEmpty()) {
            stateFlow.update { it.copy(isPageLoading = false) }
        } else {
            viewModelScope.launch { LoadBlocksContent(blocks, this@SearchViewModel).invoke() }
        }
    }

    /** The mode shown without a query: the earlier search collection when the page has one. */
    private fun initialMode(): SearchMode =
        if (oldSearchParams != null) SearchMode.OLD_SEARCH else SearchMode.BLOCKS

    /**
     * Only stores the params; the next OLD_SEARCH page request and initialMode read them.
     */
    fun updateCollectionParams(params: CardsParams.ParamsForCollection) {
        oldSearchParams = params
    }

    /**
     * One page of the mode's list at [offset]: the query's results, or the cards of the earlier
     * search collection. The second value is the params of the next page, null on the last page.
     */
    suspend fun loadSearchPage(mode: SearchMode, offset: Int, limit: Int): Pair<List<CardItem>, CardsParams?> {
        // The query and filters are read from the current state when the request is built.
        val state = stateFlow.value
        return when (mode) {
            SearchMode.RESULTS -> {
                val params = CardsParams.ParamsForSearch(
                    query = state.searchText,
                    resourceTypes = resourceTypes,
                    filtersParams = state.filters.buildApiParams(),
                    pagination = PaginationParams(offset, limit),
                )
                val layout = CardLayoutSettingsItem("search", CardLayoutType.VERTICAL, false)
                // Any exception becomes a null chunk. runCatching also catches cancellation, which
                // is why the ensureActive check follows. Example: a failure at offset 0 gives no
                // cards and null next, so results end; a failure at offset 40 gives no cards with
                // the same params as next, so more stays possible.
                val chunk = runCatching { searchRepository.getCardItemsForSearch(params, layout) }.getOrNull()
                // A replaced request ends here instead of publishing an empty page.
                currentCoroutineContext().ensureActive()
                // A failed next page keeps its own params as the next ones, so paging can try it again.
                (chunk?.items.orEmpty()) to (if (chunk == null && offset > 0) params else chunk?.nextChunkParams)
            }

            SearchMode.OLD_SEARCH -> {
                // With no collection params there is nothing to page: an empty list and null next
                // end paging.
                val params = oldSearchParams?.copy(pagination = PaginationParams(offset, limit))
                    ?: return emptyList<CardItem>() to null
                // Filled from the collectResult callbacks below.
                var cards = emptyList<CardItem>()
                var failed = false
                // Example with limit 40: 40 cards at offset 80 call copyWithOffset(120); 25 cards
                // give null and end paging; a failure at offset 80 gives copyWithOffset(80) to
                // retry, and a failure at offset 0 gives null.
                cardsUseCase.loadCardsForCollection(
                    params,
                    CardLayoutSettingsItem(params.collectionId, CardLayoutType.VERTICAL, false),
                ).collectResult(onSuccess = { cards = it.data }, onError = { _, _ -> failed = true })
                // A full page means more may follow; a failed next page can be tried again.
                cards to (if (failed && offset > 0 || cards.size >= limit) params.copyWithOffset(offset + cards.size) else null)
            }

            // Blocks mode has no card list to page.
            SearchMode.BLOCKS -> emptyList<CardItem>() to null
        }
    }

    /**
     * Stores the text without asking for suggestions; onSearchTextChanged does that separately.
     */
    fun setSearchText(text: String) {
        stateFlow.update { it.copy(searchText = text) }
    }

    /** Suggestions follow the typed query after a short pause; a blank query shows the default ones. */
    fun onSearchTextChanged(text: String) {
        // Cancelled first, so a request for an older query can't overwrite the newer query's
        // suggestions.
        suggestionsJob?.cancel()
        if (text.isBlank()) {
            stateFlow.update { it.copy(suggestions = it.defaultSuggestions, isSuggestionsLoading = false) }
            return
        }
        stateFlow.update { it.copy(isSuggestionsLoading = true) }
        suggestionsJob = viewModelScope.launch {
            // The debounce: each keystroke within the delay cancels the job here, before any
            // request is sent.
            delay(SUGGESTIONS_DELAY_MS)
            // Filters and resource types are read after the pause, so they match the state at
            // request time.
            val params = SuggestionsParams(text, stateFlow.value.filters.buildApiParams(), resourceTypes)
            // A failed request shows no suggestions rather than keeping the previous ones.
            val suggestions = runCatching { searchRepository.getSuggestions(params, SUGGESTIONS_LIMIT) }.getOrDefault(emptyList())
            // runCatching also swallows cancellation, so this check stops a job cancelled during
            // the request from publishing.
            ensureActive()
            // Focus returns to the first suggestion for each new list.
            stateFlow.update { it.copy(suggestions = suggestions, isSuggestionsLoading = false, focusedSuggestionIndex = 0) }
        }
    }

    fun onSearchSubmit() {
        // A blank query keeps the page as it is.
        if (stateFlow.value.searchText.isBlank()) return
        // The mode switches before the results arrive; reloadResults marks them as loading.
        stateFlow.update { it.copy(mode = SearchMode.RESULTS) }
        // Forced, so a new query reloads even while results are already shown.
        reloadResults(forceRefresh = true)
    }

    fun clearSuggestions() {
        suggestionsJob?.cancel()
        stateFlow.update { it.copy(suggestions = emptyList(), isSuggestionsLoading = false) }
    }

    /**
     * Cancels any page load and resets the result list and paging flags. The query and filters
     * stay, and the mode returns to the collection or the blocks.
     */
    fun clearResults() {
        pagingJob?.cancel()
        stateFlow.update {
            it.copy(
                mode = initialMode(),
                resultCards = emptyList(),
                resultsStartIndex = 0,
                focusedResultIndex = 0,
                hasMoreResults = false,
                resultsNextParams = null,
                isResultsLoading = false,
                isPagingLoading = false,
                isLoadingPrevious = false,
            )
        }
    }

    /** Loads the first page of the results again, for the current query and filters. */
    fun reloadResults(forceRefresh: Boolean = false) {
        // Without force, existing results are kept and nothing is fetched.
        if (!forceRefresh && stateFlow.value.resultCards.isNotEmpty()) return
        // A running page load of either mode is cancelled, so it doesn't run alongside the new
        // first page.
        pagingJob?.cancel()
        // Filter chips also show loading until the first page returns, since applyFilters reaches
        // the server through this reload.
        stateFlow.update {
            it.copy(
                isResultsLoading = true, isFiltersLoading = true, resultCards = emptyList(), resultsStartIndex = 0,
                isPagingLoading = false, isLoadingPrevious = false,
            )
        }
        pagingJob = viewModelScope.launch {
            // The first page starts at offset 0; hasMoreResults then follows whether next params
            // came back.
            val (cards, next) = loadSearchPage(SearchMode.RESULTS, 0, pageSize)
            stateFlow.update {
                it.copy(
                    resultCards = cards,
                    resultsStartIndex = 0,
                    focusedResultIndex = 0,
                    hasMoreResults = next != null,
                    resultsNextParams = next,
                    isResultsLoading = false,
                    isFiltersLoading = false,
                )
            }
        }
    }

    /**
     * Stored before the reload, because loadSearchPage reads the filters from the state.
     */
    fun applyFilters(filters: CollectionFiltersItem) {
        stateFlow.update { it.copy(filters = filters) }
        reloadResults(forceRefresh = true)
    }

    /** The filter chips: the group-filters dialog, the reset of a selection, then the quick filters. */
    internal fun filterRows(filters: CollectionFiltersItem): List<SearchFilterRowItem> = buildList {
        // The expand chip shows as selected while any group filter is chosen.
        if (filters.hasGroupFilters()) add(SearchFilterRowItem(filterExpandKey(), null, null, filters.hasGroupSelection()))
        // The clear chip appears only while something is selected, so the indices of the
        // quick-filter chips shift by one when selection changes.
        if (filters.hasSelection()) add(SearchFilterRowItem(filterClearKey(), null, null, false))
        filters.quickFilters.forEach { add(SearchFilterRowItem(filterKey(it), it.name, null, it.isSelected, it)) }
    }

    fun filterItemsCount(filters: CollectionFiltersItem): Int = filterRows(filters).size

    /**
     * Past the last chip, the key is built from the index instead.
     */
    fun filterFocusKey(filters: CollectionFiltersItem, index: Int): String =
        filterRows(filters).getOrNull(index)?.key ?: "search_page_filter_$index"

    fun onFilterClick(
        index: Int,
        onShowFiltersDialog: () -> Unit,
        filters: CollectionFiltersItem,
        onClear: () -> Unit,
        onApply: (CollectionFiltersItem) -> Unit,
    ) {
        // Rows are rebuilt from the passed filters, so index must refer to the same filters the
        // screen drew.
        val row = filterRows(filters).getOrNull(index) ?: return
        val quick = row.quickFilter
        when {
            // The toggled filters go to onApply as a copy; the state isn't changed here.
            quick != null -> onApply(filters.onQuickFilterClick(quick.id))
            row.key == filterExpandKey() -> onShowFiltersDialog()
            else -> {
                // Only the cleared selection is stored here; any reload is left to onClear.
                stateFlow.update { it.copy(filters = filters.clearSelection()) }
                onClear()
            }
        }
    }

    fun setFocusedSuggestionIndex(index: Int) {
        stateFlow.update { it.copy(focusedSuggestionIndex = index) }
    }

    fun setFocusedFilterIndex(index: Int) {
        stateFlow.update { it.copy(focusedFilterIndex = index) }
    }

    fun setFocusedResultIndex(index: Int, absoluteIndex: Int) {
        stateFlow.update { it.copy(focusedResultIndex = index) }
    }

    fun setFocusedOldSearchIndex(index: Int, absoluteIndex: Int) {
        stateFlow.update { it.copy(focusedOldSearchIndex = index) }
    }

    /** The card ticker runs while the focused card is a channel or a programme. */
    fun onResultCardFocused(index: Int) = updateTicker(stateFlow.value.resultCards.getOrNull(index))

    fun onOldSearchCardFocused(index: Int) = updateTicker(stateFlow.value.oldSearchCards.getOrNull(index))

    /**
     * A null card, such as an index outside the loaded window, stops the ticker.
     */
    private fun updateTicker(card: CardItem?) {
        val type = card?.contentIdentity?.type
        if (type == ContentType.CHANNELS || type == ContentType.PROGRAM_EVENTS) cardTickerManager.start() else cardTickerManager.stop()
    }

    /** Within two rows of either end of the loaded window, the next or the previous page loads. */
    fun loadResultsAround(index: Int) {
        val state = stateFlow.value
        // Example with 120 loaded cards: index 112 (120 − 8) or higher loads the next page. An
        // index below 8 loads the previous page when the window doesn't start at 0.
        if (index >= state.resultCards.size - COLUMNS * 2 && state.hasMoreResults) loadNextResults()
        else if (index < COLUMNS * 2 && state.resultsStartIndex > 0) loadPreviousResults()
    }

    fun loadOldSearchAround(index: Int) {
        val state = stateFlow.value
        if (index >= state.oldSearchCards.size - COLUMNS * 2 && state.hasMoreOldSearch) loadNextOldSearch()
        else if (index < COLUMNS * 2 && state.oldSearchStartIndex > 0) loadPreviousOldSearch()
    }

    /**
     * Only ever loads forward, judged from the last visible index and the caller's columnsCount
     * rather than COLUMNS.
     */
    fun onVisibleCardsChanged(visibleCardIndices: List<Int>, columnsCount: Int) {
        val state = stateFlow.value
        val cards = if (state.mode == SearchMode.OLD_SEARCH) state.oldSearchCards else state.resultCards
        // An empty visible list does nothing.
        val last = visibleCardIndices.lastOrNull() ?: return
        if (last >= cards.size - columnsCount * 2) {
            if (state.mode == SearchMode.RESULTS && state.hasMoreResults) loadNextResults()
            if (state.mode == SearchMode.OLD_SEARCH && state.hasMoreOldSearch) loadNextOldSearch()
        }
    }

    /**
     * True once the window no longer starts at the first card, so earlier cards can be loaded
     * back.
     */
    fun resultsPagingState(): Boolean = stateFlow.value.resultsStartIndex > 0

    fun oldSearchPagingState(): Boolean = stateFlow.value.oldSearchStartIndex > 0

    fun loadNextResults() = loadPage(SearchMode.RESULTS, previous = false)

    fun loadPreviousResults() = loadPage(SearchMode.RESULTS, previous = true)

    fun loadNextOldSearch() = loadPage(SearchMode.OLD_SEARCH, previous = false)

    fun loadPreviousOldSearch() = loadPage(SearchMode.OLD_SEARCH, previous = true)

    /**
     * Appends the next page, or puts the previous one back in front. The window keeps at most
     * [MAX_WINDOW] cards: a page added at one end drops as many cards at the other.
     */
    private fun loadPage(mode: SearchMode, previous: Boolean) {
        val state = stateFlow.value
        // A request while a load is active is dropped, not queued.
        if (pagingJob?.isActive == true) return
        val isResults = mode == SearchMode.RESULTS
        val cards = if (isResults) state.resultCards else state.oldSearchCards
        val start = if (isResults) state.resultsStartIndex else state.oldSearchStartIndex
        // Example with pageSize 40: start 80 with 120 cards gives a next offset of 200 or a
        // previous offset of 40; start 20 gives previous offset 0 with a limit of 20.
        val offset = if (previous) (start - pageSize).coerceAtLeast(0) else start + cards.size
        // A window that starts at the first card has nothing before it.
        if (previous && start == 0) return
        stateFlow.update { if (previous) it.copy(isLoadingPrevious = true) else it.copy(isPagingLoading = true) }
        pagingJob = viewModelScope.launch {
            // For a previous page the limit is start minus offset, so the page ends exactly where
            // the window begins.
            val (page, next) = loadSearchPage(mode, offset, if (previous) start - offset else pageSize)
            stateFlow.update {
                val current = if (isResults) it.resultCards else it.oldSearchCards
                var merged = if (previous) page + current else current + page
                // The start moves back by the cards actually received, which may be fewer than
                // asked.
                var newStart = if (previous) start - page.size else start
                // Example: 120 cards plus a page of 40 make 160, so extra is (160 − 120 + 3) / 4 *
                // 4 = 40. A forward load drops 40 from the front and moves the start up by 40. A
                // page of 37 gives 157, which also rounds up to 40.
                if (merged.size > MAX_WINDOW) {
                    // Whole rows are dropped, so the window keeps starting at a row's first card.
                    val extra = (merged.size - MAX_WINDOW + COLUMNS - 1) / COLUMNS * COLUMNS
                    if (previous) merged = merged.dropLast(extra) else { merged = merged.drop(extra); newStart += extra }
                }
                // A dropped tail means more follows after the window.
                val hasMore = if (previous) true else next != null
                // Both loading flags are cleared whichever direction ran.
                val cleared = it.copy(isPagingLoading = false, isLoadingPrevious = false)
                if (isResults) cleared.copy(resultCards = merged, resultsStartIndex = newStart, hasMoreResults = hasMore)
                else cleared.copy(oldSearchCards = merged, oldSearchStartIndex = newStart, hasMoreOldSearch = hasMore)
            }
        }
    }

    /**
     * Up on the first card row loads the previous page while one exists; Down on the last loaded
     * row waits for the next page. Both keep focus in place.
     */
    fun handleCardsNavigation(
        direction: TvFocusDirection,
        position: TvFocusPosition,
        cardsCount: Int,
        isLoading: Boolean,
        hasMore: Boolean,
        isLoadingPrevious: Boolean,
        hasPrevious: Boolean,
        startIndex: Int,
        loadPrevious: () -> Unit,
        loadNext: () -> Unit,
    ): Boolean {
        // When itemIndexForSectionKey gives null, the key is left unhandled.
        val cardIndex = itemIndexForSectionKey(position.sectionKey, position.itemIndex, startIndex, COLUMNS) ?: return false
        return when (direction) {
            // The row is cardIndex / COLUMNS, so indices 0–3 are row 0. Up is still consumed while
            // a previous load runs, keeping focus in place until the previous page arrives.
            TvFocusDirection.Up -> if (cardIndex / COLUMNS == 0 && (isLoadingPrevious || hasPrevious)) {
                loadPrevious()
                true
            } else false

            // Example with 40 loaded cards: index 36 or above (36 + 4 ≥ 40) is the last row, so
            // Down waits there while more exist.
            TvFocusDirection.Down -> if (hasMore && cardIndex + COLUMNS >= cardsCount) {
                // A running load isn't started again, but the key is still consumed.
                if (!isLoading) loadNext()
                true
            } else false

            else -> false
        }
    }

    /** Menu navigation waits while the speech recognizer listens. */
    fun isMenuNavigationBlocked(): Boolean = stateFlow.value.speechRecognizerState == SpeechRecognizerState.STARTED

    /** Card info (listen mode, auto-scrolled banners) is not shown on the search page. */
    fun isCardInfoVisible(): Boolean = false

    /**
     * A null slug is looked up as empty, and an unresolved group gives an empty string.
     */
    fun buildTvUrl(channelSlug: String?): String = tvGroupManager.resolveGroupId(channelSlug.orEmpty()).orEmpty()

    fun getTvManagerIds(slug: String, contentIdentity: ContentIdentity): TvManagerAllIdData =
        tvGroupManager.buildAllIdData(slug, contentIdentity)

    /** Shows [message] when the chosen content can't be opened. */
    fun onContentOpened(message: String) {
        globalNotificationManager.displayNotification(GlobalNotificationUi(NotificationType.WARNING, message))
    }

    fun initSpeechRecognizer(context: Context) {
        // Without a recognition service, voice stays unavailable and no recognizer is created.
        if (!SpeechRecognizer.isRecognitionAvailable(context)) return
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context).apply { setRecognitionListener(speechListener) }
        stateFlow.update { it.copy(isVoiceAvailable = true) }
    }

    /**
     * Destroyed and dropped, so startSpeechRecognition does nothing until initSpeechRecognizer
     * runs again.
     */
    fun releaseSpeechRecognizer() {
        speechRecognizer?.destroy()
        speechRecognizer = null
        stateFlow.update { it.copy(isVoiceAvailable = false, speechRecognizerState = SpeechRecognizerState.IDLE) }
    }

    fun startSpeechRecognition() {
        val recognizer = speechRecognizer ?: return
        // The typed text is saved as baseText, so an error or a null final result can restore it.
        stateFlow.update { it.copy(speechRecognizerState = SpeechRecognizerState.STARTED, baseText = it.searchText, speechText = "") }
        // Partial results are requested, so onPartialResults can show the query while the user
        // speaks.
        recognizer.startListening(
            Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
        )
    }

    fun setSpeechRecognizerState(state: SpeechRecognizerState) {
        // Only an interruption stops listening; other states are just recorded.
        if (state == SpeechRecognizerState.INTERRUPTED) speechRecognizer?.stopListening()
        stateFlow.update { it.copy(speechRecognizerState = state) }
    }

    /**
     * Voice is turned off along with the error state, so the voice option stops being offered.
     */
    fun onRecordAudioPermissionDenied() {
        stateFlow.update { it.copy(isVoiceAvailable = false, speechRecognizerState = SpeechRecognizerState.ERROR) }
    }

    /** What is heard replaces the query; the final result is submitted. */
    private val speechListener = object : RecognitionListener {
        override fun onPartialResults(partialResults: Bundle?) {
            // Only the top hypothesis is used; a missing list leaves the state unchanged.
            val text = partialResults?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull() ?: return
            stateFlow.update { it.copy(speechText = text, searchText = text) }
        }

        override fun onResults(results: Bundle?) {
            val text = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull()
            // A null final result restores the text from before listening.
            stateFlow.update { it.copy(speechRecognizerState = SpeechRecognizerState.COMPLETED, searchText = text ?: it.baseText) }
            // A blank result is set as the query but not searched; only a non-blank one clears
            // suggestions and submits.
            if (!text.isNullOrBlank()) {
                clearSuggestions()
                onSearchSubmit()
            }
        }

        override fun onError(error: Int) {
            // Any recognizer error restores the text from before listening.
            stateFlow.update { it.copy(speechRecognizerState = SpeechRecognizerState.ERROR, searchText = it.baseText) }
        }

        // The remaining callbacks are not used.
        override fun onReadyForSpeech(params: Bundle?) = Unit
        override fun onBeginningOfSpeech() = Unit
        override fun onRmsChanged(rmsdB: Float) = Unit
        override fun onBufferReceived(buffer: ByteArray?) = Unit
        override fun onEndOfSpeech() = Unit
        override fun onEvent(eventType: Int, params: Bundle?) = Unit
    }

    /**
     * The recognizer is not tied to viewModelScope, so it is destroyed here explicitly.
     */
    override fun onCleared() {
        super.onCleared()
        cardTickerManager.stop()
        speechRecognizer?.destroy()
    }

    /**
     * MAX_WINDOW is three pages, 120 cards; COLUMNS is the grid width used for row math and the
     * two-row preload threshold.
     */
    private companion object {
        const val PAGE_SIZE = 40
        const val COLUMNS = 4
        const val MAX_WINDOW = PAGE_SIZE * 3
        const val SUGGESTIONS_LIMIT = 10
        const val SUGGESTIONS_DELAY_MS = 300L
    }
}

/**
 * Delegates to buildCardKey.
 */
internal fun getCardKey(item: CardItem): String {
    return buildCardKey(item)
}

/**
 * Delegates to mapToCardCollection.
 */
internal fun toCardCollection(item: BlockCardCollectionItem): CardCollection {
    return mapToCardCollection(item)
}

/**
 * The key is the content type plus an id. Channel cards use resourceId unless it is blank, falling
 * back to id; other cards use id.
 */
private fun buildCardKey(item: CardItem): String {
    val contentId = when (item.contentIdentity.type) {
        ContentType.CHANNELS -> item.resourceId.ifBlank { item.id }
        else -> item.id
    }
    return "${item.contentIdentity.type}:$contentId"
}

/**
 * A blank description becomes null; the layout type and the disable-text flag are carried into
 * CardLayoutSettings.
 */
private fun mapToCardCollection(item: BlockCardCollectionItem): CardCollection {
    return CardCollection(
        id = item.id,
        slug = item.slug,
        name = item.name,
        description = item.description.ifBlank { null },
        updateIntervalSec = item.updateInterval,
        layoutSettings = CardLayoutSettings(
            type = item.layoutSettings.layout,
            withoutSubtitles = item.layoutSettings.disableText,
        ),
        filters = item.filters,
    )
}
