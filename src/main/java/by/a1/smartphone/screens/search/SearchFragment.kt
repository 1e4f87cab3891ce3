/*
 * Runs a search screen with a query box and two lists: a suggestion and top-match list shown while
 * the box has focus, and a grid of result cards. Typing, submitting and losing focus pass the
 * query to the view model. The view model's content flow then refills both adapters. The grid's
 * layout manager is built from the first content state after each view creation, because its span
 * count comes from that state's card layout settings. Scroll position and reaching the end of the
 * list are sent back to the view model.
 */
package by.a1.smartphone.screens.search

import android.os.Bundle
import android.os.SystemClock
import androidx.appcompat.widget.SearchView
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import by.a1.common.content.base.EmptyItem
import by.a1.common.content.base.LoadingItem
import by.a1.common.content.search.SuggestionItem
import by.a1.common.content.search.TopMatchItem
import by.a1.common.features.blocks.EmptySearchResult
import by.a1.common.features.filters.viewmodel.FilterableViewModel
import by.a1.common.features.search.SearchViewModel
import by.a1.smartphone.R
import by.a1.smartphone.databinding.FragmentSearchBinding
import by.a1.smartphone.databinding.ItemEmptySearchResultBinding
import by.a1.smartphone.databinding.ItemSuggestionBinding
import by.a1.smartphone.databinding.ItemTopMatchBinding
import by.a1.smartphone.features.cards.getSpanCount
import by.a1.smartphone.features.filters.dialog.FiltersDialogFragment
import by.a1.smartphone.screens.base.ActivityDelegate
import by.a1.smartphone.screens.base.MvvmDiFragment
import by.a1.smartphone.screens.base.goBack
import by.a1.smartphone.screens.blocks.banners.BlockTitleViewHolder
import by.a1.smartphone.screens.blocks.banners.EmptySearchResultViewHolder
import by.a1.smartphone.screens.createGridCardsAdapter
import by.a1.smartphone.screens.main.MainActivity
import by.a1.smartphone.util.view.attachBottomContentPadding
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.utils.StubViewHolder
import com.talnemex.kotlin.extensions.recyclerview.addOnEndReachedListener
import com.talnemex.kotlin.extensions.recyclerview.addOnScrollListener
import com.talnemex.kotlin.extensions.recyclerview.decorations.GridDividerItemDecoration
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.kotlin.extensions.recyclerview.registerHoldingStartPositionAdapterObserver
import com.talnemex.kotlin.extensions.view.hideKeyboard
import com.talnemex.kotlin.extensions.view.setSomePaddings
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * The view model factory reads pageId from the fragment's argument bundle and passes the qualified
 * name of MainActivity as searchCategoryType.
 */
