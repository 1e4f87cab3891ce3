/*
 * Feeds item list states from an upstream interactor through an item updater and drops segment
 * items left without nested items. Loading states pass through untouched. Other states are
 * replaced by the updater's stream of refreshed lists, each wrapped in a copy of the original
 * state. Scroll-near-end calls are forwarded upstream only when that interactor supports them.
 */
package com.talnemex.v3.interactors.list

import com.talnemex.incremental.list.ItemsListState
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.entities.ItemsUpdater
import com.talnemex.v3.items.SegmentItem
import rx.Observable

/**
 * Wraps [ItemsListState] provided by [itemsListStateInteractor] and subscribes on item's state updates via [itemsUpdater].
 * Removes SegmentItems which doesn't have nested items.
 */
class ObserveItemsListStateWithContentUpdatesInteractor<TItem : Any>(
    private val itemsListStateInteractor: ObservableInteractor<ItemsListState<TItem>, in NoParams>,
    private val itemsUpdater: ItemsUpdater = ItemsUpdater()
) : ObservableInteractor<ItemsListState<TItem>, NoParams>, CanHandleScrollNearToEnd {

    /**
     * This is null when the upstream interactor does not implement CanHandleScrollNearToEnd, and
     * then handleScrollNearToEnd does nothing.
     */
    private val scrollNearToEndHandler: CanHandleScrollNearToEnd? =
        itemsListStateInteractor as? CanHandleScrollNearToEnd

    override fun handleScrollNearToEnd() {
        scrollNearToEndHandler?.handleScrollNearToEnd()
    }

    override fun interact(params: NoParams): Observable<ItemsListState<TItem>> {
        // switchMap drops the updater stream of the previous state when a new state arrives, so
        // updates for an older list cannot overwrite a newer one.
        return itemsListStateInteractor
            .interact(params)
            .switchMap { state ->
                if (state.isLoading) return@switchMap Observable.just(state)

                // Each emission of updateItems produces a new copy of the same state, and items
                // that are not segments are always kept.
                itemsUpdater.updateItems(state.items)
                    .map { items ->
                        // Remove segment item if nested is empty
                        state.copy(items = items.filter { it !is SegmentItem || it.items.isNotEmpty() })
                    }
            }
    }
}
