/*
 * Shows one collection as a grid list, driven by a SingleCollectionViewModel built from the item
 * in the navigation arguments. initializeView prepares the RecyclerView with a one-column
 * GridLayoutManager. It reports visible ranges, the focused banner preview and near-end scrolling
 * back to the view model. onViewLifecycleCreated then collects content state, updating the toolbar
 * title, the column count and the adapter items, and attaches the adapter once per view. The
 * fragment also serves as the filters dialog parent, exposing the view model as filter controller
 * and a shared open flag.
 */
package com.talnemex.smartphone.screens.singleCollection

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import com.talnemex.common.content.banners.items.BigBannersList
import com.talnemex.common.content.banners.items.MiddleBannersList
import com.talnemex.common.content.base.EmptyItem
import com.talnemex.common.content.filters.items.CollectionFiltersItem
import com.talnemex.common.features.viewmodels.singleCollection.SingleCollectionViewModel
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.BigBannerItemBinding
import com.talnemex.smartphone.databinding.FragmentSingleCollectionBinding
import com.talnemex.smartphone.databinding.SingleCollectionItemBinding
import com.talnemex.smartphone.features.filters.dialog.FiltersDialogFragment
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.screens.blocks.banners.BigBannerBlockViewHolder
import com.talnemex.smartphone.screens.blocks.banners.MiddleBannerBlockViewHolder
import com.talnemex.smartphone.screens.blocks.banners.PreviewPlaybackHolder
import com.talnemex.smartphone.screens.createGridCardsAdapter
import com.talnemex.smartphone.util.view.DialogHelper
import com.talnemex.smartphone.util.view.attachRecyclerBottomPadding
import decoration.RecyclerConfigurator
import filters.CollectionFiltersHost
import holders.EmptyItemViewHolder
import layouts.LayoutSettingsMapper
import ranges.IndexRange
import recycler.RecyclerViewHelper

/**
 * The view model factory reads the item from the same argument bundle that navArgs parses into
 * args.
 */
class SingleCollectionPageFragment : MvvmDiFragment<FragmentSingleCollectionBinding, SingleCollectionViewModel>(
    FragmentSingleCollectionBinding::inflate,
    SingleCollectionViewModel::class,
    { bundle ->
        SingleCollectionViewModel(CardsArgs.fromBundle(bundle).item)
    },
    false,
    true,
), FiltersDialogFragment.FilterDialogParent {
    // Assigned in initializeView; the big banner unbind callback reads it, so it must be set
    // before any big banner holder is unbound.
    private lateinit var previewHolder: PreviewPlaybackHolder

    // Starts with one column; the span count is replaced on every content emission.
    private lateinit var gridLayoutManager: GridLayoutManager

    val args: CardsArgs by navArgs()

    // Starts true and is handed to the filters dialog through getIsFilterDialogOpen, which can
    // read and change it.
    private val dialogOpenState = mutableStateOf(true)

    // Created once per fragment instance, so it outlives a recreated view; middle and big banners
    // share the big_banner_item layout but get different holders.
    private val adapter by lazy {
        createGridCardsAdapter(router) { _ ->
            // Read lazily so banners report the analytic id of the currently shown page
            val pageAnalyticId = {
                viewModel.stateHandler.currentContent?.pageItem?.analyticId.orEmpty()
            }
            register<EmptyItem>(R.layout.empty_item) { view ->
                EmptyItemViewHolder(view)
            }
            register<CollectionFiltersItem>(R.layout.single_collection_item) { view ->
                val binding = SingleCollectionItemBinding.bind(view)
                CollectionFiltersViewHolder(binding) { addFiltersView(it) }
            }
            register<MiddleBannersList>(R.layout.big_banner_item) { view ->
                MiddleBannerBlockViewHolder(
                    BigBannerItemBinding.bind(view),
                    router,
                    pageAnalyticId
                )
            }
            register<BigBannersList>(R.layout.big_banner_item) { view ->
                BigBannerBlockViewHolder(
                    BigBannerItemBinding.bind(view),
                    router,
                    pageAnalyticId
                ) { _, holder ->
                    previewHolder.onHolderUnbound(holder)
                }
            }
        }
    }

    // A nested page gets neither system footer insets nor its own screen toolbar.
    override val installSysUiFooterInsets: Boolean
        get() = !args.isNested

    override val screenToolbar: Toolbar
        get() = binding.toolbar

    override val useScreenToolbar: Boolean
        get() = !args.isNested

    override fun getFilterDialogParentFragment(): Fragment = this

    override fun getFilterController(): CollectionFiltersHost = viewModel

    override fun getIsFilterDialogOpen(): MutableState<Boolean> = dialogOpenState

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)

        gridLayoutManager = GridLayoutManager(context, 1)
        with(binding.list) {
            RecyclerViewHelper.setup(this)
            layoutManager = gridLayoutManager
            // Writes first and last visible adapter positions into the view model; with items 3 to
            // 7 on screen this yields IndexRange(3, 7).
            RecyclerViewHelper.addVisibleRangeListener(this) {
                viewModel.displayedListState.visibleIndexRangeFlow.value = IndexRange(
                    gridLayoutManager.findFirstVisibleItemPosition(),
                    gridLayoutManager.findLastVisibleItemPosition(),
                )
            }
            attachRecyclerBottomPadding()
            // Each focus change of a banner preview is forwarded to the view model.
            previewHolder = PreviewPlaybackHolder(this) {
                viewModel.setFocusedBanner(it)
            }
            // Applies the list_item_spacing dimension and passes these three holder classes to the
            // configurator.
            RecyclerConfigurator.configure(
                this,
                context.resources.getDimensionPixelSize(R.dimen.list_item_spacing),
                setOf(
                    BigBannerBlockViewHolder::class,
                    MiddleBannerBlockViewHolder::class,
                    CollectionFiltersViewHolder::class
                ),
            )
            // Near-end scrolling is only forwarded; the view model decides what to do with it.
            RecyclerViewHelper.addScrollNearEndListener(this) {
                viewModel.handleScrollNearToEnd()
            }
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        binding.pageStateView.bindStateFlow(viewLifecycleOwner, viewModel.stateHandler)
        viewModel.stateHandler.contentFlow.collectWhenResumed { state ->
            val collection = state.pageItem.collection
            // Comparing first means DialogHelper.refresh runs only when the collection name
            // actually changes.
            if (binding.toolbar.title != collection.name) {
                binding.toolbar.title = collection.name

                DialogHelper.refresh(binding.toolbar)
            }

            // Column count depends on the collection's layout type
            gridLayoutManager.spanCount = resources.getInteger(LayoutSettingsMapper.map(collection.layoutSettings.type))
            adapter.submitItems(state.items)

            // The identity check keeps later emissions from reassigning the adapter, which would
            // make the RecyclerView drop and rebind all its views; a recreated view gets the
            // adapter on its first emission.
            if (binding.list.adapter !== adapter) {
                binding.list.adapter = adapter
            }
        }
    }
}
