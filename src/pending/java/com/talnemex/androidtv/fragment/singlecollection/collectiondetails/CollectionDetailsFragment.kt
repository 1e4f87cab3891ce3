/*
 * Shows a collection's items in a list, optionally led by a row of filters, and lets the user edit
 * a filter group in a separate activity. After initData reads the arguments, the view-model state
 * is rendered into ItemsListView, and a filter click comes back as an options-group event that
 * opens the editor through an activity-result launcher. The returned options are held in
 * pendingFilterResult and then passed to the view model. Data-state changes switch the offline
 * label and set the title and access flag.
 */
package com.talnemex.androidtv.fragment.singlecollection.collectiondetails

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import blocks.BlocksParentListener
import com.talnemex.androidtv.activity.EditContentFiltersActivity
import com.talnemex.androidtv.mainscreen.helpers.ScrollHelper
import com.talnemex.androidtv.mvp.view.ItemsListView
import com.talnemex.difflist.FilterClickHandler
import by.a1.common.content.filters.dto.FilterOption
import com.talnemex.features.filters.items.CollectionFilter
import com.talnemex.mvvm.base.MvvmFactoryFragment
import com.talnemex.mvvm.base.ViewBindingDelegate
import com.talnemex.v3.interactors.offline.ItemsListState
import by.a1.common.content.ContentIdentity
import com.talnemex.v3.navigation.RouterImpl
import databinding.FragmentCollectionDetailsBinding
import listeners.ItemsListListener
import listitems.FiltersItem
import listitems.NoTitle
import listitems.TitleItem
import requests.ListRequestState

class CollectionDetailsFragment : MvvmFactoryFragment<FragmentCollectionDetailsBinding, DataState, CollectionDetailsFragmentViewModel>() {
    /**
     * Called with the scroll direction, but only if it is set before setUpScrollHandling runs,
     * because the ScrollHelper is created only then.
     */
    var scrollListener: ((isMovingUp: Boolean) -> Unit)? = null

    override val binding: FragmentCollectionDetailsBinding by ViewBindingDelegate { fragment: Fragment ->
        FragmentCollectionDetailsBinding.inflate(fragment.layoutInflater)
    }

    private var filtersLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Holds a parsed editor result until it is handed to the view model; it is cleared right
     * after, so each result is applied once.
     */
    private var pendingFilterResult: Pair<CollectionFilter.OptionsGroup, HashSet<FilterOption>>? = null

    private var itemsListView: ItemsListView? = null
    private var scrollController: BlocksParentListener? = null
    override val viewModel: CollectionDetailsFragmentViewModel by viewModels()
    private val router by lazy { RouterImpl(requireActivity()) }
    /**
     * When true, the header has no title, the activity is not used as a scroll controller, and
     * filter clicks pass no views for transitions.
     */
    private var hasAccess: Boolean = false

    private fun setUpViews() {
        setUpList()
        setUpScrollHandling()
        observeViewModel()
    }

    private fun setUpList() {
        // hasAccess is read as a value here, so a later change in applyLoadedState does not change
        // the watch-next tag of this list.
        itemsListView = ItemsListView(
            router, binding.list, binding.loadingIndicator, binding.offlineLabel,
            showWatchNextTag = hasAccess,
            animateItems = true,
            showTitleOnTop = false,
        ).apply {
            setListener(object : ItemsListListener {
                override fun onScrollNearToEnd() {
                    Log.d("ghghgh", "onScrollNearToEnd")
                    viewModel.cancelLoading()
                }

                override fun onItemPreview(content: ContentIdentity) {
                    viewModel.showItemPreview(content)
                }
            })
            recyclerView.layoutManager?.scrollToPosition(0)
        }

        // The activity becomes the scroll controller only without access and only if it implements
        // BlocksParentListener; otherwise the field stays null.
        scrollController = if (hasAccess) {
            null
        } else {
            activity as? BlocksParentListener
        }
    }

