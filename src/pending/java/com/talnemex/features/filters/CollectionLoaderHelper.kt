/*
 * Builds the observable list-state stream for a collection screen. observeItemsList wraps the
 * given items interactor so the list also receives updates from the preview loader, then wraps
 * that in an interactor that interrupts observation when offline. observeListItems maps the result
 * with a new ItemMapper, keeps each emitted state in lastState and forwards it to the optional
 * callback. If the wrapped interactor is a ListPager, it is remembered so loadNextChunk can
 * request more items; otherwise loadNextChunk does nothing.
 */
package com.talnemex.features.filters

import com.talnemex.incremental.list.interactors.ObserveItemsListStateInteractor
import com.talnemex.v3.entities.ItemsUpdater
import com.talnemex.v3.entities.stream.PreviewStreamLoader
import com.talnemex.v3.interactors.list.ObserveItemsListStateWithContentUpdatesInteractor
import com.talnemex.v3.interactors.offline.InterruptObservingWhenOfflineInteractor
import com.talnemex.v3.interactors.offline.ItemsListState
import by.a1.common.content.ContentIdentity
import dh.c_2
import gd.ItemMapper
import gd.ListInteractor
import qb.ListRequestState
import rb.ItemsListInteractor
import rb.ListPager

open class CollectionLoaderHelper(private val onStateChanged: ((state: ItemsListState<ListRequestState<*>>) -> Unit)? = null) {
    /**
     * The offline-interrupting wrapper from the latest observeWithOfflineInterrupt call; each new
     * call replaces it.
     */
    private var interactor: ListInteractor<ItemsListState<ListRequestState<*>>, ItemMapper>? = null

    // Set only when the observed interactor supports paging
    private var pagingInteractor: ListPager? = null

    /**
     * Most recent state emitted by observeListItems; null until the first emission.
     */
    private var lastState: ItemsListState<ListRequestState<*>>? = null
    /**
     * Its update stream is passed to ItemsUpdater as external list updates, so loading a preview
     * here feeds into lists built by observeItemsList.
     */
    private val previewLoader = PreviewStreamLoader()

    private var firstIndex = -1
    private var lastIndex = -1
    private var currentIndex = -1

    private fun <TItem> observeWithOfflineInterrupt(interactor: ListInteractor<ListRequestState<TItem>, ItemMapper>): c_2<out ItemsListState<ListRequestState<*>>> {
        val offlineInteractor = InterruptObservingWhenOfflineInteractor(
            interactor,
            ListRequestState.initial()
        )
        this.interactor = offlineInteractor
        // The cast is checked on the interactor passed in, not on the offline wrapper; if the cast
        // fails, pagingInteractor is set to null.
        pagingInteractor = interactor as? ListPager
        return observeListItems(offlineInteractor)
    }

    fun <TParams : Any, TItem> observeItemsList(
        interactor: ItemsListInteractor<TParams, TItem>,
        firstChunkParams: TParams
    ): c_2<out ItemsListState<ListRequestState<*>>> =
        observeWithOfflineInterrupt(
            ObserveItemsListStateWithContentUpdatesInteractor(
                ObserveItemsListStateInteractor(interactor, firstChunkParams),
                ItemsUpdater(externalListUpdates = previewLoader.observeUpdates(), reloadOnUpdate = false)
            )
        )

    protected fun observeListItems(interactor: ListInteractor<ItemsListState<ListRequestState<*>>, ItemMapper>): c_2<out ItemsListState<ListRequestState<*>>> =
        interactor.interact(ItemMapper())
            .B0(kh.a_2.d())
            .d0(fh.a_2.b())
            .C {
                // Stored before the callback runs, so the callback already sees lastState equal to
                // the state it receives.
                lastState = it
                this.onStateChanged?.invoke(it)
            }


    fun reset() {
        firstIndex = -1
        lastIndex = -1
        currentIndex = -1
        // The interactor, pagingInteractor and lastState are left unchanged.
        previewLoader.reset()
    }

    fun loadPreviewStream(content: ContentIdentity) = previewLoader.load(content.id)

    fun loadNextChunk() {
        pagingInteractor?.requestNext()
    }

    companion object
}
