/*
 * Shows one collection page as a grid of cards, with a filters row and big and middle banner
 * blocks, driven by a view model built from the page id in the navigation arguments.
 * initializeView sets up the grid, the preview playback holder, dividers, scroll reporting and
 * end-of-list paging. onViewLifecycleCreated then collects the content while the fragment is
 * resumed. Each emission sets the toolbar title, span count and items, and the first one attaches
 * the adapter. The lateinit layout manager and preview holder are set in initializeView, so
 * content and banner binding must come after it.
 */
package by.a1.smartphone.screens.singleCollection

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import by.a1.common.content.banners.items.BigBannersList
import by.a1.common.content.banners.items.MiddleBannersList
import by.a1.common.content.base.EmptyItem
import by.a1.common.content.filters.items.CollectionFiltersItem
import by.a1.common.features.filters.viewmodel.FilterableViewModel
import by.a1.common.features.viewmodels.singleCollection.CardsScreenTypes
import by.a1.common.features.viewmodels.singleCollection.SingleCollectionScreenData
import by.a1.common.features.viewmodels.singleCollection.SingleCollectionViewModel
import by.a1.smartphone.R
import by.a1.smartphone.databinding.ComposeViewWrapContentBinding
import by.a1.smartphone.databinding.FragmentSingleCollectionBinding
import by.a1.smartphone.databinding.ItemBannersBlockBinding
import by.a1.smartphone.features.cards.getSpanCount
import by.a1.smartphone.features.filters.dialog.FiltersDialogFragment
import by.a1.smartphone.screens.base.MvvmDiFragment
import by.a1.smartphone.screens.blocks.banners.BigBannerBlockViewHolder
import by.a1.smartphone.screens.blocks.banners.MiddleBannerBlockViewHolder
import by.a1.smartphone.screens.blocks.banners.PreviewPlaybackHolder
import by.a1.smartphone.screens.createGridCardsAdapter
import by.a1.smartphone.util.view.attachBottomContentPadding
import by.a1.smartphone.util.view.setTitleMarquee
import com.talnemex.difflist.utils.StubViewHolder
import com.talnemex.kotlin.extensions.recyclerview.addOnEndReachedListener
import com.talnemex.kotlin.extensions.recyclerview.addOnScrollListener
import com.talnemex.kotlin.extensions.recyclerview.decorations.GridDividerItemDecoration
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class SingleCollectionPageFragment :
    MvvmDiFragment<FragmentSingleCollectionBinding, SingleCollectionViewModel>(
        FragmentSingleCollectionBinding::inflate,
        SingleCollectionViewModel::class,
        { _, bundle ->
            val args = SingleCollectionPageFragmentArgs.fromBundle(bundle)
            /**
             * The view model factory reads the arguments straight from the bundle and wraps the
             * page id in a collection screen type.
             */
            SingleCollectionViewModel(
                SingleCollectionScreenData(
                    pageType = CardsScreenTypes.CollectionScreen(pageId = args.pageId)
                )
            )
        },
    ), FiltersDialogFragment.FilterDialogParent {
    // Set in initializeView. The scroll listener and the content collector both read it, so
    // neither may run before that.
    lateinit var gridLayoutManager: GridLayoutManager

    val args: SingleCollectionPageFragmentArgs by navArgs()

    // A navigation page hides the toolbar and drops the status bar padding; other pages show both.
    override val showToolbar: Boolean
        get() = !args.isNavigationPage
    override val useStatusBarPadding: Boolean
        get() = !args.isNavigationPage

    override val toolbar: Toolbar
        get() = binding.toolbar

    // The filters dialog works on the same view model that feeds this list.
    override val filterableVM: FilterableViewModel
        get() = data

    override val fragment: Fragment
        get() = this

    // Big banner holders report their visible item here, so it must be created before any big
    // banner is bound.
    private lateinit var previewHolder: PreviewPlaybackHolder

    override val isFiltersShown: MutableState<Boolean> = mutableStateOf(true)

    private val adapter by lazy {
        createGridCardsAdapter(router) {
            // A lambda, so the analytic id is read from the current state each time it is called;
            // it yields an empty string while there is no page data.
            val pageAnalyticId = { data.stateHandler.state.value.getData()?.page?.analyticId.orEmpty() }
            register(
                EmptyItem::class.java, R.layout.item_empty, defaultMaxRecycledViewCount, true,
                { _, it -> StubViewHolder(it) }, null
            )
            // The filters item is hosted in a wrap-content compose view, which its holder sets up
            // through setupFilters.
            register(
                CollectionFiltersItem::class.java, R.layout.compose_view_wrap_content, defaultMaxRecycledViewCount, true,
                { _, it ->
                    FiltersComposeViewHolder(ComposeViewWrapContentBinding.bind(it)) { setupFilters(this) }
                }, null
            )
            register(
                MiddleBannersList::class.java, R.layout.item_banners_block, defaultMaxRecycledViewCount, true,
                { _, it -> MiddleBannerBlockViewHolder(ItemBannersBlockBinding.bind(it), router, pageAnalyticId) }, null
            )
            // Each visible-item change in a big banner block is passed to the preview holder, so
            // preview playback follows the banner on screen.
            register(
                BigBannersList::class.java, R.layout.item_banners_block, defaultMaxRecycledViewCount, true,
                { _, it ->
                    BigBannerBlockViewHolder(ItemBannersBlockBinding.bind(it), router, pageAnalyticId) { _, holder ->
                        previewHolder.onVisibleItemChanged(holder)
                    }
                }, null
            )
        }
    }

    override fun initializeView(savedBundle: Bundle?) {
        super.initializeView(savedBundle)
        // Starts with one span until the first content emission sets the real count.
        gridLayoutManager = GridLayoutManager(context, 1)
        binding.list.disableDefaultChangeAnimation()
        binding.list.layoutManager = gridLayoutManager
        binding.list.addOnScrollListener {
            // Only completely visible positions count; when none is, the grid layout manager
            // returns RecyclerView.NO_POSITION, giving a range of -1..-1.
            data.displayedListState.visibleIndexRangeFlow.value = IntRange(
                gridLayoutManager.findFirstCompletelyVisibleItemPosition(),
                gridLayoutManager.findLastCompletelyVisibleItemPosition(),
            )
        }
        binding.list.attachBottomContentPadding()
        // The preview holder asks the view model to load the stream for the item it wants to play.
        previewHolder = PreviewPlaybackHolder(binding.list) {
            data.loadStream(it)
        }
        // Adds spacing of the default item padding between cards, skipping the banner and filter
        // holders listed here.
        GridDividerItemDecoration.setTo(
            binding.list,
            binding.list.context.resources.getDimensionPixelSize(R.dimen.default_item_padding),
            setOf(
                BigBannerBlockViewHolder::class,
                MiddleBannerBlockViewHolder::class,
                FiltersComposeViewHolder::class,
            )
        )
        // Near the end of the list the view model is asked for more, which drives paging.
        binding.list.addOnEndReachedListener {
            data.handleScrollNearToEnd()
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        // The page state view follows the same state handler as the content.
        binding.pageStateView.bindToLifecycle(viewLifecycleOwner, data.stateHandler)
        viewScope.launch {
            // Collects only while RESUMED. collectLatest drops the handling of an older emission
            // when a newer one arrives.
            data.stateHandler.contentFlow
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest {
                    // Assumes every content value is a SingleCollectionState; any other type would
                    // throw here.
                    val state = it as SingleCollectionState
                    val page = state.page
                    val collection = page?.collection
                    // The title is reset only when the name changes, so the marquee is not
                    // restarted on every emission.
                    if (binding.toolbar.title != collection?.name) {
                        binding.toolbar.title = collection?.name
                        binding.toolbar.setTitleMarquee()
                    }
                    // getSpanCount() yields an integer resource id; without a layout type fall back to 4 spans
                    gridLayoutManager.spanCount = collection?.layoutSettings?.type?.getSpanCount()
                        ?.let { resources.getInteger(it) } ?: 4
                    adapter.showItems(state.items)
                    // The adapter is attached once, on the first emission and after its items are
                    // set; later emissions only update the items.
                    if (binding.list.adapter != adapter) {
                        binding.list.adapter = adapter
                    }
                }
        }
    }
}