    private fun setUpScrollHandling() {
        // With neither receiver present, no ScrollHelper is attached to the list at all.
        if (scrollController != null || scrollListener != null) {
            ScrollHelper(binding.list) { isGoingToTop ->
                scrollListener?.invoke(isGoingToTop)
                scrollController?.onScroll(isGoingToTop)
            }
        }
    }

    private fun applyPendingFilters() {
        pendingFilterResult?.let { (filter, options) ->
            viewModel.onOptionsChanged(filter, options)
            pendingFilterResult = null
        }
    }

    private fun openFiltersEditor(group: CollectionFilter.OptionsGroup, view: View?) {
        // A view that is not attached to a window is replaced by null, so the options are built
        // without an animated view.
        val viewToAnimate = if (view == null || !view.isAttachedToWindow) null else view
        val optionsBundle = EditContentFiltersActivity.createOptions(requireActivity(), viewToAnimate)
        val intent = EditContentFiltersActivity.createIntent(requireContext(), group, group.name)
        // The options bundle can be null, in which case the intent is launched without its extras.
        optionsBundle?.let { intent.putExtras(it) }
        filtersLauncher?.launch(intent)
    }

    private fun renderFilters(state: CollectionDetailsFragmentViewModel.State) {
        // Nothing is rendered before setUpList has created the list view.
        itemsListView ?: return

        // An empty filter list is treated like null, so no filters row is shown; e.g. 2 filters
        // and 3 items give 4 list entries, while 0 filters and 3 items give 3.
        val filtersViewItem = state.filters?.takeIf { it.isNotEmpty() }?.let {
            FiltersItem(it, filterClickHandler)
        }

        // The filters row, when present, goes before the collection items
        val items = listOfNotNull(filtersViewItem, *state.collection.toTypedArray())

        itemsListView?.setState(
            ItemsListState(
                state.isOffline,
                ListRequestState(items, state.isLoading)
            )
        )
    }

    private fun setTitle(title: String) {
        itemsListView?.setHeader(
            if (hasAccess) NoTitle else TitleItem(title)
        )
    }

    private val filterClickHandler = FilterClickHandler<CollectionFilter> { filter, transitedViews ->
        val views = if (hasAccess) emptyList() else transitedViews
        viewModel.onFilterClicked(filter, views)
    }

    private fun observeViewModel() {
        viewModel.state.observe(viewLifecycleOwner) {
            renderFilters(it)
        }

        viewModel.optionsGroupEvent.observe(viewLifecycleOwner) {
            openFiltersEditor(it.first, it.second)
        }
    }

    /**
     * Returns true only for RESULT_OK with non-null data; other results change nothing.
     */
    private fun handleActivityResult(resultCode: Int, intent: Intent?): Boolean {
        if (resultCode == Activity.RESULT_OK && intent != null) {
            pendingFilterResult = EditContentFiltersActivity.parseResult(intent)
            applyPendingFilters()
            return true
        }
        return false
    }

    private fun setLoadingState(isOffline: Boolean) {
        binding.offlineLabel.isVisible = isOffline
        binding.list.isVisible = !isOffline
        binding.loadingIndicator.isVisible = isOffline
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The launcher must be registered before the fragment is created, which is why this is
        // done in onAttach.
        filtersLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleActivityResult(result.resultCode, result.data)
        }
    }

    override fun onDestroyView() {
        // The list view is released before the base class tears the view down.
        itemsListView?.destroy()
        super.onDestroyView()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Arguments are read before the views are set up, so the view model has them when
        // observation starts.
        viewModel.readArguments(arguments)
        setUpViews()
    }

    override fun onDataStateChanged(dataState: DataState) {
        super.onDataStateChanged(dataState)

        // This runs for every data state, so leaving Offline shows the list again.
        setLoadingState(dataState is DataState.Offline)

        when (dataState) {
            is DataState.Loaded -> {
                applyLoadedState(dataState)
            }

            else -> Unit
        }
    }

    private fun applyLoadedState(dataState: DataState.Loaded) {
        // Missing data or a null flag gives false, and a missing item name gives an empty title.
        hasAccess = dataState.data?.hasAccess == true
        setTitle(dataState.data?.item?.name ?: "")
    }
}
