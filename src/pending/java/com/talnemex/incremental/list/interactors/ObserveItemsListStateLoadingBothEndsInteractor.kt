/*
 * Keeps one contiguous list of loaded pages that can grow at either end. requestNext and
 * requestPrev push the state's current next or prev params into separate subjects. Each stream
 * loads pages through loadItemsInteractor, and each finished page is merged after or before the
 * accumulated state. interact joins both load streams and emits all accumulated items with a flag
 * that is true while either end reports loading.
 */
package com.talnemex.incremental.list.interactors

import dh.c_2
import gd.ItemMapper
import gd.ListInteractor
import qb.ListPageState
import qb.ListRequestState
import rb.ListPager
import rb.LoadItemsInteractor
import rb.PagingTrigger
import rx.subjects.PublishSubject

/**
 * Interactor with loaded contiguous elements that can be requested ahead or behind preserving the order
 */
class ObserveItemsListStateLoadingBothEndsInteractor<TParams : Any, TItem>(
    private val loadItemsInteractor: LoadItemsInteractor<TParams, TItem>,
    private val firstChunkParams: TParams
) :
    ListInteractor<ListRequestState<out TItem>, ItemMapper>, PagingTrigger, ListPager {

    private val nextParamsSubject = PublishSubject.create<TParams>()
    private val prevParamsSubject = PublishSubject.create<TParams>()

    /**
     * Starts with no items; the remaining params are derived from firstChunkParams through
     * loadItemsInteractor.
     */
    private var state: ListPageState<TParams, TItem> =
        ListPageState(
            emptyList(),
            firstChunkParams,
            null,
            loadItemsInteractor.getPrevParams(firstChunkParams)
        )

    /**
     * Both merges hold the instance lock, so next and prev pages that finish together cannot
     * overwrite each other's merge.
     */
    @Synchronized
    private fun appendPage(page: ListPageState<TParams, TItem>) {
        state = ListPageState.merge(state, page)
    }

    @Synchronized
    private fun prependPage(page: ListPageState<TParams, TItem>) {
        state = ListPageState.merge(page, state)
    }

    private fun interactLoadNext() =
        observeNextParamsToLoad()
            .D0 {
                loadItemsInteractor.interact(it)
                    .G()
                    .X {
                        appendPage(it)
                        // Each loaded page is merged into state as it arrives and yields false,
                        // which interact ORs into the loading flag.
                        false
                    }
                    .u0(true)
            }

    private fun interactLoadPrev() =
        observePrevParamsToLoad()
            .D0 {
                loadItemsInteractor.interact(it)
                    .G()
                    .X {
                        // Pages loaded behind the current items go in front of them, which keeps
                        // the list order.
                        prependPage(it)
                        false
                    }
                    .u0(true)
            }
            .u0(false)

    private fun observeNextParamsToLoad(): c_2<TParams> =
        nextParamsSubject
            .g0()
            .u0(firstChunkParams)
            .H { it == state.nextParams }
            .z()

    private fun observePrevParamsToLoad(): c_2<TParams> =
        prevParamsSubject
            .g0()
            .H { it == state.prevParams }
            .z()

    override fun requestPrev() {
        // Does nothing when prevParams is null; requestNext likewise ignores a null nextParams.
        state.prevParams?.let { prevParamsSubject.onNext(it) }
    }

    override fun requestNext() {
        state.nextParams?.let { nextParamsSubject.onNext(it) }
    }

    override fun interact(params: ItemMapper): c_2<ListRequestState<out TItem>> =
        c_2.k(
            interactLoadNext(),
            interactLoadPrev()
        ) { loadingNext, loadingPrev -> ListRequestState(state.items, loadingNext || loadingPrev) }
            .u0(ListRequestState(state.items, true))
}
