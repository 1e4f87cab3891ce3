package com.talnemex.smartphone.screens.cards

import android.os.Bundle

import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper

import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.CardsType
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.base.EmptyItem
import com.talnemex.common.content.base.LoadingItem
import com.talnemex.common.content.cards.CardItem
import com.talnemex.difflist.DiffListItem
import com.talnemex.difflist.DiffRecyclerAdapter
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.FragmentCardsBinding
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.screens.base.navigateBack
import com.talnemex.smartphone.screens.createGridCardsSelectionAdapter
import com.talnemex.smartphone.util.ActionModeCallbacks
import com.talnemex.smartphone.util.SwipeItemTouchHelperCallback
import com.talnemex.smartphone.util.collectEvents
import com.talnemex.smartphone.util.updateActionModeMenu
import com.talnemex.smartphone.util.view.applyBottomMargin

import columns.getSessionsGridColumnWidth
import decoration.SpacingItemDecoration
import holders.StubViewHolder
import recycler.disableAnimations
import recycler.invokeOnBottomReached
import recycler.makeScrollableByHeightOfContentIfNeed

import toothpick.ktp.KTP

class CardsFragment : MvvmDiFragment<FragmentCardsBinding, CardsViewModel>(
    FragmentCardsBinding::inflate,
    CardsViewModel::class,
    { args ->
        val navArgs = CardsArgs.fromBundle(args)
        /**
         * The view model gets its own sub-scope under the root scope, keyed by its class.
         */
        val scope = KTP
            .openRootScope()
            .openSubScope(CardsViewModel::class.java)
        CardsViewModel(
            scope,
            navArgs.type,
            navArgs.cardsTitle,
            navArgs.contentTypes.toList(),
            navArgs.cardsContext
        )
    },
    retainViewBinding = true
) {
    private val args: CardsArgs by navArgs()

    override val toolbar: Toolbar
        get() = binding.toolbar

    // An embedded screen leaves the toolbar and window insets to its host.
    override val isToolbarEnabled: Boolean
        get() = !args.isEmbedded
    override val isInsetsEnabled: Boolean
        get() = !args.isEmbedded

    private val diffAdapter: DiffRecyclerAdapter by lazy {
        createGridCardsSelectionAdapter(
            router,
            { card, _ ->
                viewModel.selection.actionState.tapSelectionItem(card.id)
            },
            { item ->
                val selectionState = viewModel.stateHandler.state?.selectionState
                // Long press is consumed only while items can be deleted and selection mode is off
                if (selectionState != null && selectionState.canDeleteItems && !selectionState.selectionMode) {
                    viewModel.selection.actionState.longTapSelectionItem(item.id)
                    true
                } else {
                    // Returning false leaves the long press unconsumed when deletion is not
                    // allowed or a selection is already active.
                    false
                }
            }
        ) { _ ->
            register<EmptyItem>(R.layout.item_empty) { StubViewHolder(it) }
        }
    }

    private val actionModeCallback = ActionModeCallbacks(
        onRemove = { viewModel.selection.actionState.remove() },
        onCancel = { viewModel.selection.actionState.cancelSelection() }
    )

    private val swipeItemTouchHelper = SwipeItemTouchHelperCallback {
        // A swipe removes one item through the same call used for bulk removal.
        viewModel.selection.actionState.removeItems(listOf(it))
    }

    override fun onPause() {
        // Finish the action mode before the pause is passed on, so the selection toolbar does not
        // stay open while the screen is in the background.
        actionModeCallback.finish()
        super.onPause()
    }

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        setHasOptionsMenu(true)
        with(binding) {
            // The integer resource chosen by layout type becomes the grid span count.
            val columnWidth = resources.getInteger(getSessionsGridColumnWidth(viewModel.layoutSettings.type))
            val layoutManager = GridLayoutManager(context, columnWidth)
            // The navigation button, title and app bar are set up only when the screen stands
            // alone.
            if (!args.isEmbedded) {
                toolbar.setNavigationOnClickListener { navigateBack() }
                toolbar.title = args.title.orEmpty()
                appBar.isVisible = true
            }
            list.disableAnimations()
            list.layoutManager = layoutManager
            list.adapter = diffAdapter
            SpacingItemDecoration.attachTo(
                list,
                list.context.resources.getDimensionPixelSize(R.dimen.cards_grid_spacing)
            )
            // Reports the first and last visible adapter positions as one range, e.g. 0..5 when
            // six cards fit on screen.
            list.makeScrollableByHeightOfContentIfNeed {
                viewModel.listState.visibleIndexRangeFlow.value = IntRange(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition())
            }
            list.applyBottomMargin()
            list.invokeOnBottomReached {
                viewModel.handleScrollNearToEnd()
            }
            val itemTouchHelper = ItemTouchHelper(swipeItemTouchHelper)
            itemTouchHelper.attachToRecyclerView(list)
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        binding.pageStateView.showMessageFromState(viewLifecycleOwner, viewModel.stateHandler, {
            findNavController().navigate(R.id.page_state_action_destination)
        })
        viewModel.selection.actionState.collectEvents(this, args.isEmbedded)
        // Events are acted on only while resumed, so back navigation is never triggered from a
        // stopped screen.
        viewModel.shouldGoBackFlow.collectWhenResumed {
            if (it) navigateBack()
        }
        viewModel.stateHandler.stateMapped().collectWhenResumed { pageState ->
            swipeItemTouchHelper.enable = pageState.selectionState.canDeleteItems && !pageState.selectionState.selectionMode
            actionModeCallback.updateActionModeMenu(view, pageState.selectionState)
            // Groups in selectionMap are flattened in their iteration order into one list, keeping
            // only each card's type and id for diffing.
            val result = mutableListOf<DiffListItem<CardItem>>().apply {
                pageState.selectionState.selectionMap.forEach {
                    addAll(it.items.map { DiffListItem(type = it.type, id = it.id) })
                }
            }

            // The loading row is appended last and only while another page is loading, so it
            // always sits below the real cards.
            diffAdapter.setItems(
                result + listOfNotNull(LoadingItem.takeIf { pageState.isLoadingMore })
            )
        }
    }

    companion object {
        private fun createFragment(
            cardsType: CardsType,
            context: CardsContext,
            contentTypes: Set<ContentType>,
            isEmbedded: Boolean
        ): CardsFragment {
            return CardsFragment().apply {
                arguments = CardsArgs(
                    null,
                    cardsType,
                    context,
                    contentTypes.toTypedArray(),
                    isEmbedded
                ).toBundle()
            }
        }

        fun newFavouritesInstance(
            cardsContext: CardsContext,
            contentTypes: Set<ContentType>,
            isEmbedded: Boolean
        ) = createFragment(CardsType.UserBased.Favourites, cardsContext, contentTypes, isEmbedded)

        fun newContinueWatchingInstance(
            cardsContext: CardsContext,
            contentTypes: Set<ContentType>,
            isEmbedded: Boolean
        ) = createFragment(CardsType.UserBased.ContinueWatching, cardsContext, contentTypes, isEmbedded)
    }
}
