/*
 * Turns the typed query, the submitted query and the selected filters into a stream of SearchState
 * for the search screen. invoke reads an optional search page item and creates the card observers
 * once. It then combines four flows: card results for the filters and submitted query, debounced
 * local suggestions, API suggestions, and top matches for the typed query. If no query is
 * submitted, or a search finishes with no results, the cards come from the page's expandable
 * collection block, or from user recommendations when there is none. Scroll-near-end calls go to
 * whichever observer was made active most recently.
 */
package by.a1.common.features.search

import by.a1.common.R
import by.a1.common.TvApplication
import by.a1.common.api.PaginationParams
import by.a1.common.configs.ConfigRepository
import by.a1.common.configs.LayoutConfigs
import by.a1.common.content.CardsContext
import by.a1.common.content.CardsType
import by.a1.common.content.ContentType
import by.a1.common.content.base.EmptyItem
import by.a1.common.content.cards.CardItem
import by.a1.common.content.cards.CardsParams
import by.a1.common.content.cards.DisplayedListState
import by.a1.common.content.cards.cases.ObserveCardsForCollection
import by.a1.common.content.filters.items.CollectionFiltersItem
import by.a1.common.content.pages.dtos.PageBlockType
import by.a1.common.content.pages.dtos.PageItem
import by.a1.common.content.search.SuggestionItem
import by.a1.common.content.search.SuggestionsParams
import by.a1.common.content.search.TopMatchItem
import by.a1.common.content.search.cases.GetAllFilters
import by.a1.common.content.search.cases.GetSuggestions
import by.a1.common.content.search.cases.GetTopMatches
import by.a1.common.content.search.cases.ObserveCardsForSearch
import by.a1.common.content.stream.cases.ObserveFocusedOrRandomPreviewStream
import by.a1.common.features.blocks.BlockTitle
import by.a1.common.features.blocks.EmptySearchResult
import by.a1.common.features.blocks.ObservePageItem
import by.a1.common.features.cards.ObserveWithCards
import by.a1.common.utils.GetLocalSuggestions
import com.talnemex.analytics.Analytics
import com.talnemex.analytics.eventSearchConfirmed
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd
import com.talnemex.kotlin.extensions.coroutine.stateFlow
import com.talnemex.libapplication.ApplicationBase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.transformLatest
import toothpick.Scope
import toothpick.ktp.extension.getInstance

/**
 * Callers write into enteredQuery, submittedQuery and filters and collect invoke;
 * handleScrollNearToEnd must be forwarded here so paging reaches the list currently shown.
 */
