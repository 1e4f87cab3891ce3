/*
 * Runs a search screen with a query field, a suggestion list and a paged card grid, all fed by
 * SearchViewModel. Each text change goes to setQuery, while a submit or a loss of focus goes to
 * submitQuery, and focus alone decides whether the suggestion list shows. While the fragment is
 * resumed, the view model's state flow is collected. The first state after each view creation
 * builds the grid's layout manager and adapter, and every state then pushes cards, a trailing
 * loading row, suggestions and the filter flag. The listInitialized flag links the two halves:
 * initializeView clears it, and the collector sets it once the grid is set up.
 */
package com.talnemex.smartphone.screens.search

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import cards.LayoutSettingsMapper
import com.talnemex.common.content.base.EmptyItem
import com.talnemex.common.content.base.LoadingItem
import com.talnemex.common.content.search.SuggestionItem
import com.talnemex.common.content.search.TopMatchItem
import com.talnemex.common.utils.DeviceUtils
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.view.hideKeyboard
import com.talnemex.kotlin.extensions.view.requestFocusCompat
import com.talnemex.kotlin.extensions.view.setPaddings
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.FragmentSearchBinding
import com.talnemex.smartphone.databinding.ItemSearchTitleBinding
import com.talnemex.smartphone.databinding.ItemSuggestionBinding
import com.talnemex.smartphone.databinding.ItemTopMatchBinding
import com.talnemex.smartphone.features.filters.dialog.FiltersDialogFragment
import com.talnemex.smartphone.screens.base.FragmentNavigation
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.screens.blocks.banners.BannerItem
import com.talnemex.smartphone.screens.blocks.banners.SearchTitleItem
import com.talnemex.smartphone.screens.blocks.banners.SearchTitleViewHolder
import com.talnemex.smartphone.screens.common.ScreenUtils
import com.talnemex.smartphone.screens.createGridCardsAdapter
import com.talnemex.smartphone.screens.main.MainActivity
import com.talnemex.smartphone.util.view.setupBottomMargin
import com.talnemex.utils.DebugLog
import com.talnemex.utils.Log
import commands.SearchQueryHandler
import decoration.RecyclerConfigurator
import filters.CollectionFiltersHost
import holders.EmptyItemHolder
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import kotlin.math.min
import recycler.attachNearEnd
import recycler.attachVisibleRange
import recycler.finishListSetup
import recycler.withDefaults
import toothpick.ktp.KTP

