/*
 * Shows a page of content blocks in a grid RecyclerView, backed by a BlocksPageViewModel that is
 * built with the page id taken from the fragment arguments. initializeView sets up the list:
 * layout manager, adapter, item spacing, loading more near the end, reporting visible positions,
 * and the banner preview holder. onViewLifecycleCreated then collects content state to set the
 * toolbar title, the grid span count and the adapter items. The fragment also serves as a filters
 * dialog parent and hands the view model over as the filter controller. onPause and onResume read
 * the lateinit previewHolder, so they rely on initializeView having run first.
 */
package com.talnemex.smartphone.screens.blocks

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import cards.CardsBlockViewHolder
import com.talnemex.common.content.banners.items.BigBannersList
import com.talnemex.common.content.base.EmptyItem
import com.talnemex.common.content.filters.items.CollectionFiltersItem
import com.talnemex.common.features.blocks.BlocksPageViewModel
import com.talnemex.common.utils.RecyclerViewUtils
import com.talnemex.difflist.DiffAdapter
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.BigBannerItemBinding
import com.talnemex.smartphone.databinding.FragmentBlocksBinding
import com.talnemex.smartphone.databinding.SingleCollectionItemBinding
import com.talnemex.smartphone.features.filters.dialog.FiltersDialogFragment
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.screens.blocks.banners.BannerViewHolder
import com.talnemex.smartphone.screens.blocks.banners.BigBannerBlockViewHolder
import com.talnemex.smartphone.screens.blocks.banners.CollectionBannerViewHolder
import com.talnemex.smartphone.screens.blocks.banners.MiddleBannerBlockViewHolder
import com.talnemex.smartphone.screens.blocks.banners.PreviewBannerViewHolder
import com.talnemex.smartphone.screens.blocks.banners.PreviewPlaybackHolder
import com.talnemex.smartphone.screens.blocks.banners.SmallBannerViewHolder
import com.talnemex.smartphone.screens.blocks.sport.CompetitionCalendarViewHolder
import com.talnemex.smartphone.screens.blocks.sport.SportBlockViewHolder
import com.talnemex.smartphone.screens.blocks.sport.SportItemViewHolder
import com.talnemex.smartphone.screens.createGridCardsAdapter
import com.talnemex.smartphone.screens.navigation.NavigationBlockViewHolder
import com.talnemex.smartphone.screens.singleCollection.SingleCollectionViewHolder
import com.talnemex.smartphone.util.view.attachRecyclerBottomPadding
import decorations.RecyclerViewConfigurator
import filters.CollectionFiltersHost
import holders.EmptyItemViewHolder
import layoutsettings.LayoutSettingsMapper
import recyclerutils.doOnScroll
import recyclerutils.onScrolledNearEnd
import recyclerutils.prepare

/**
 * The factory lambda rebuilds the page arguments from the bundle and passes only pageId to the
 * view model.
 */
