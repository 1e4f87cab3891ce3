package by.a1.smartphone.screens.collectionDetails

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import by.a1.common.content.CardsContext
import by.a1.common.content.base.EmptyItem
import by.a1.common.content.base.LoadingItem
import by.a1.common.features.filters.viewmodel.FilterableViewModel
import by.a1.common.features.viewmodels.cardCollection.CollectionViewModel
import by.a1.smartphone.R
import by.a1.smartphone.databinding.FragmentCollectionBinding
import by.a1.smartphone.features.cards.getSpanCount
import by.a1.smartphone.features.filters.dialog.FiltersDialogFragment
import by.a1.smartphone.screens.base.ActivityDelegate
import by.a1.smartphone.screens.base.MvvmDiFragment
import by.a1.smartphone.screens.createGridCardsAdapter
import by.a1.smartphone.util.view.attachBottomContentPadding
import by.a1.smartphone.util.view.setTitleMarquee
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.utils.StubViewHolder
import com.talnemex.kotlin.extensions.recyclerview.addOnEndReachedListener
import com.talnemex.kotlin.extensions.recyclerview.addOnScrollListener
import com.talnemex.kotlin.extensions.recyclerview.decorations.GridDividerItemDecoration
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import kotlin.ranges.IntRange
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import toothpick.ktp.KTP

/**
 * The view model takes the collection id from the passed collection first, then from collectionId.
 * If both are null, the !! throws, so the arguments must carry one of them.
 */
class CollectionFragment :
    MvvmDiFragment<FragmentCollectionBinding, CollectionViewModel>(
        FragmentCollectionBinding::inflate,
        CollectionViewModel::class,
        createViewModel = { _, bundle ->
            val args = CollectionFragmentArgs.fromBundle(bundle)
            CollectionViewModel(
                CardsContext.CollectionId(args.collection?.id ?: args.collectionId!!),
                args.collection,
                KTP.openRootScope().openSubScope(CollectionViewModel::class)
            )
        },
    ),
    FiltersDialogFragment.FilterDialogParent {

    private val args: CollectionFragmentArgs by navArgs()
    private lateinit var gridLayoutManager: GridLayoutManager

    override val toolbar: Toolbar
        get() = binding.toolbar

    override val filterableVM: FilterableViewModel
        get() = data

    override val fragment: Fragment
        get() = this

    override val isFiltersShown: MutableState<Boolean> = mutableStateOf(true)

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so returning to this screen reapplies the bottom navigation
        // mode its arguments request.
        if (args.visibleBottomNavigation) {
            ActivityDelegate.getMainActivity(this)?.mainViewModel?.resetBottomNavVisibility()
        } else {
            ActivityDelegate.getMainActivity(this)?.mainViewModel?.disableBottomNav()
        }
    }

    override fun initializeView(savedBundle: Bundle?) {
        super.initializeView(savedBundle)
        // One column is only a placeholder. The real span count is set from the collection's
        // layout type on each content emission.
        gridLayoutManager = GridLayoutManager(context, 1)
        with(binding.list) {
            disableDefaultChangeAnimation()
            layoutManager = gridLayoutManager
            adapter = diffAdapter
            GridDividerItemDecoration.setTo(
                this,
                binding.list.context.resources.getDimensionPixelSize(R.dimen.default_item_padding)
            )
            addOnScrollListener {
                // A position is -1 when no item is fully visible, so the published range can start
                // at -1 or be empty.
                data.displayedListState.visibleIndexRangeFlow.value = IntRange(
                    gridLayoutManager.findFirstCompletelyVisibleItemPosition(),
                    gridLayoutManager.findLastCompletelyVisibleItemPosition()
                )
            }
            attachBottomContentPadding()

            // Reaching the end of the list asks the view model for the next page.
            addOnEndReachedListener {
                data.handleScrollNearToEnd()
            }
        }
        setupFilters(binding.listFilters)
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        binding.pageStateView.bindToLifecycle(viewLifecycleOwner, data.stateHandler)

        viewScope.launch {
            // Content is collected only while the fragment is resumed. collectLatest drops an
            // unfinished render when a newer state arrives.
            data.stateHandler.contentFlow.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest {
                    val state = it.cardsListState
                    val collection = it.collection
                    // The title and marquee are reapplied only when the name actually changes, not
                    // on every emission.
                    if (binding.toolbar.title != collection.name) {
                        binding.toolbar.title = collection.name
                        binding.toolbar.setTitleMarquee()
                    }
                    gridLayoutManager.spanCount =
                        resources.getInteger(collection.layoutSettings.type.getSpanCount())

                    // LoadingItem is appended as a trailing row only while more items are loading.
                    diffAdapter.showItems(
                        state.items + listOfNotNull(LoadingItem.takeIf { state.isLoading })
                    )
                }
        }
    }

    private val diffAdapter: DiffAdapter by lazy {
        createGridCardsAdapter(router) { _ ->
            register(
                EmptyItem::class.java,
                R.layout.item_empty,
                defaultMaxRecycledViewCount,
                true,
                { _, it -> StubViewHolder(it) },
                null
            )
        }
    }
}
