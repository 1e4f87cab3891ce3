/*
 * Shows one content page as a RecyclerView grid of blocks, driven by a BlocksPageViewModel that is
 * shared at activity scope and keyed by the pageId navigation argument. initializeView builds the
 * grid, adapter, dividers and scroll listeners. onViewLifecycleCreated then collects page content
 * while the fragment is resumed, setting the toolbar title, span count and items. Scroll callbacks
 * report the visible index range and end-of-list paging back to the view model, and
 * PreviewPlaybackHolder asks it to load streams for banner previews. previewHolder is a lateinit
 * set in initializeView, so onPause and onResume depend on that having run.
 */
package by.a1.smartphone.screens.blocks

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
import by.a1.common.content.base.EmptyItem
import by.a1.common.content.filters.items.CollectionFiltersItem
import by.a1.common.features.blocks.BlocksPageViewModel
import by.a1.common.features.filters.viewmodel.FilterableViewModel
import by.a1.common.utils.registerHoldingStartPositionAdapterObserver
import by.a1.smartphone.R
import by.a1.smartphone.databinding.ComposeViewWrapContentBinding
import by.a1.smartphone.databinding.FragmentBlocksBinding
import by.a1.smartphone.databinding.ItemBannersBlockBinding
import by.a1.smartphone.features.cards.getSpanCount
import by.a1.smartphone.features.filters.dialog.FiltersDialogFragment
import by.a1.smartphone.screens.base.ActivityDelegate
import by.a1.smartphone.screens.base.MvvmDiFragment
import by.a1.smartphone.screens.blocks.banners.BannersBlockViewHolder
import by.a1.smartphone.screens.blocks.banners.BigBannerBlockViewHolder
import by.a1.smartphone.screens.blocks.banners.BlockGridViewHolder
import by.a1.smartphone.screens.blocks.banners.BlockTitleViewHolder
import by.a1.smartphone.screens.blocks.banners.BlockViewHolder
import by.a1.smartphone.screens.blocks.banners.MiddleBannerBlockViewHolder
import by.a1.smartphone.screens.blocks.banners.PreviewPlaybackHolder
import by.a1.smartphone.screens.blocks.programline.CurrentProgramViewHolder
import by.a1.smartphone.screens.blocks.sport.CompetitionCalendarViewHolder
import by.a1.smartphone.screens.blocks.sport.TournamentTableBlockHeaderViewHolder
import by.a1.smartphone.screens.blocks.sport.TournamentTableRowItemViewHolder
import by.a1.smartphone.screens.createGridCardsAdapter
import by.a1.smartphone.screens.navigation.NavigationViewHolder
import by.a1.smartphone.screens.singleCollection.FiltersComposeViewHolder
import by.a1.smartphone.util.view.attachBottomContentPadding
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.utils.StubViewHolder
import com.talnemex.kotlin.extensions.recyclerview.addOnEndReachedListener
import com.talnemex.kotlin.extensions.recyclerview.addOnScrollListener
import com.talnemex.kotlin.extensions.recyclerview.decorations.GridDividerItemDecoration
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * The factory reads pageId from the raw arguments bundle, while the navArgs delegate below reads
 * the same arguments for isNavigationPage.
 */