class SearchFragment : MvvmDiFragment<FragmentSearchBinding, SearchViewModel>(
    FragmentSearchBinding::inflate,
    SearchViewModel::class,
    { bundle ->
        val scope = KTP.openRootScope().openSubScope(Any::javaClass)
        /**
         * The view model receives the query read from the fragment arguments, a scope opened under
         * the root scope, and MainActivity's qualified name.
         */
        val searchQuery = CardsArgs.fromBundle(bundle).value
        SearchViewModel(scope, searchQuery, MainActivity::class.qualifiedName!!)
    },
), FiltersDialogFragment.FilterDialogParent, SearchView.OnQueryTextListener {

    // Being lazy, one adapter serves the fragment across view recreations; it is first touched
    // when the collector attaches it to the grid, which adds empty-state and search-title rows to
    // the shared grid setup.
    private val cardsAdapter by lazy {
        createGridCardsAdapter(router) { _ ->
            register(EmptyItem::class.java, R.layout.item_empty, dependency, true, { EmptyItemHolder(it) }, null)
            register(
                SearchTitleItem::class.java,
                R.layout.item_search_title,
                dependency,
                true,
                { SearchTitleViewHolder(ItemSearchTitleBinding.bind(it)) },
                null,
            )
        }
    }
    // Holds suggestion rows and top-match rows in the order the collector submits them.
    private val suggestionsAdapter by lazy {
        DiffAdapter.create {
            register(
                SuggestionItem::class.java,
                R.layout.item_suggestion,
                dependency,
                false,
                {
                    // Passing true to setQuery submits as well, so a tapped suggestion goes
                    // through onQueryTextSubmit like a typed query.
                    SuggestionViewHolder(ItemSuggestionBinding.bind(it)) { item ->
                        binding.search.setQuery(item.value, true)
                    }
                },
                null,
            )
            register(
                TopMatchItem::class.java,
                R.layout.item_top_match,
                dependency,
                false,
                {
                    // A top match without a deep link does nothing on tap.
                    TopMatchViewHolder(ItemTopMatchBinding.bind(it)) { item ->
                        item.deepLink?.let { deepLink -> router.openDeepLink(deepLink) }
                    }
                },
                null,
            )
        }
    }

    // True once a state has built this view's grid layout manager and adapter; it guards against
    // rebuilding them on every state.
    private var listInitialized: Boolean = false

    // Built from the first collected state and read by the visible-range callback.
    private var gridLayoutManager: GridLayoutManager? = null

    // The filters dialog drives filtering through the view model.
    override val filterController: CollectionFiltersHost
        get() = viewModel

    override val fragment: Fragment
        get() = this

    // Holds state.isFiltersShown, as set by the state collector.
    private val appBarExpandedState: MutableState<Boolean> = mutableStateOf(false)

    override fun onQueryTextChange(newText: String): Boolean {
        // Every edit is forwarded, including empty text when the field is cleared.
        viewModel.setQuery(newText)
        // Returning true marks the change as handled by this listener.
        return true
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        // Any query, including an empty one, is checked by the handler before a search runs.
        val result = SearchQueryHandler.get().check(query)
        // When the handler accepts the query it is consumed: no search runs, and focus and
        // keyboard stay.
        if (result) return true
        viewModel.submitQuery(query)
        // Clearing focus fires the focus listener below, which calls submitQuery again with the
        // view's text.
        binding.search.clearFocus()
        view?.hideKeyboard()
        return true
    }

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        binding.apply {
            suggestionsList.withDefaults()
            suggestionsList.layoutManager = LinearLayoutManager(context)
            suggestionsList.adapter = suggestionsAdapter
            listFilters.setupFiltersList()
            // The screen is resolved from this fragment before the tablet check.
            val isTablet = DeviceUtils.isTablet(ScreenUtils.resolveScreen(this@SearchFragment))
            val canGoBack = FragmentNavigation.canGoBack(this@SearchFragment)
            // The back button is hidden only when both checks hold.
            val isBackButtonVisible = !(isTablet && canGoBack)
            // Start padding is zero when the back button is hidden.
            search.setPaddings(
                if (isBackButtonVisible) resources.getDimensionPixelOffset(R.dimen.search_view_start_offset) else 0,
            )
            searchBack.isVisible = isBackButtonVisible
            // A fresh LongRef per view, so the debounce window starts over with each view.
            searchBack.setOnClickListener(DebouncedClickListener(Ref.LongRef(), this@SearchFragment))
            // Here the flag still holds its value from any earlier view, so focus is requested
            // only when no list was set up before.
            if (!listInitialized && isBackButtonVisible) {
                search.requestFocusCompat()
            }

            // The main grid gets defaults here but no layout manager or adapter; both wait for the
            // first state.
            list.withDefaults()
            // BannerItem is passed apart from the item spacing, so banner rows are configured
            // differently from other cards.
            RecyclerConfigurator.apply(
                list,
                list.context.resources.getDimensionPixelSize(R.dimen.grid_item_spacing),
                setOf(BannerItem::class),
            )
            // The range sent to the view model spans the two indices read from the layout manager.
            list.attachVisibleRange {
                // Stays null until the first state arrives, so no range is reported before then.
                gridLayoutManager?.let { manager ->
                    viewModel.displayedListState.visibleIndexRangeFlow.value = IntRange(manager.a2(), manager.f2())
                }
            }
            list.setupBottomMargin()
            // The view model decides what a scroll near the end does, such as loading more.
            list.attachNearEnd { viewModel.handleScrollNearToEnd() }
            list.finishListSetup()
            // This fragment handles both text changes and submits for the search field.
            search.setOnQueryTextListener(this@SearchFragment)
            search.setOnQueryTextFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    suggestionsList.visibility = View.VISIBLE
                } else {
                    // Losing focus runs the search with the current text, so tapping away acts
                    // like a submit.
                    viewModel.submitQuery(search.query.toString())
                    suggestionsList.visibility = View.GONE
                }
            }
        }
        // Reset after the view is built so the next collected state sets up this view's list.
        listInitialized = false
    }


    // This is the same state that is set to isFiltersShown on every state update.
    override val dialogOpenState: MutableState<Boolean>
        get() = appBarExpandedState


    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        binding.pageStateView.messageView(viewLifecycleOwner, viewModel.stateHandler)
        // With flowWithLifecycle, collection stops below RESUMED and restarts on resume, so the
        // app bar and list ignore emissions while paused.
        viewLifecycleScope.launch {
            viewModel.loadPageTrigger
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest {
                    // Each load trigger re-expands the app bar, but only while the fragment is
                    // resumed.
                    binding.appBar.setExpanded(true)
                }
        }
        viewLifecycleScope.launch {
            // collectLatest drops work for an older state once a newer one arrives.
            viewModel.stateHandler.stateFlow
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest { state ->
                    if (!listInitialized) {
                        // The span count comes from an integer resource picked by the first
                        // state's layout type. Later changes to config.type do not rebuild the
                        // manager until a new view resets listInitialized.
                        val columnWidth = LayoutSettingsMapper.map(state.config.type)
                        gridLayoutManager = GridLayoutManager(context, resources.getInteger(columnWidth)).also { layoutManager ->
                            binding.list.layoutManager = layoutManager
                        }
                        binding.list.adapter = cardsAdapter
                        listInitialized = true
                    }
                    // Writing to this Compose state updates whatever reads dialogOpenState.
                    appBarExpandedState.value = state.isFiltersShown
                    val page = state.cardsPage
                    // Only the item count is logged, and only when debug logging is on.
                    if (DebugLog.isEnabled()) DebugLog.print(Log.tag, page.items.size.toString())
                    // The loading row is appended only while more pages exist; for example, 20
                    // cards with hasNext give 21 rows, and without it, 20.
                    cardsAdapter.submit(
                        page.items + listOfNotNull(
                            LoadingItem.takeIf { page.hasNext },
                        )
                    )
                    val suggestions = state.suggestions
                    // At most five suggestions are kept and every top match follows them; for
                    // example, 8 suggestions and 2 top matches give 5 + 2 = 7 rows, while 3
                    // suggestions keep all 3.
                    suggestionsAdapter.submit(
                        suggestions.subList(0, min(suggestions.size, 5)) + state.topMatches
                    )
                }
        }
    }
}