class ObserveSearchState(
    private val scope: Scope,
    private val pageId: String?,
    searchableActivityClass: String,
    private val displayedListState: DisplayedListState,
    private val emptyQuerySuggestionsEnabled: Boolean,
) : CanHandleScrollNearToEnd {
    /**
     * Scroll delegate, reassigned whenever a different card source becomes visible; while it is
     * still null, handleScrollNearToEnd does nothing.
     */
    private var canHandleScrollNearToEnd: CanHandleScrollNearToEnd? = null
    /**
     * enteredQuery feeds suggestions and top matches after the debounce; submittedQuery feeds card
     * results, where null means nothing was submitted and the fallback block is shown instead.
     */
    val enteredQuery = stateFlow("")
    val submittedQuery = stateFlow<String?>(null)

    /**
     * Resolved once from the injected ConfigRepository and used to look up card layout per
     * CardsContext.
     */
    private val layoutConfigs: LayoutConfigs = scope.getInstance<ConfigRepository>().layoutConfigs

    /**
     * Use cases
     */
    private val observePageItemUseCase: ObservePageItem = scope.getInstance()
    private val getAllFilters: GetAllFilters = scope.getInstance()
    private val getSuggestions: GetSuggestions = scope.getInstance()
    private val getTopMatches: GetTopMatches = scope.getInstance()
    /**
     * These three are created on the first page item emission and only while still null, so later
     * emissions with another context or resource types keep the observers built from the first
     * one.
     */
    private var observeCardsForSearch: ObserveCardsForSearch? = null
    private var observeCardsForExpandableCollection: ObserveCardsForCollection? = null
    private var observeUserRecommendations: ObserveWithCards? = null

    private val getLocalSuggestions = GetLocalSuggestions(
        TvApplication.instance.applicationContext,
        searchableActivityClass,
    )
    /**
     * Stays null until observeFilters loads the full filter set the first time it is collected.
     */
    val filters = stateFlow<CollectionFiltersItem?>(null)
    /**
     * Set to true by the search results flow when a search has finished loading with no items;
     * that switches the fallback block into the result.
     */
    private val showExpandBlock = stateFlow(false)

    /**
     * transformLatest drops the previous combined pipeline whenever the page item changes, so only
     * the newest page configuration drives emitted states.
     */
    fun invoke(): Flow<SearchState> {
        val pageItemFlow = pageId?.let(observePageItemUseCase::invoke) ?: flowOf(null)
        return pageItemFlow.transformLatest { pageItem ->
            val block = (pageItem as? PageItem.Search)
            val resourceTypes = block?.info?.resourceTypes
                ?.filter { !shouldExcludeResourceType(it) }
                .orEmpty()
            // Without a search page block, cards use a plain screen context named "search".
            val cardsContext: CardsContext = block?.context ?: CardsContext.Screen("search")
            setObserveCardsForSearch(cardsContext, resourceTypes)
            setObserveUserRecommendations(cardsContext)
            setObserveCardsForExpandableCollection(block?.expandedCardsBlock)
            // combine emits only after every source has emitted once; onStart gives API
            // suggestions an empty list so the first state does not wait on a network call.
            emitAll(
                combine(
                    observeCardsForFiltersAndQuery(block?.expandedCardsBlock, cardsContext),
                    observeLocalSuggestions().distinctUntilChanged(),
                    observeSuggestions(resourceTypes).onStart { emit(emptyList()) },
                    observeTopMatches(resourceTypes),
                ) { result, localSuggestions, apiSuggestions, topMatches ->
                    val resultQuery = result.query
                    val currentQuery = enteredQuery.value
                    val resultFilters = result.filters

                    // This reduces to "enabled or query not empty": with the flag off and the
                    // query "", suggestions are empty; with the flag off and "ab", local and API
                    // suggestions are merged.
                    val suggestions = if (!emptyQuerySuggestionsEnabled && enteredQuery.value.isNotEmpty() || emptyQuerySuggestionsEnabled) {
                        (localSuggestions + apiSuggestions)
                            .distinctBy {
                                // Deduplication ignores case and keeps the first occurrence, so a
                                // local suggestion wins over an API one with the same text.
                                it.value.lowercase()
                            }
                    } else emptyList()
                    // Checks the current typed value, not the query the matches were fetched for,
                    // so clearing the field hides matches at once.
                    val resultTopMatches = if (enteredQuery.value.isEmpty()) emptyList() else topMatches
                    val resultCardsState = result.items
                    val isFiltersShown = result.isFiltersShown
                    SearchState(
                        submittedQuery = resultQuery,
                        enteredQuery = currentQuery,
                        filters = resultFilters,
                        items = resultCardsState,
                        suggestions = suggestions,
                        topMatches = resultTopMatches,
                        isFiltersShown = isFiltersShown,
                        cardLayoutSettings = layoutConfigs.getConfig(cardsContext),
                        page = block,
                    )
                },
            )
        }
    }

    /**
     * Two boolean resources can remove program events or people from the searched resource types;
     * both checks read the resources on each call.
     */
    private fun shouldExcludeResourceType(resourceType: String) =
        (ApplicationBase.instance.resources.getBoolean(R.bool.exclude_events_on_search) &&
            resourceType == ContentType.PROGRAM_EVENTS.key) ||
            (ApplicationBase.instance.resources.getBoolean(R.bool.exclude_people_on_search) &&
                resourceType == ContentType.PEOPLE.key)

    /**
     * Runs only on the first call; the resource types and context are fixed at that point.
     */
    private fun setObserveCardsForSearch(cardsContext: CardsContext, resourceTypes: List<String>) {
        if (observeCardsForSearch == null) {
            observeCardsForSearch = ObserveCardsForSearch(
                scope = scope,
                cardsContext = cardsContext,
                resourceTypes = resourceTypes,
                firstParams = PaginationParams(),
                visibleIndexRangeFlow = displayedListState.visibleIndexRangeFlow,
                observePreviewItem = ObserveFocusedOrRandomPreviewStream(scope, displayedListState),
            )
        }
    }

    private fun setObserveUserRecommendations(cardsContext: CardsContext) {
        if (observeUserRecommendations == null) {
            observeUserRecommendations = ObserveWithCards(
                scope = scope,
                displayedListState = displayedListState,
                type = CardsType.UserBased.Recommendations,
                contentTypes = listOf(
                    ContentType.MOVIES,
                    ContentType.SERIES,
                ),
                cardsContext = cardsContext,
            )
        }
    }

    /**
     * Stays null when the page has no expandable block, which makes observeExtendableBlock use
     * user recommendations.
     */
    private fun setObserveCardsForExpandableCollection(expandedCardsBlock: PageBlockType.ExpandableCardCollectionBlock?) {
        if (observeCardsForExpandableCollection == null) {
            observeCardsForExpandableCollection = if (expandedCardsBlock != null) {
                ObserveCardsForCollection(
                    scope = scope,
                    cardsContext = expandedCardsBlock.context,
                    firstParams = PaginationParams(),
                    visibleIndexRangeFlow = displayedListState.visibleIndexRangeFlow,
                    observePreviewItem = ObserveFocusedOrRandomPreviewStream(scope, displayedListState),
                )
            } else null
        }
    }

    /**
     * Returns null until invoke has run and created the search observer.
     */
    suspend fun previewCount(filter: CollectionFiltersItem): Int? =
        observeCardsForSearch?.previewCount(filter)

    /**
     * filterNotNull hides the initial null; onStart fills it from the first emission of
     * getAllFilters, so the combined card flow starts only once filters exist.
     */
    private fun observeFilters(): Flow<CollectionFiltersItem> {
        return filters
            .filterNotNull()
            .onStart {
                val value = filters.value
                if (value != null) {
                    filters.value = value
                } else {
                    filters.value = CollectionFiltersItem(filters = getAllFilters().first())
                }
            }
            .distinctUntilChanged()
    }

    /**
     * mapLatest cancels an in-flight request when a newer debounced query arrives; filters are
     * read at request time, so a filter change alone does not refetch.
     */
    private fun observeSuggestions(resourceTypes: List<String>): Flow<List<SuggestionItem>> {
        return enteredQuery
            .debounce(QUERY_DEBOUNCE)
            .mapLatest { getSuggestions(SuggestionsParams(it, filters.value?.buildApiParams().orEmpty(), resourceTypes), SUGGESTIONS_LIMIT) }
    }

    /**
     * Same debounce as API suggestions, so both lists refresh together after typing pauses for
     * QUERY_DEBOUNCE.
     */
    private fun observeLocalSuggestions(): Flow<List<SuggestionItem>> {
        return enteredQuery
            .debounce(QUERY_DEBOUNCE)
            .mapLatest { getLocalSuggestions.getSuggestionItems(it) }
    }

    /**
     * Requests the first TOP_MATCHES_COUNT results for the debounced query; transformLatest
     * abandons the previous query's flow on each new query.
     */
    private fun observeTopMatches(resourceTypes: List<String>): Flow<List<TopMatchItem>> =
        enteredQuery.debounce(QUERY_DEBOUNCE).transformLatest {
            emitAll(
                getTopMatches(
                    CardsParams.ParamsForSearch(
                        query = it,
                        resourceTypes = resourceTypes,
                        filtersParams = filters.value?.buildApiParams().orEmpty(),
                        pagination = PaginationParams(0, TOP_MATCHES_COUNT),
                    ),
                ),
            )
        }

    /**
     * Uses the expandable collection when one was created, otherwise recommendations, and points
     * the scroll delegate at whichever source it picks.
     */
    private fun observeExtendableBlock(
        expandableBlock: PageBlockType.ExpandableCardCollectionBlock?,
        showEmptyItemIfNeeded: Boolean,
    ): Flow<ItemsListState<Any>> =
        observeCardsForExpandableCollection?.let {
            canHandleScrollNearToEnd = observeCardsForExpandableCollection
            // Items become a BlockTitle row followed by the collection cards; the block is
            // non-null here because the observer only exists when the block did.
            it.invoke().map { collectionItems ->
                val cardItems = collectionItems.mapItems {
                    CardItem.fromInfo(
                        it,
                        expandableBlock!!.collection.layoutSettings,
                        expandableBlock.collection.id,
                    )
                }
                ItemsListState(
                    items = listOf(
                        BlockTitle(
                            id = expandableBlock!!.id,
                            title = expandableBlock.title,
                        ),
                    ) + cardItems.items,
                    isLoading = collectionItems.isLoading,
                )
            }
        } ?: run {
            // Relies on invoke having created the recommendations observer before this flow is
            // built.
            canHandleScrollNearToEnd = observeUserRecommendations
            observeUserRecommendations!!.invoke().map { collectionList ->
                val title = BlockTitle(
                    id = RECOMMENDATIONS_TITLE_ID,
                    title = ApplicationBase.instance.getString(R.string.recommended_to_you),
                )
                // Example: three recommendations give [title, 3 cards]; zero loaded items with
                // showEmptyItemIfNeeded give [EmptyItem] and no title.
                ItemsListState(
                    items = listOfNotNull(title.takeIf { collectionList.items.isNotEmpty() }) +
                        collectionList.items +
                        listOfNotNull(
                            EmptyItem.takeIf {
                                showEmptyItemIfNeeded && !collectionList.isLoading && collectionList.items.isEmpty()
                            },
                        ),
                    isLoading = collectionList.isLoading,
                )
            }
        }

    /**
     * Pairs the filters with the submitted query and restarts the card pipeline on every change of
     * either one.
     */
    private fun observeCardsForFiltersAndQuery(
        expandableBlock: PageBlockType.ExpandableCardCollectionBlock?,
        cardsContext: CardsContext,
    ): Flow<CardsResult> {
        return combine(
            observeFilters(),
            submittedQuery,
        ) { filters: CollectionFiltersItem, query: String? -> filters to query }
            .transformLatest { (filters, query) ->
                if (!query.isNullOrBlank() && query != lastQuery) {
                    // lastQuery lives in the companion and is shared by all instances, so the same
                    // query confirmed again, even from a new screen, sends no second event.
                    lastQuery = query
                    Analytics.sendEvent(eventSearchConfirmed(query, false))
                }

                emitAll(
                    if (query != null) {
                        // The list counts as empty only after loading ends with no items; only a
                        // non-empty list takes over scroll handling.
                        observeCardsForSearch!!.invoke(filters, query).onEach {
                            val listIsEmpty = it.items.isEmpty() && !it.isLoading
                            if (listIsEmpty.not()) canHandleScrollNearToEnd = observeCardsForSearch
                            showExpandBlock.value = listIsEmpty
                        }.combine(
                            showExpandBlock.transformLatest { show ->
                                emitAll(
                                    if (show) {
                                        // The empty-list flag is false here because the
                                        // EmptySearchResult row already stands in for "no
                                        // results".
                                        observeExtendableBlock(expandableBlock, false)
                                    } else {
                                        flowOf(null)
                                    },
                                )
                            },
                        ) { searchResults, expandableState ->
                            val cardsState = expandableState?.let {
                                // When the fallback is shown, the result is an EmptySearchResult
                                // header naming the query and block title, then the fallback
                                // items.
                                ItemsListState<Any>(
                                    items = buildList {
                                        add(
                                            EmptySearchResult(
                                                query,
                                                expandableBlock?.title,
                                            ),
                                        )
                                        addAll(expandableState.items)
                                    },
                                    isLoading = expandableState.isLoading,
                                )
                            } ?: searchResults.mapItems<Any> {
                                // Otherwise each search card gets the layout config of the
                                // screen's cards context.
                                CardItem.fromInfo(
                                    it,
                                    layoutConfigs.getConfig(cardsContext),
                                )
                            }
                            // The filters UI is shown for submitted searches and hidden for the
                            // no-query fallback below.
                            CardsResult(query, filters, cardsState, true)
                        }
                    } else {
                        // With no submitted query, recommendations or the expandable block fill
                        // the screen, including EmptyItem when they load empty.
                        observeExtendableBlock(expandableBlock, true).mapLatest { recommendations ->
                            CardsResult("", filters, recommendations, false)
                        }
                    },
                )
            }
    }

    /**
     * Forwards to the last source marked active; nothing happens before one is chosen.
     */
    override fun handleScrollNearToEnd() {
        canHandleScrollNearToEnd?.handleScrollNearToEnd()
    }

    /**
     * Intermediate card result that invoke merges with suggestions and top matches.
     */
    data class CardsResult(
        val query: String,
        val filters: CollectionFiltersItem?,
        val items: ItemsListState<Any>,
        val isFiltersShown: Boolean,
    )

    companion object {
        /**
         * Debounce in milliseconds applied to the typed query before suggestions and top matches
         * are requested.
         */
        private const val QUERY_DEBOUNCE = 500L
        private const val TOP_MATCHES_COUNT = 5
        private const val SUGGESTIONS_LIMIT = 5
        private const val RECOMMENDATIONS_TITLE_ID = "recommendations_title"
        /**
         * Last confirmed query, shared across instances, that prevents repeat analytics events.
         */
        var lastQuery: String = ""
    }
}