class BlocksPageFragment : MvvmDiFragment<FragmentBlocksBinding, BlocksPageViewModel>(
    FragmentBlocksBinding::inflate,
    BlocksPageViewModel::class,
    { _, args -> BlocksPageViewModel(pageId = BlocksPageFragmentArgs.fromBundle(args).pageId) },
    useActivityScope = true,
), FiltersDialogFragment.FilterDialogParent {
    val args by navArgs<BlocksPageFragmentArgs>()

    private lateinit var previewHolder: PreviewPlaybackHolder

    // When the page is shown as a navigation page, both the toolbar and the status bar padding are
    // turned off.
    override val showToolbar: Boolean get() = !args.isNavigationPage

    override val useStatusBarPadding: Boolean get() = !args.isNavigationPage

    override val toolbar: Toolbar get() = binding.toolbar

    override val filterableVM: FilterableViewModel
        get() = data

    override val fragment: Fragment get() = this

    // Filters start visible; FiltersDialogFragment.FilterDialogParent exposes this state together
    // with filterableVM and fragment.
    override val isFiltersShown: MutableState<Boolean> = mutableStateOf(true)

    private val diffAdapter: DiffAdapter by lazy {
        // Kept as a lambda so every call reads the latest page state, giving an empty string until
        // page data has loaded.
        val analyticId = { data.stateHandler.state.value.getData()?.page?.analyticId.orEmpty() }
        createGridCardsAdapter(router, analyticId) {
            // Big banner holders forward visible-item changes to previewHolder, so these callbacks
            // rely on initializeView having assigned it.
            register<BigBannersList>(R.layout.item_banners_block) { binding ->
                BigBannerBlockViewHolder(
                    binding = ItemBannersBlockBinding.bind(binding),
                    router = router,
                    pageAnalyticId = analyticId,
                ) { _, vh -> previewHolder.onVisibleItemChanged(vh) }
            }
            register<CollectionFiltersItem>(R.layout.compose_view_wrap_content) { v ->
                FiltersComposeViewHolder(ComposeViewWrapContentBinding.bind(v)) {
                    // The filters compose holder hands itself to setupFilters, which comes from
                    // the dialog parent interface.
                    setupFilters(this)
                }
            }
            register<EmptyItem>(R.layout.item_empty) { v ->
                StubViewHolder<EmptyItem>(v)
            }
        }
    }

    private lateinit var gridLayoutManager: GridLayoutManager

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)

        // Starts with a single span; the content collector replaces it once content carrying a
        // collection arrives.
        gridLayoutManager = GridLayoutManager(context, 1)
        binding.blocksList.apply {
            disableDefaultChangeAnimation()
            layoutManager = gridLayoutManager
            adapter = diffAdapter
            // Reaching the end of the list asks the view model to load more.
            addOnEndReachedListener { data.handleScrollNearToEnd() }
            GridDividerItemDecoration.setTo(
                this,
                binding.blocksList.context.resources.getDimensionPixelSize(R.dimen.default_item_padding),
                setOf(
                    BigBannerBlockViewHolder::class,
                    CurrentProgramViewHolder::class,
                    StubViewHolder::class,
                    BlockViewHolder::class,
                    NavigationViewHolder::class,
                    BlockGridViewHolder::class,
                    BannersBlockViewHolder::class,
                    CompetitionCalendarViewHolder::class,
                    TournamentTableBlockHeaderViewHolder::class,
                    TournamentTableRowItemViewHolder::class,
                    MiddleBannerBlockViewHolder::class,
                    FiltersComposeViewHolder::class,
                    BlockTitleViewHolder::class,
                ),
            )
            attachBottomContentPadding()
            addOnScrollListener {
                // Publishes the first completely visible to the last visible position, e.g. 2..5;
                // when nothing is visible both ends are RecyclerView.NO_POSITION, giving -1..-1.
                data.displayedListState.visibleIndexRangeFlow.value =
                    gridLayoutManager.findFirstCompletelyVisibleItemPosition()..gridLayoutManager.findLastVisibleItemPosition()
            }
            // Streams for preview playback are loaded through the view model for whatever content
            // the holder requests.
            previewHolder = PreviewPlaybackHolder(list = this) { content ->
                data.loadStream(content)
            }
            registerHoldingStartPositionAdapterObserver()
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        // Bound to the view lifecycle so the state view stops observing when the view is
        // destroyed.
        binding.pageStateView.bindToLifecycle(viewLifecycleOwner, data.stateHandler)
        viewScope.launch {
            // flowWithLifecycle uses the fragment lifecycle at RESUMED, so collection stops on
            // pause and restarts on resume, and collectLatest cancels an unfinished update when
            // newer content arrives.
            data.stateHandler.contentFlow
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest { content ->
                    toolbar.title = content.page.info.name
                    content.collection?.let {
                        // The span count only changes when content has a collection; otherwise the
                        // previous value, initially 1, stays.
                        gridLayoutManager.spanCount =
                            resources.getInteger(it.layoutSettings.type.getSpanCount())
                    }
                    // The diff adapter compares the new items against the shown list.
                    diffAdapter.showItems(content.items.items)
                }
        }
    }

    override fun onPause() {
        super.onPause()
        // Preview playback pauses and resumes in step with the fragment.
        previewHolder.onPause()
    }

    override fun onResume() {
        super.onResume()
        previewHolder.onResume()
        val activity = ActivityDelegate.getMainActivity(this)
        // Bottom navigation visibility is reset only when the screen sharing onboarding was shown;
        // a null activity skips it.
        if (activity?.screenSharingOnboarding?.wasShown == true) {
            ActivityDelegate.getMainActivity(this)?.mainViewModel?.resetBottomNavVisibility()
        }
    }
}
