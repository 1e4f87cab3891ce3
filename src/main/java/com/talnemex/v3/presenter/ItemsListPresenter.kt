/*
 * Observes a paged list state through a loader that can be swapped, shows each state on the view
 * and drives a stream preview for one visible channel. setItemsChunkInteractor wraps a chunk
 * loader with content updates and preview stream URLs. setListItemsStateInteractor then cancels
 * the previous observer, wraps the new one so it stops while offline, and starts it if the
 * presenter is active. Scroll callbacks track the visible range. When the previewed item leaves
 * it, a random visible on-air channel is loaded for preview. Detaching resets the tracked indices
 * and clears the preview stream.
 */
package com.talnemex.v3.presenter

import com.talnemex.incremental.list.ItemsListState
import com.talnemex.incremental.list.interactors.ObserveItemsListStateInteractor
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.ItemsList
import com.talnemex.v3.entities.ItemsUpdater
import com.talnemex.v3.entities.stream.PreviewStreamLoader
import com.talnemex.v3.interactors.list.ObserveItemsListStateWithContentUpdatesInteractor
import com.talnemex.v3.interactors.offline.InterruptObservingWhenOfflineInteractor
import com.talnemex.v3.interactors.offline.MayOfflineState
import by.a1.common.content.ContentIdentity
import com.talnemex.v3.items.OnAirChannelItem

open class ItemsListPresenter : MvpPresenter<ItemsList.View>(), ItemsList.Presenter {

    /**
     * Null until a loader is set, which is what hasInteractor reports.
     */
    private var observeItems: ObservableInteractor<out MayOfflineState<out ItemsListState<*>>, NoParams>? = null
    private var scrollNearToEndHandler: CanHandleScrollNearToEnd? = null

    private var lastState: MayOfflineState<out ItemsListState<*>>? = null

    /**
     * Supplies stream URLs to the ItemsUpdater of every loader set, and is cleared on detach.
     */
    private val previewLoader = PreviewStreamLoader()

    val hasInteractor: Boolean
        get() = observeItems != null

    override fun onScrollNearToEnd() {
        scrollNearToEndHandler?.handleScrollNearToEnd()
    }

    fun <TParams, TItem : Any> setItemsChunkInteractor(
            interactor: GetChunkInteractor<TParams, TItem>,
            firstChunkParams: TParams
    ) =
        setListItemsStateInteractor(
                ObserveItemsListStateWithContentUpdatesInteractor(
                        getItemsListLoadingInteractor(interactor, firstChunkParams),
                        ItemsUpdater(observeStreamUrl = previewLoader.observe().map { it })
                )
        )

    protected open fun <TParams, TItem> getItemsListLoadingInteractor(
            interactor: GetChunkInteractor<TParams, TItem>,
            firstChunkParams: TParams
    ): ObservableInteractor<ItemsListState<TItem>, NoParams> = ObserveItemsListStateInteractor(interactor, firstChunkParams)

    fun <TItem> setListItemsStateInteractor(
            listItemsStateInteractor: ObservableInteractor<ItemsListState<TItem>, NoParams>
    ) {
        // Cancels the old task, so the replaced loader stops delivering states to the view.
        observeItems?.let { cancelTask(it) }
        observeItems = InterruptObservingWhenOfflineInteractor(
                listItemsStateInteractor,
                ItemsListState.empty()
        )
        // Only loaders that implement CanHandleScrollNearToEnd receive scroll-near-end calls; for
        // others the handler is null and onScrollNearToEnd does nothing.
        scrollNearToEndHandler = listItemsStateInteractor as? CanHandleScrollNearToEnd
        startObservingItemsIfReady()
    }

    override fun onViewAttached() {
        super.onViewAttached()
        startObservingItemsIfReady()
    }

    override fun onViewDetached() {
        super.onViewDetached()
        // Setting -1 puts the preview index outside any visible range that starts at 0 or later,
        // so the first scroll after the next attach picks a new preview.
        previewItemIndex = undefined
        firstVisibleIndex = undefined
        lastVisibleIndex = undefined
        // Emitting null clears the preview stream that was shown.
        previewLoader.streamSubject.onNext(null)
    }

    override fun onItemReadyForPreview(content: ContentIdentity) {
        previewLoader.loadByChannelId(content.id)
                .toTask(key = previewLoader)
                .runWhileViewAttached()
    }

    private var firstVisibleIndex = undefined
    private var lastVisibleIndex = undefined
    private var previewItemIndex = undefined

    override fun onScroll(firstIndex: Int, lastIndex: Int) {
        // An unchanged range is ignored, so repeated callbacks for it do not restart the preview.
        if (firstVisibleIndex != firstIndex || lastVisibleIndex != lastIndex) {
            firstVisibleIndex = firstIndex
            lastVisibleIndex = lastIndex
            startPreview()
        }
    }

    // Picks a random visible channel for preview once the current one leaves the visible range.
    fun startPreview() {
        // For example, with the preview at 5, a visible range of 3..8 keeps it, while 6..10 gives
        // 6 > 5 and picks again.
        if (firstVisibleIndex > previewItemIndex || lastVisibleIndex < previewItemIndex) {
            previewLoader.streamSubject.onNext(null)
            lastState?.state?.items?.let {
                // The index is picked from the whole visible range. getOrNull gives null past the
                // loaded items, and items that are not OnAirChannelItem get no preview.
                previewItemIndex = (firstVisibleIndex..lastVisibleIndex).random()
                (it.getOrNull(previewItemIndex) as? OnAirChannelItem)?.let { item ->
                    previewLoader.loadByChannelId(item.id, streamRequestDelayForScroll)
                            .toTask(key = previewLoader)
                            .runWhileViewAttached()
                }
            }
        }
    }

    private fun startObservingItemsIfReady() {
        // Does nothing while inactive, and onViewAttached calls this again, so a loader set
        // earlier starts then.
        if (isActive) {
            observeItems?.toTask(
                    onNext = {
                        lastState = it
                        view?.showState(it)
                    }
            )?.runWhileViewAttached()
        }
    }

    companion object {
        private const val undefined = -1
        private const val streamRequestDelayForScroll = 1000L
    }
}
