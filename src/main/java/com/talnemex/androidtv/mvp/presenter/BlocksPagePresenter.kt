/*
 * Drives a blocks page through a chain of interactors built by factory lambdas. A profile-change
 * reloader wraps an offline-aware state observer, which wraps incremental loading by scroll
 * position, which wraps the page-state interactor. One preview stream loader is shared: its
 * observed stream feeds the page-state interactor, and previews requested for items are pushed
 * into its subject keyed by content id. Rendering runs only while the view is attached.
 */
package com.talnemex.androidtv.mvp.presenter

import com.talnemex.androidtv.mvp.contracts.BlocksPage
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.entities.stream.PreviewStreamLoader
import com.talnemex.v3.interactors.ObserveStateMayOfflineInteractor
import com.talnemex.v3.interactors.list.ReloadWhenProfileChangedInteractor
import com.talnemex.v3.interactors.pages.blocks.IncrementalLoadingOnScrollPositionInteractor
import com.talnemex.v3.interactors.pages.blocks.ObserveBlocksPageStateInteractor
import by.a1.common.content.ContentIdentity
import com.talnemex.v3.items.PageBlockType
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.items.params.CollectionType

class BlocksPagePresenter(private val page: PageItem.Blocks) : MvpPresenter<BlocksPage.View>(),
    BlocksPage.Presenter {
    private val previewLoader = PreviewStreamLoader()

    /**
     * The two lists name the block types and collection types handed to the incremental loader.
     */
    private val observeState = ReloadWhenProfileChangedInteractor(
        { ObserveStateMayOfflineInteractor {
            IncrementalLoadingOnScrollPositionInteractor(
                listOf(
                    PageBlockType.CollectionBlock::class,
                    PageBlockType.ContinueWatching::class,
                    PageBlockType.FavoriteChannels::class,
                    PageBlockType.FavoriteMovies::class,
                    PageBlockType.Banners::class,
                    PageBlockType.MatchesList::class,
                    PageBlockType.CurrentProgramLine::class
                ),
                listOf(
                    CollectionType.CHANNEL_LOGO,
                    CollectionType.CHANNEL_PREVIEW,
                    CollectionType.EVENTS,
                    CollectionType.MOVIE_POSTER,
                    CollectionType.MOVIE_PREVIEW,
                    CollectionType.SERIES_POSTER,
                    CollectionType.MATCHES_AND_HIGHLIGHTS,
                    CollectionType.NEWS
                )
            ) {
                ObserveBlocksPageStateInteractor(
                    observeProfiles = previewLoader.observe(),
                    loadFirstBlocksOnly = false
                )
            }
        } })

    override fun onViewAttached() {
        super.onViewAttached()
        // Walks down three wrapper levels to the innermost page-state interactor and prunes
        // outdated collection blocks before this attach's state task starts. If any level is null,
        // pruning is skipped.
        observeState.wrappedInteractor?.wrappedInteractor?.wrappedInteractor?.removeOutdatedCollectionBlocksFromCache()
        runWhileViewAttached(observeState.toTask(page) { view?.renderState(it) })
    }

    override fun onHandleScrollNearEnd() {
        // Near-end scrolling goes only one level down, to the offline-aware layer.
        observeState.wrappedInteractor?.handleScrollNearToEnd()
    }

    override fun onItemReadyForPreview(content: ContentIdentity) {
        // On success, pairs the content id with the loaded stream url and emits the pair on the
        // shared subject.
        runWhileViewAttached(previewLoader.loadByChannelId(content.id).toTask(onSuccess = { previewLoader.streamSubject.onNext(content.id to it.url) }))
    }
}
