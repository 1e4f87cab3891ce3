/*
 * Builds the state stream for a search screen by observing an optional page item, creating its
 * card sources once, and merging the card list, local and remote suggestions and top matches into
 * one SearchState. The typed query drives suggestions and top matches, while the submitted query
 * and the selected filters drive the card list. With no submitted query the list shows the page's
 * expandable collection or, without one, recommendations. With a submitted query it shows search
 * results, switching to recommendations when they come back empty. Scroll events go to whichever
 * source feeds the list, so invoke must be collected before scrolling or previewCount have any
 * effect.
 */
package com.talnemex.smartphone.screens.search

import appcontext.AppContextProvider
import com.talnemex.analytics.Analytics
import com.talnemex.analytics.AnalyticsTracker
import com.talnemex.common.TvApplication
import com.talnemex.common.api.PaginationParams
import com.talnemex.common.configs.ConfigRepository
import com.talnemex.common.configs.LayoutConfigs
import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.CardsType
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.base.EmptyItem
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.content.cards.CardsParams
import com.talnemex.common.content.cards.DisplayedListState
import com.talnemex.common.content.cards.cases.ObserveCardsForCollection
import com.talnemex.common.content.filters.items.CollectionFiltersItem
import com.talnemex.common.content.pages.dtos.PageBlockType
import com.talnemex.common.content.pages.dtos.PageItem
import com.talnemex.common.content.search.SuggestionsParams
import com.talnemex.common.content.search.TopMatchItem
import com.talnemex.common.content.search.cases.GetAllFilters
import com.talnemex.common.content.search.cases.GetSuggestions
import com.talnemex.common.content.search.cases.GetTopMatches
import com.talnemex.common.content.search.cases.ObserveCardsForSearch
import com.talnemex.common.content.stream.cases.ObserveFocusedOrRandomPreviewStream
import com.talnemex.common.features.blocks.ObservePageItem
import com.talnemex.common.features.blocks.TitleBlockItem
import com.talnemex.common.utils.FlowFactory
import com.talnemex.common.utils.LocalSuggestionsProvider
import com.talnemex.smartphone.screens.blocks.banners.SearchTitleItem
import com.talnemex.smartphone.screens.cards.observeCards.ObserveWithCards
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import pagination.CardsPage
import resources.R
import scrolling.ScrollNearEndListener
import toothpick.Scope

