/*
 * Builds a paged purchases stream only while observing is started, wraps it in an interactor that
 * interrupts it when offline, and maps each list state to a PurchasesState. stopObserving throws
 * away both interactors and the subscription. The next startObserving therefore begins again with
 * a new PaginationParams.
 */
package com.talnemex.androidtv.activity.purchases

import com.talnemex.core.BaseMvvmViewModel
import com.talnemex.features.purchases.GetPurchasesListInteractor
import com.talnemex.features.purchases.PurchaseItem
import com.talnemex.incremental.list.interactors.ObserveItemsListStateInteractor
import com.talnemex.mvvm.base.extensions.applySchedulers
import com.talnemex.v3.interactors.offline.InterruptObservingWhenOfflineInteractor
import by.a1.common.api.PaginationParams
import dh.j_2
import liststate.ListRequestState
import mappers.ItemMapper

class PurchasesViewModel : BaseMvvmViewModel<PurchasesState>() {
    /**
     * A non-null value means the stream is being observed, and startObserving uses this to avoid
     * subscribing twice.
     */
    private var subscription: j_2? = null
    private var listInteractor: ObserveItemsListStateInteractor<PaginationParams, PurchaseItem>? = null
    private var offlineInteractor: InterruptObservingWhenOfflineInteractor<ListRequestState<PurchaseItem>>? = null

    override fun getInitialState(): PurchasesState = PurchasesState.Loading

    fun startObserving() {
        if (subscription == null) {
            listInteractor = ObserveItemsListStateInteractor(
                GetPurchasesListInteractor,
                PaginationParams()
            )
            offlineInteractor = InterruptObservingWhenOfflineInteractor(
                listInteractor!!,
                ListRequestState.empty()
            )

            subscription = offlineInteractor!!.interact(ItemMapper())
                .applySchedulers()
                .y0 { listState ->
                    val items = listState.content.items
                    // Offline with no items gives Error, and online with no items gives Empty. Any
                    // items at all give Content, even when offline, so items already loaded stay
                    // visible offline.
                    updateState(
                        when {
                            listState.isOffline && items.isEmpty() -> PurchasesState.Error
                            items.isEmpty() -> PurchasesState.Empty
                            else -> PurchasesState.Content(items)
                        }
                    )
                }
        }
    }

    fun stopObserving() {
        // The interactors are cleared along with the subscription, so refreshList does nothing
        // until observing starts again.
        listInteractor = null
        offlineInteractor = null
        subscription?.e()
        subscription = null
    }

    fun refreshList() {
        listInteractor?.loadMore()
    }
}
