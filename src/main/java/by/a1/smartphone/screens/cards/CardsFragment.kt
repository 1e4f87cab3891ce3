/*
 * Shows a grid of cards whose view model is built from the navigation arguments in its own
 * Toothpick sub-scope. initializeView sets up the list: the grid layout, the adapter, dividers,
 * reporting of the visible range, loading more at the end, and swipe-to-delete.
 * onViewLifecycleCreated binds the page state view and collects delete events. While the screen is
 * resumed, it navigates up when asked and redraws from each page state. Taps, long presses, the
 * action mode and swipes all change the selection through the one delete use case. The companion
 * builds the fragment for favourites or continue watching.
 */
package by.a1.smartphone.screens.cards

import android.os.Bundle

import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper

import by.a1.common.content.CardsContext
import by.a1.common.content.CardsType
import by.a1.common.content.ContentType
import by.a1.common.content.base.EmptyItem
import by.a1.common.content.base.LoadingItem
import by.a1.common.features.selection.ItemsGroup
import by.a1.smartphone.R
import by.a1.smartphone.databinding.FragmentCardsBinding
import by.a1.smartphone.features.cards.getSpanCount
import by.a1.smartphone.screens.base.ActivityDelegate
import by.a1.smartphone.screens.base.MvvmDiFragment
import by.a1.smartphone.screens.createGridCardsSelectionAdapter
import by.a1.smartphone.util.DeleteActionModeCallback
import by.a1.smartphone.util.SwipeItemTouchHelper
import by.a1.smartphone.util.collectEvents
import by.a1.smartphone.util.setState

import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.utils.StubViewHolder
import com.talnemex.kotlin.extensions.recyclerview.addOnEndReachedListener
import com.talnemex.kotlin.extensions.recyclerview.addVisibleItemsPositionsListener
import com.talnemex.kotlin.extensions.recyclerview.decorations.GridDividerItemDecoration
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import toothpick.ktp.KTP

/**
 * The factory lambda rebuilds the arguments from the bundle and opens a sub-scope of the root
 * scope, keyed by the view model class, to inject the view model's dependencies.
 */
