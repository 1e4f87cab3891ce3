/*
 * Drives the purchases screen. A paginated list-state interactor is wrapped by an offline-aware
 * interactor, whose states go to the view's renderState while a view is attached. A click opens
 * the player for the purchase's content through the view's router, and scroll-near-end events go
 * to the inner list interactor.
 */
package com.talnemex.smartphone.screens.purchases

import com.talnemex.features.purchases.GetPurchasesListInteractor
import by.a1.common.content.purchases.Purchase
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.incremental.list.interactors.ObserveItemsListStateInteractor
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.interactors.offline.InterruptObservingWhenOfflineInteractor
import by.a1.common.api.PaginationParams

class PurchasesPresenter : MvpPresenter<PurchasesContract.View>(), PurchasesContract.Presenter {

    private val itemsListInteractor = ObserveItemsListStateInteractor(GetPurchasesListInteractor, PaginationParams())
    /**
     * The wrapper holds the same itemsListInteractor instance that onScrollNearEnd drives, so
     * paging requests and observed states refer to one list.
     */
    private val interactor = InterruptObservingWhenOfflineInteractor(itemsListInteractor, ItemsListState.empty<Purchase>())

    override fun onPurchaseClick(item: Purchase) {
        withView { router.showPlayer(item.content.contentIdentity) }
    }

    override fun onScrollNearEnd() {
        itemsListInteractor.handleScrollNearToEnd()
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // Observation starts again on every attach, and runWhileViewAttached binds the task to
        // that attachment.
        runWhileViewAttached(interactor.toTask { state ->
            withView { renderState(state) }
        })
    }

}
