/*
 * Holds the state of a page made of content blocks. A PageItem.Blocks read from a Bundle sets the
 * page name, the load-more flag and the title flag, then starts an observer on that page. The
 * observer wraps the blocks-page interactor in incremental-loading, offline-state and
 * profile-reload interactors. Each emitted DataState is wrapped into a Loaded state along with
 * those flags, a request key and the supported item types. The flags must be set before initBlocks
 * runs, because publishState reads them on every emission.
 */
package com.talnemex.androidtv.fragment.blocks

import android.os.Bundle
import com.talnemex.androidtv.utils.PagingSettings
import com.talnemex.mvp.tasks.executeTask
import com.talnemex.mvvm.base.BaseViewModel
import com.talnemex.mvvm.base.extensions.applySchedulers
import com.talnemex.v3.entities.stream.PreviewStreamLoader
import com.talnemex.v3.interactors.ObserveStateMayOfflineInteractor
import com.talnemex.v3.interactors.list.ReloadWhenProfileChangedInteractor
import com.talnemex.v3.interactors.pages.blocks.IncrementalLoadingOnScrollPositionInteractor
import com.talnemex.v3.interactors.pages.blocks.ObserveBlocksPageStateInteractor
import com.talnemex.v3.items.ContentByProductSegment
import by.a1.common.content.ContentIdentity
import com.talnemex.v3.items.ChannelsSegmentItem
import com.talnemex.v3.items.CollectionSegmentItem
import com.talnemex.v3.items.DataState
import by.a1.common.content.pages.dtos.PageBlockType
import by.a1.common.content.pages.dtos.PageItem
import com.talnemex.v3.items.SearchResultSegmentItem
import com.talnemex.v3.items.SegmentItem
import com.talnemex.v3.items.ShortSegmentItem
import content.ContentRequest
import content.NoContent
import kotlin.reflect.KClass

class BlocksFragmentViewModel : BaseViewModel<BlocksFragmentState>() {
    private var pageItem: PageItem.Blocks? = null
    private var canLoadMore = false
    private var hasTitle = false
    private val previewStreamLoader = PreviewStreamLoader()
    private var pageName = ""

    /**
     * Item classes sent with every Loaded state, as the segment types this page can show.
     */
    private val supportedItemTypes: Set<KClass<out SegmentItem>> = setOf(
        CollectionSegmentItem::class,
        ShortSegmentItem::class,
        SearchResultSegmentItem::class,
        ContentByProductSegment::class,
        ChannelsSegmentItem::class
    )

    /**
     * Built from the inside out, with the blocks-page interactor created by the factory. It takes
     * preview streams from the same previewStreamLoader that loadPreview uses.
     */
    private val observeState = ReloadWhenProfileChangedInteractor {
        ObserveStateMayOfflineInteractor {
            IncrementalLoadingOnScrollPositionInteractor(
                canLoadMore = listOf(
                    PageBlockType.CollectionBlock::class,
                    PageBlockType.ContinueWatching::class,
                    PageBlockType.FavoriteChannels::class,
                    PageBlockType.FavoriteMovies::class,
                    PageBlockType.Banners::class,
                    PageBlockType.MatchesList::class,
                    PageBlockType.CurrentProgramLine::class,
                    PageBlockType.RecommendationsBlock::class
                ),
                restartOn = PagingSettings.create(),
                factory = {
                    ObserveBlocksPageStateInteractor(
                        previewStreams = previewStreamLoader.observePreviewStreams(),
                        refreshOnActivityStarted = false
                    )
                }
            )
        }
    }

    override fun initialState(): BlocksFragmentState = BlocksFragmentState.Empty

    /**
     * Reads the page stored under pageItemKey and applies it, which also starts observation.
     */
    fun restorePageItem(bundle: Bundle?) {
        applyPageItem(bundle?.getSerializable("pageItemKey") as PageItem.Blocks)
    }

    fun stopObserving() {
        observeState.plugAndConnect()?.stop()
    }

    /**
     * Requests the preview stream for this content's id, and the loader itself acts as the task
     * executor.
     */
    fun loadPreview(content: ContentIdentity) {
        previewStreamLoader.getPreviewStream(content.id).executeTask(executor = previewStreamLoader)
    }

    /**
     * Fields are written before initBlocks so that emissions started there see the new page.
     * Example: showInMore false with title "News" gives canLoadMore false and hasTitle true. A
     * null page resets the fields and adds no subscription.
     */
    private fun applyPageItem(page: PageItem.Blocks?) {
        pageName = page?.pageId?.name.orEmpty()
        canLoadMore = page?.showInMore ?: false
        hasTitle = page?.title?.isNotEmpty() ?: false
        pageItem = page

        initBlocks()
    }

    private fun publishState(data: DataState<List<Any>>) {
        // Copies the fields into locals so the key and the state are built from one snapshot.
        val pageName = pageName
        val hasTitle = hasTitle
        val canLoadMore = canLoadMore
        val requestKey = createRequestKey(pageName, canLoadMore, hasTitle)

        publish(BlocksFragmentState.Loaded(pageName, data, hasTitle, canLoadMore, requestKey, supportedItemTypes))
    }

    /**
     * canLoadMore takes precedence over hasTitle. Example: canLoadMore false, hasTitle false and
     * pageName "home" give ContentRequest("home"). canLoadMore true gives NoContent whatever the
     * title.
     */
    private fun createRequestKey(pageName: String, canLoadMore: Boolean, hasTitle: Boolean): Any? {
        return when {
            canLoadMore -> NoContent
            hasTitle -> null
            else -> ContentRequest(pageName)
        }
    }

    /**
     * Runs the observer chain calls before subscribing. With no page item, nothing is subscribed.
     * The subscription is registered through addSubscription, so its lifetime follows the base
     * view model.
     */
    private fun initBlocks() {
        observeState.plugAndConnect()?.plugAndConnect()
            ?.plugAndConnect()?.imitateStopThread()

        pageItem?.let { page ->
            addSubscription(
                observeState.start(page)
                    .applySchedulers()
                    .subscribe(::publishState)
            )
        }
    }
}