class CardsFragment : MvvmDiFragment<FragmentCardsBinding, CardsViewModel>(
    FragmentCardsBinding::inflate,
    CardsViewModel::class,
    { _, args ->
        val navArgs = CardsFragmentArgs.fromBundle(args)
        val scope = KTP
            .openRootScope()
            .openSubScope(CardsViewModel::class.java)
        CardsViewModel(
            scope,
            navArgs.type,
            navArgs.recommendationContext,
            navArgs.contentTypes.toList(),
            navArgs.cardsContext
        )
    },
    reuseExistingView = true
) {
    private val args: CardsFragmentArgs by navArgs()

    override val toolbar: Toolbar
        get() = binding.toolbar

    // A navigation page leaves the toolbar and window insets to its host.
    override val showToolbar: Boolean
        get() = !args.isNavigationPage
    override val useStatusBarPadding: Boolean
        get() = !args.isNavigationPage

    // This is a getter, so the lambdas below, which are created with the fragment, look up the use
    // case only when they run.
    private val deleteItemsUseCase get() = data.observeCards.deleteItemsUseCase

    private val diffAdapter: DiffAdapter by lazy {
        // A tap toggles the card's id in the selection. The long-press lambda returns whether it
        // consumed the press.
        createGridCardsSelectionAdapter(
            router,
            { card, _ ->
                deleteItemsUseCase.toggle(card.id)
            },
            { item ->
                val selectionState = data.stateHandler.content?.selectionState
                // Long press is consumed only while items can be deleted and selection mode is off
                if (selectionState != null && selectionState.isSelectionAllowed && !selectionState.isSelectionMode) {
                    deleteItemsUseCase.startSelection(item.id)
                    true
                } else {
                    false
                }
            }
        ) { _ ->
            register<EmptyItem>(R.layout.item_empty) { StubViewHolder(it) }
        }
    }

    // When the action mode ends, the first lambda stops selection; its confirm action calls the
    // second lambda, which commits the deletion.
    private val actionModeCallback = DeleteActionModeCallback(
        { deleteItemsUseCase.stopSelection() },
        { deleteItemsUseCase.commit() }
    )

    // A swipe deletes a single item through the undoable delete path.
    private val swipeItemTouchHelper = SwipeItemTouchHelper {
        deleteItemsUseCase.mayUndoDelete(listOf(it))
    }

    // State updates reach the action mode only while the screen is resumed, so the action mode is
    // closed before the pause stops them.
    override fun onPause() {
        actionModeCallback.finishActionMode()
        super.onPause()
    }

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        setHasOptionsMenu(true)
        // The argument decides whether the main activity restores the bottom navigation or
        // disables it for this screen.
        if (args.visibleBottomNavigation) {
            ActivityDelegate.getMainActivity(this)?.mainViewModel?.resetBottomNavVisibility()
        } else {
            ActivityDelegate.getMainActivity(this)?.mainViewModel?.disableBottomNav()
        }
        with(binding) {
            // The layout type gives an integer resource id, and its value becomes the grid's
            // column count.
            val columnWidth = resources.getInteger(data.layoutConfig.type.getSpanCount())
            val layoutManager = GridLayoutManager(context, columnWidth)
            // The title and app bar are set up only when the screen stands alone.
            if (!args.isNavigationPage) {
                toolbar.title = args.title.orEmpty()
                appBar.isVisible = true
            }
            list.disableDefaultChangeAnimation()
            list.layoutManager = layoutManager
            list.adapter = diffAdapter
            GridDividerItemDecoration.setTo(
                list,
                list.context.resources.getDimensionPixelSize(R.dimen.cards_grid_spacing)
            )
            // The visible range is inclusive. For example, from = 4 and count = 6 gives 4..9, and
            // count = 0 gives an empty range.
            list.addVisibleItemsPositionsListener { from, count ->
                data.displayedListState.visibleIndexRangeFlow.value = IntRange(from, from + count - 1)
            }
            // Reaching the end of the list asks the view model to load the next items.
            list.addOnEndReachedListener {
                data.handleScrollNearToEnd()
            }
            val itemTouchHelper = ItemTouchHelper(swipeItemTouchHelper)
            itemTouchHelper.attachToRecyclerView(list)
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        binding.pageStateView.bindToLifecycle(
            viewLifecycleOwner,
            data.stateHandler,
            onSignInPressed = { findNavController().navigate(R.id.actionSignIn) }
        )
        deleteItemsUseCase.collectEvents(this, args.isNavigationPage)
        viewScope.launch {
            // Only true navigates up, and false is ignored. The flow is collected only while
            // resumed.
            data.goBack.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest {
                if (it) findNavController().navigateUp()
            }
        }
        viewScope.launch {
            data.stateHandler.contentFlow.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest { pageState ->
                val selectionState = pageState.selectionState
                // Swiping follows the same rule as the long press: it is possible only when
                // deletion is allowed and no selection is in progress.
                swipeItemTouchHelper.swipeAllowed = selectionState.isSelectionAllowed && !selectionState.isSelectionMode
                actionModeCallback.setState(view, selectionState)
                // Groups are flattened in their order into one list.
                val result = selectionState.groups.filterIsInstance<ItemsGroup<*>>().flatMap { it.items.filterNotNull() }

                // A loading row is added at the end only while items load. For example, two groups
                // of three items while loading give seven rows. collectLatest drops a render that
                // is still running when a newer state arrives.
                diffAdapter.showItems(
                    result + listOfNotNull(LoadingItem.takeIf { pageState.isItemsLoading })
                )
            }
        }
    }

    companion object {
        private fun createFragment(
            cardsType: CardsType,
            context: CardsContext?,
            contentTypes: Set<ContentType>,
            setRootFragment: Boolean,
            isNavigationPage: Boolean
        ): CardsFragment {
            return CardsFragment().apply {
                // A null context becomes CardsContext.Empty. The content types go into an array in
                // the set's iteration order.
                arguments = CardsFragmentArgs(
                    null,
                    cardsType,
                    context ?: CardsContext.Empty,
                    contentTypes.toTypedArray(),
                    setRootFragment,
                    isNavigationPage
                ).toBundle()
            }
        }

        /**
         * This factory and the next one differ only in the cards type they pass to createFragment.
         */
        fun createForFavorites(
            cardsContext: CardsContext?,
            contentTypes: Set<ContentType>,
            setRootFragment: Boolean,
            isNavigationPage: Boolean
        ) = createFragment(CardsType.UserBased.Favourites, cardsContext, contentTypes, setRootFragment, isNavigationPage)

        fun createForContinueWatching(
            cardsContext: CardsContext?,
            contentTypes: Set<ContentType>,
            setRootFragment: Boolean,
            isNavigationPage: Boolean
        ) = createFragment(CardsType.UserBased.ContinueWatching, cardsContext, contentTypes, setRootFragment, isNavigationPage)
    }
}