class BlocksPageFragment :
    MvvmDiFragment<FragmentBlocksBinding, BlocksPageViewModel>(
        FragmentBlocksBinding::inflate,
        BlocksPageViewModel::class,
        { bundle -> BlocksPageViewModel(pageId = BlocksPageArgs.fromBundle(bundle).pageId) },
        false,
        true
    ), FiltersDialogFragment.FilterDialogParent {

    // Both the toolbar and the insets are turned off when the isNoHistory navigation argument is
    // set.
    override val isToolbarEnabled: Boolean
        get() = !navArgs.isNoHistory

    override val isInsetsEnabled: Boolean
        get() = !navArgs.isNoHistory

    override val fragment: Fragment
        get() = this

    val navArgs: BlocksPageArgs by navArgs()

    override fun getToolbar(): Toolbar = requireBinding().toolbar

    override fun getFilterController(): CollectionFiltersHost = viewModel

    // Starts as true, so the dialog state reads as open until something changes it.
    override val dialogOpenState: MutableState<Boolean> = mutableStateOf(true)

    private lateinit var gridLayoutManager: GridLayoutManager

    private val diffAdapter: DiffAdapter by lazy {
        // A lambda rather than a value, so each caller gets the current analytic id. It falls back
        // to an empty string while content or its blocks are still null.
        val pageAnalyticId = { viewModel.stateHandler.content?.blocks?.analyticId ?: "" }
        createGridCardsAdapter(router, pageAnalyticId) { _ ->
            register<BigBannersList>(R.layout.item_big_banners_list) {
                BigBannerBlockViewHolder(
                    BigBannerItemBinding.bind(it),
                    router,
                    pageAnalyticId
                ) { _, holder -> previewHolder.bindBannerHolder(holder) }
            }
            register<CollectionFiltersItem>(R.layout.item_collection_filters) {
                // The filters row passes its view to attachFiltersDialog so the filters dialog is
                // wired to that view.
                SingleCollectionViewHolder(SingleCollectionItemBinding.bind(it)) { view ->
                    attachFiltersDialog(view)
                }
            }
            register<EmptyItem>(R.layout.item_empty) {
                EmptyItemViewHolder<EmptyItem>(it)
            }
        }
    }

    private lateinit var previewHolder: PreviewPlaybackHolder

    override fun onPause() {
        super.onPause()
        previewHolder.onPause()
    }

    override fun onResume() {
        super.onResume()
        previewHolder.onResume()
    }

    override fun initializeView(arguments: Bundle?) {
        super.initializeView(arguments)
        val binding = requireBinding()
        // Starts with one column; the content collector resets spanCount once a collection's
        // layout settings arrive.
        gridLayoutManager = GridLayoutManager(context, 1)
        binding.blocksList.run {
            prepare()
            layoutManager = gridLayoutManager
            adapter = diffAdapter
            val data = viewModel
            // Asks the view model for more content when scrolling nears the end of the list.
            onScrolledNearEnd { data.handleScrollNearToEnd() }
            // Applies the cards spacing dimension only to items whose holder class is in this set.
            // Holders not listed get no spacing.
            RecyclerViewConfigurator.configure(
                binding.blocksList,
                binding.blocksList.context.resources.getDimensionPixelSize(R.dimen.cards_spacing),
                setOf(
                    BigBannerBlockViewHolder::class,
                    CardsBlockViewHolder::class,
                    EmptyItemViewHolder::class,
                    SmallBannerViewHolder::class,
                    NavigationBlockViewHolder::class,
                    BannerViewHolder::class,
                    CollectionBannerViewHolder::class,
                    CompetitionCalendarViewHolder::class,
                    SportBlockViewHolder::class,
                    SportItemViewHolder::class,
                    MiddleBannerBlockViewHolder::class,
                    SingleCollectionViewHolder::class,
                    PreviewBannerViewHolder::class
                )
            )
            attachRecyclerBottomPadding()
            doOnScroll {
                // Publishes the visible position range on every scroll. With no visible items,
                // both finders return RecyclerView.NO_POSITION, which gives IntRange(-1, -1).
                data.visibilityTracker.visibleIndexRangeFlow.value = IntRange(
                    gridLayoutManager.findFirstVisibleItemPosition(),
                    gridLayoutManager.findLastVisibleItemPosition()
                )
            }
            // Created after the list is fully configured, and forwards banner clicks to the view
            // model.
            previewHolder = PreviewPlaybackHolder(this) { item -> data.onBigBannerClick(item) }
            RecyclerViewUtils.attachDefaults(this)
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        requireBinding().pageStateView.bind(viewLifecycleOwner, viewModel.stateHandler)
        // Content is collected only while the fragment is resumed, so updates received in the
        // background apply on return.
        viewModel.stateHandler.contentFlow.collectWhenResumed { state ->
            getToolbar().title = state.blocks.info.name
            // With no collection in the state, the span count keeps its previous value. Otherwise
            // it is read from the integer resource mapped from the layout type.
            state.collection?.let { collection ->
                gridLayoutManager.spanCount =
                    resources.getInteger(LayoutSettingsMapper.spanCountRes(collection.layoutSettings.type))
            }
            diffAdapter.setItems(state.data.items)
        }
    }
}
