/*
 * Shows a collection's cards in a grid whose column count follows the collection's layout setting,
 * and reports scroll position to the view model so it can load more pages. The view model is built
 * from the navigation arguments inside a sub-scope of the root scope. initializeView wires the
 * list first, then onViewLifecycleCreated collects state while resumed to set the toolbar title,
 * span count and adapter items. The fragment also serves as the filter dialog's parent, giving it
 * the view model as filter host and a shared open-state flag.
 */
package com.talnemex.smartphone.screens.collectionDetails

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.base.EmptyItem
import com.talnemex.common.content.base.LoadingItem
import com.talnemex.common.features.viewmodels.cardCollection.CollectionViewModel
import com.talnemex.difflist.DiffAdapter
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.FragmentCollectionBinding
import com.talnemex.smartphone.features.filters.dialog.FiltersDialogFragment
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.screens.createGridCardsAdapter
import com.talnemex.smartphone.util.view.DialogHelper
import com.talnemex.smartphone.util.view.attachRecyclerBottomPadding
import decoration.RecyclerConfigurator
import filters.CollectionFiltersHost
import holders.EmptyItemHolder
import layoutsettings.mapLayoutType
import recycler.RecyclerViewHelper
import toothpick.ktp.KTP
import ui.IndexRange

class CollectionFragment :
    MvvmDiFragment<FragmentCollectionBinding, CollectionViewModel>(
        FragmentCollectionBinding::inflate,
        CollectionViewModel::class,
        { arguments ->
            val data = CollectionArgs.fromBundle(arguments)
            /**
             * A passed collection object takes precedence over the bare id; if both are null, the
             * non-null assertion throws.
             */
            val id = data.collection?.id ?: data.id!!
            val collectionId = CardsContext.CollectionId(id)
            val scope = KTP.openRootScope().openSubScope(CollectionViewModel::class.java)
            CollectionViewModel(collectionId, data.collection, scope)
        },
        hasToolbar = true
    ),
    FiltersDialogFragment.FilterDialogParent {

    // Assigned in initializeView; the state collector sets its span count, so view setup must run
    // before state arrives.
    private lateinit var gridLayoutManager: GridLayoutManager

    // Starts as true and is handed to the dialog through dialogOpenState, so both sides read and
    // write this one state object.
    private val filtersVisibleState = mutableStateOf(true)

    // Built lazily on first access, which is in initializeView when it becomes the list adapter.
    private val diffAdapter: DiffAdapter by lazy {
        createGridCardsAdapter(router) {
            register<EmptyItem>(
                layoutId = R.layout.item_empty,
                spanSize = spanCount(),
                holder = { _, view -> EmptyItemHolder(view) })
        }
    }

    override fun initializeView(savedState: Bundle?) {
        super.initializeView(savedState)
        // Starts with one column; each state emission replaces the span count with the layout's
        // value.
        gridLayoutManager = GridLayoutManager(context, 1)
        binding.list.apply {
            RecyclerViewHelper.setupList(this)
            layoutManager = gridLayoutManager
            adapter = diffAdapter
            RecyclerConfigurator.configure(binding.list, context.resources.getDimensionPixelSize(R.dimen.grid_spacing))
            RecyclerViewHelper.onVisibleRangeChanged(this) {
                // Publishes first and last visible positions, for example IndexRange(4, 11) when
                // items 4 to 11 are on screen.
                viewModel.displayedListState.visibleIndexRangeFlow.value = IndexRange(
                    gridLayoutManager.findFirstVisibleItemPosition(),
                    gridLayoutManager.findLastVisibleItemPosition()
                )
            }
            attachRecyclerBottomPadding(this)
            RecyclerViewHelper.onScrollNearEnd(this) {
                viewModel.handleScrollNearToEnd()
            }
        }
        binding.listFilters.renderFilters()
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        binding.pageStateView.bind(viewLifecycleOwner, viewModel.stateHandler)
        viewModel.stateHandler.state.collectWhenResumed { state ->
            val collectionStateWrapper = state.cardsListState
            val collection = state.collection
            // Comparing first means the toolbar is refreshed only when the name actually changes,
            // not on every emission.
            if (binding.toolbar.title != collection.name) {
                binding.toolbar.title = collection.name
                DialogHelper.updateToolbar(binding.toolbar)
            }

            // The mapped value is an integer resource id; a resource holding 3 gives a
            // three-column grid.
            val spanCount = resources.getInteger(mapLayoutType(collection.layoutSettings.type))
            gridLayoutManager.spanCount = spanCount
            // A loading placeholder is appended while more items can be loaded
            diffAdapter.setItems(collectionStateWrapper.items + listOfNotNull(LoadingItem.takeIf { collectionStateWrapper.hasMore }))
        }
    }

    override val toolbar: Toolbar
        get() = binding.toolbar

    override val fragment: Fragment
        get() = this

    override val filterController: CollectionFiltersHost
        get() = viewModel

    // Returns the same state object every time, so the dialog's changes are kept.
    override val dialogOpenState: MutableState<Boolean>
        get() = filtersVisibleState
}