class ObserveSearchState(
    private val scope: Scope,
    private val pageId: String?,
    searchableActivityClass: String,
    private val displayedListState: DisplayedListState
) : ScrollNearEndListener {

    // Source of cards that currently receives "scroll near end" events
    private var scrollListener: ScrollNearEndListener? = null
    /**
     * Does nothing until a card flow is built, since the listener is only assigned in
     * observeExtendableBlock or when search results arrive.
     */
    override fun handleScrollNearToEnd() { scrollListener?.handleScrollNearToEnd() }

    /**
     * Selected filters, null until observeFilters loads the full list; it is public, and any
     * distinct new value restarts the card flow.
     */
    val filters = FlowFactory.mutableStateFlowOf<CollectionFiltersItem?>(null)
    /**
     * Null means nothing was submitted and browse content is shown; any non-null value, even
     * blank, switches to search results.
     */
    val submittedQuery = FlowFactory.mutableStateFlowOf<String?>(null)

    private val layoutConfigs: LayoutConfigs =
        scope.getInstance(ConfigRepository::class.java, null).layoutConfigs
    private val pageItems: ObservePageItem = scope.getInstance(ObservePageItem::class.java, null)
    private val allFilters: GetAllFilters = scope.getInstance(GetAllFilters::class.java, null)
    private val suggestions: GetSuggestions = scope.getInstance(GetSuggestions::class.java, null)
    private val topMatches: GetTopMatches = scope.getInstance(GetTopMatches::class.java, null)

    private val localSearch = LocalSuggestionsProvider(
        TvApplication.getInstance().applicationContext, searchableActivityClass
    )

    /**
     * Text as typed; each change re-requests local and remote suggestions and top matches,
     * independently of submittedQuery.
     */
    val query = FlowFactory.mutableStateFlowOf("")

    // True when the last search returned no cards and nothing more to load
    private val emptyState = FlowFactory.mutableStateFlowOf(false)

    /**
     * Each source is created once by its ensure function and reused, so a later page item with
     * another context or resource types does not change an existing source.
     */
    private var collectionCards: ObserveCardsForCollection? = null
    private var searchCards: ObserveCardsForSearch? = null
    private var recommendationCards: ObserveWithCards? = null

    /**
     * Stays null when the page has no expandable block, so a later page item that has one can
     * still create it.
     */
    private fun ensureCollection(pageBlock: PageBlockType.ExpandableCardCollectionBlock?) {
        if (collectionCards != null) return
        collectionCards = pageBlock?.let {
            ObserveCardsForCollection(
                scope,
                PaginationParams(),
                it.context,
                displayedListState.visibleIndexRangeFlow,
                ObserveFocusedOrRandomPreviewStream(scope, displayedListState)
            )
        }
    }

    private fun ensureSearchCards(context: CardsContext, resourceTypes: List<String>) {
        if (searchCards != null) return
        searchCards = ObserveCardsForSearch(
            scope,
            context,
            resourceTypes,
            PaginationParams(),
            displayedListState.visibleIndexRangeFlow,
            ObserveFocusedOrRandomPreviewStream(scope, displayedListState)
        )
    }

    private fun ensureRecommendations(context: CardsContext) {
        if (recommendationCards != null) return
        recommendationCards = ObserveWithCards(
            scope,
            CardsType.UserBased.Recommendations,
            listOf(ContentType.MOVIES, ContentType.SERIES),
            context,
            displayedListState = displayedListState
        )
    }

    /**
     * flatMapLatest cancels the previous combined stream whenever the page item changes; without a
     * pageId a single null item is used, giving the "search" screen context and no resource types.
     */
    operator fun invoke(): Flow<SearchState> =
        (pageId?.let { pageItems.observe(it) } ?: flowOf(null)).flatMapLatest { item ->
            val page = item as? PageItem.Search
            val resourceTypes = page?.info?.resourceTypes ?: emptyList()
            val cardsContext = page?.context ?: CardsContext.Screen("search")
            ensureSearchCards(cardsContext, resourceTypes)
            ensureRecommendations(cardsContext)
            ensureCollection(page?.expandedCardsBlock)
            // combine waits for each input's first value, so the empty starting lists for remote
            // suggestions and top matches let a state appear before those requests finish.
            combine(
                observeCardsForFiltersAndQuery(page?.expandedCardsBlock, cardsContext),
                observeLocalSuggestions().distinctUntilChanged(),
                observeSuggestions(resourceTypes).onStart { emit(emptyList()) },
                observeTopMatches(resourceTypes).onStart { emit(emptyList()) }
            ) { cardsResult, localSuggestions, remoteSuggestions, matches ->
                val currentQuery = cardsResult.query
                val currentFilters = cardsResult.filters
                // Local suggestions first, duplicates dropped case-insensitively
                val mergedSuggestions = (localSuggestions + remoteSuggestions)
                    .distinctBy { it.value.lowercase() }
                // distinctBy keeps the first occurrence, so local "Dune" and remote "dune" yield
                // only "Dune".
                SearchState(
                    currentQuery,
                    currentFilters,
                    cardsResult.items,
                    mergedSuggestions,
                    matches,
                    cardsResult.isFiltersShown,
                    layoutConfigs.getConfig(cardsContext),
                    page
                )
            }
        }

    /**
     * Returns null until invoke has been collected and has created the search source.
     */
    suspend fun previewCount(selectedFilters: CollectionFiltersItem?): Int? =
        searchCards?.previewCount(selectedFilters)

    private fun observeExtendableBlock(
        pageBlock: PageBlockType.ExpandableCardCollectionBlock?,
        showEmptyItem: Boolean
    ): Flow<CardsPage<Any>> {
        // If the collection source exists, its cards appear under the block title; otherwise
        // recommendations fill the list, and scrollListener ends up pointing at the source shown.
        val collectionFlow = collectionCards?.invoke()
        scrollListener = collectionCards
        return if (collectionFlow != null) {
            collectionFlow.map { page ->
                val items = page.map {
                    CardItem.fromInfo(it, pageBlock!!.collection.layoutSettings, pageBlock.collection.id)
                }
                CardsPage(listOf(TitleBlockItem(pageBlock!!.id, pageBlock.title)) + items.items, page.hasMore)
            }
        } else {
            // recommendationCards is created by ensureRecommendations in invoke before any card
            // flow is built.
            val recommendationsFlow = recommendationCards!!.observeCards()
            scrollListener = recommendationCards
            recommendationsFlow.map { page ->
                val title = TitleBlockItem(
                    "recommendations_title",
                    AppContextProvider.context().getString(R.string.recommendations)
                )
                // Title only above non-empty recommendations, empty item only when nothing can be loaded
                val items = listOfNotNull(if (page.items.isEmpty()) null else title) + page.items
                // With showEmptyItem true, an empty page with hasMore false becomes [EmptyItem],
                // while an empty page with hasMore true stays empty; search mode passes false and
                // shows SearchTitleItem instead.
                CardsPage(
                    items + listOfNotNull(
                        if (showEmptyItem && !page.hasMore && page.items.isEmpty()) EmptyItem else null
                    ),
                    page.hasMore
                )
            }
        }
    }

    // Loads all filters once, keeping already selected ones
    private fun observeFilters(): Flow<CollectionFiltersItem> =
        filters.filterNotNull().onStart {
            // onStart runs before filters is collected, so the first value is the existing
            // selection or the freshly fetched full set, and filterNotNull hides the initial null.
            filters.value = filters.value ?: CollectionFiltersItem(items = allFilters.invoke())
        }.distinctUntilChanged()

    /**
     * mapLatest drops an in-flight request when the query changes; filters are read only at that
     * moment, so changing filters alone does not refresh suggestions.
     */
    private fun observeSuggestions(resourceTypes: List<String>) =
        query.mapLatest { query ->
            suggestions.invoke(
                SuggestionsParams(
                    query,
                    filters.value?.buildApiParams().orEmpty(),
                    resourceTypes
                )
            )
        }

    private fun observeLocalSuggestions() =
        query.mapLatest { query -> localSearch.findSuggestions(query) }

    /**
     * flatMapLatest because the use case returns a flow, so a new query cancels the previous one.
     */
    private fun observeTopMatches(resourceTypes: List<String>): Flow<List<TopMatchItem>> =
        query.flatMapLatest { query ->
            topMatches.invoke(
                CardsParams.ParamsForSearch(
                    query,
                    resourceTypes,
                    filters.value?.buildApiParams().orEmpty(),
                    PaginationParams(0, 5)
                )
            )
        }

    /**
     * Intermediate value of the card pipeline; isFiltersShown is true only in search mode.
     */
    data class CardsResult(
        val query: String,
        val filters: CollectionFiltersItem?,
        val items: CardsPage<Any>,
        val isFiltersShown: Boolean
    )

    /**
     * Because filters and submittedQuery are combined, a change in either cancels the current card
     * flow and starts a new one.
     */
    private fun observeCardsForFiltersAndQuery(
        pageBlock: PageBlockType.ExpandableCardCollectionBlock?,
        context: CardsContext
    ): Flow<CardsResult> = combine(
        observeFilters(),
        submittedQuery
    ) { filter, query ->
        filter to query
    }.flatMapLatest { (selectedFilters, submittedQuery) ->
        // Each new non-blank query is reported once
        if (!submittedQuery.isNullOrBlank() && submittedQuery != lastQuery) {
            // lastQuery lives in the companion object and is shared by every instance, so
            // submitting the same text on a new screen is not reported again.
            lastQuery = submittedQuery
            AnalyticsTracker.send(Analytics.searchEvent(submittedQuery, false))
        }
        // Browse mode, where the empty item may appear, the state carries an empty query and
        // filters stay hidden.
        if (submittedQuery == null) {
            observeExtendableBlock(pageBlock, true).mapLatest { page ->
                CardsResult(
                    query = "",
                    filters = selectedFilters,
                    items = page,
                    isFiltersShown = false
                )
            }
        } else {
            // Search mode, where the onEach step feeds emptyState, which in turn decides whether
            // recommendations replace the results.
            combine(
                searchCards!!
                    .invoke(selectedFilters, submittedQuery)
                    .onEach { page ->
                        val isEmpty = page.items.isEmpty() && !page.hasMore
                        if (!isEmpty) {
                            scrollListener = searchCards
                        }
                        // emptyState is not reset per query, so it keeps the previous result until
                        // the new query's first page arrives.
                        emptyState.value = isEmpty
                    },
                // Recommendations are shown only for an empty search result
                emptyState.flatMapLatest { isEmpty ->
                    if (isEmpty) observeExtendableBlock(pageBlock, false) else flowOf(null)
                }
            ) { cards, recommendations ->
                val page = if (recommendations == null) {
                    // Results use the layout config of the current context; recommendations
                    // replace them entirely, headed by a title with the submitted query and the
                    // block title, if any.
                    cards.map { CardItem.fromInfo(it, layoutConfigs.getConfig(context)) }
                } else {
                    CardsPage(
                        listOf(SearchTitleItem(submittedQuery, pageBlock?.title)) + recommendations.items,
                        recommendations.hasMore
                    )
                }
                CardsResult(
                    query = submittedQuery,
                    filters = selectedFilters,
                    items = page,
                    isFiltersShown = true
                )
            }
        }
    }

    companion object {
        private var lastQuery: String = ""
    }
}