class SearchFragment :
    MvvmDiFragment<FragmentSearchBinding, SearchViewModel>(
        FragmentSearchBinding::inflate,
        SearchViewModel::class,
        { _, bundle ->
            SearchViewModel(pageId = SearchFragmentArgs.fromBundle(bundle).pageId, searchCategoryType = MainActivity::class.qualifiedName!!)
        },
    ),
    FiltersDialogFragment.FilterDialogParent, SearchView.OnQueryTextListener {

    // Stays null until the first content state of the current view arrives. The scroll listener
    // does nothing while it is null.
    private var gridLayoutManager: GridLayoutManager? = null
    // Guards the one-time layout manager and adapter setup in the content collector.
    // initializeView resets it to false.
    private var isInitialized = false

    // Lazy and held by the fragment, so the same adapter instance is reattached when the view is
    // recreated.
    private val suggestionsAdapter: DiffAdapter by lazy {
        DiffAdapter.create {
            register<SuggestionItem>(R.layout.item_suggestion, defaultMaxRecycledViewCount, false) {
                // Tapping a suggestion sets its text with submit set to true, so onQueryTextSubmit
                // runs as if the user had pressed search.
                SuggestionViewHolder(ItemSuggestionBinding.bind(it)) { item ->
                    binding.search.setQuery(item.value, true)
                }
            }
            // Navigates only when the top match has a deep link; otherwise a tap does nothing.
            register<TopMatchItem>(R.layout.item_top_match, defaultMaxRecycledViewCount, false) {
                TopMatchViewHolder(ItemTopMatchBinding.bind(it)) { item ->
                    item.deepLink?.let { router.navigate(it) }
                }
            }
        }
    }

    // Extends the shared grid card adapter with view holders for empty placeholder rows and the
    // empty search result block.
    private val cardsAdapter: DiffAdapter by lazy {
        createGridCardsAdapter(router) {
            register<EmptyItem>(R.layout.item_empty, defaultMaxRecycledViewCount, true) {
                StubViewHolder(it)
            }

            register<EmptySearchResult>(R.layout.item_empty_search_result, defaultMaxRecycledViewCount, true) {
                EmptySearchResultViewHolder(ItemEmptySearchResultBinding.bind(it))
            }
        }
    }

    override val fragment: Fragment = this
    override val filterableVM: FilterableViewModel
        get() = data
    // Overwritten with state.isFiltersShown on every content update.
    override val isFiltersShown: MutableState<Boolean> = mutableStateOf(false)

    override fun onResume() {
        super.onResume()
        // Skipped when the fragment is not hosted by an activity that getMainActivity resolves.
        ActivityDelegate.getMainActivity(this)?.mainViewModel?.resetBottomNavVisibility()
    }

    override fun initializeView(savedBundle: Bundle?) {
        super.initializeView(savedBundle)

        binding.apply {
            suggestionsList.disableDefaultChangeAnimation()
            suggestionsList.layoutManager = LinearLayoutManager(context)
            suggestionsList.adapter = suggestionsAdapter

            setupFilters(listFilters)

            search.setSomePaddings(0)

            searchBack.isVisible = false
            // Ignore repeated clicks within 400 ms
            var lastClickTime = 0L
            searchBack.setOnClickListener {
                // For example, after an accepted click at 1000 ms, a click at 1300 ms is ignored
                // (300 < 400) and one at 1450 ms is accepted.
                if (SystemClock.elapsedRealtime() - lastClickTime < 400L) return@setOnClickListener
                lastClickTime = SystemClock.elapsedRealtime()
                goBack()
            }

            list.disableDefaultChangeAnimation()
            GridDividerItemDecoration.setTo(
                list,
                spaceSize = list.context.resources.getDimensionPixelSize(R.dimen.default_item_padding),
                noHorizontalSpaceHolders = setOf(
                    BlockTitleViewHolder::class,
                ),
            )
            list.addOnScrollListener {
                val manager = gridLayoutManager ?: return@addOnScrollListener
                // Publishes only fully visible positions. When no item is fully visible, both ends
                // are RecyclerView.NO_POSITION (-1).
                data.displayedListState.visibleIndexRangeFlow.value = IntRange(
                    manager.findFirstCompletelyVisibleItemPosition(),
                    manager.findLastCompletelyVisibleItemPosition(),
                )
            }
            list.attachBottomContentPadding()

            // Lets the view model load the next page as the grid nears its end.
            list.addOnEndReachedListener { data.handleScrollNearToEnd() }
            list.registerHoldingStartPositionAdapterObserver()

            search.setOnQueryTextListener(this@SearchFragment)

            search.setOnQueryTextFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    suggestionsList.isVisible = true
                } else {
                    // Losing focus commits the current text. Clearing focus in onQueryTextSubmit
                    // also reaches this branch.
                    data.onQuerySubmitted(search.query.toString())
                    suggestionsList.isVisible = false
                }
            }

            // Makes the next content state build a layout manager and attach the adapter for this
            // new view.
            isInitialized = false
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        binding.pageStateView.bindToLifecycle(viewLifecycleOwner, data.stateHandler)

        viewScope.launch {
            // Collected only while resumed. collectLatest drops an expand request that is still
            // running when a newer one arrives.
            data.eventExpandAppBar
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest {
                    binding.appBarLayout.setExpanded(true)
                }
        }

        viewScope.launch {
            data.stateHandler.contentFlow
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest { state ->
                    if (!isInitialized) {
                        // Span count is read once per view from the first state. Later changes to
                        // cardLayoutSettings take effect only after the view is recreated.
                        val spanCount = resources.getInteger(state.cardLayoutSettings.type.getSpanCount())
                        gridLayoutManager = GridLayoutManager(context, spanCount)
                        binding.list.layoutManager = gridLayoutManager
                        binding.list.adapter = cardsAdapter
                        isInitialized = true
                    }

                    isFiltersShown.value = state.isFiltersShown
                    val newItems = state.items
                    if (LogTv.hasActiveLoggers()) {
                        LogTv.d(Log.createTag(), newItems.items.size.toString())
                    }
                    // While loading, a LoadingItem is added after the items. For example, 20 cards
                    // while loading become 21 rows.
                    cardsAdapter.showItems(
                        newItems.items + listOfNotNull(LoadingItem.takeIf { newItems.isLoading }),
                    )

                    val suggestions = state.suggestions
                    // Keeps at most five suggestions, then all top matches. For example, 8
                    // suggestions and 2 top matches give 7 rows.
                    suggestionsAdapter.showItems(suggestions.take(5) + state.topMatches)
                }
        }
    }

    // Returning true marks the submit as handled by this listener, so SearchView takes no default
    // search action.
    override fun onQueryTextSubmit(query: String): Boolean {
        data.onQuerySubmitted(query)
        binding.search.clearFocus()
        view?.hideKeyboard()

        return true
    }

    override fun onQueryTextChange(newText: String): Boolean {
        // Called for every text change, including changes made by setQuery from a suggestion tap.
        data.onQueryChanged(newText)

        return true
    }
}
