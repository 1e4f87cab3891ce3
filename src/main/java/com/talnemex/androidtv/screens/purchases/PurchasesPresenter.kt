/*
 * Presents the purchases list by observing a paginated list state that is wrapped to stop
 * observing while offline. Each state is rendered only while a view is attached. Scroll events go
 * straight to the pagination interactor. Clicks open the player for the purchased content.
 */
package com.talnemex.androidtv.screens.purchases

import com.talnemex.features.purchases.GetPurchasesListInteractor
import com.talnemex.features.purchases.Purchase
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.incremental.list.interactors.ObserveItemsListStateInteractor
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.interactors.offline.InterruptObservingWhenOfflineInteractor
import by.a1.common.api.PaginationParams
import com.talnemex.v3.navigation.Router

class PurchasesPresenter :
    MvpPresenter<PurchasesContract.View>(),
    PurchasesContract.Presenter {

    private val itemsListInteractor =
        ObserveItemsListStateInteractor(
            GetPurchasesListInteractor,
            PaginationParams()
        )
    /**
     * Wraps the paginated interactor and starts from ItemsListState.empty().
     */
    private val interactor =
        InterruptObservingWhenOfflineInteractor(
            itemsListInteractor,
            ItemsListState.empty()
        )

    override fun onViewAttached() {
        super.onViewAttached()
        // The base setup runs first, and the task is tied to view attachment, so states are
        // rendered only while a view exists.
        runWhileViewAttached(interactor.toTask {
            withView { renderState(it) }
        })
    }

    override fun onScrollNearEnd() {
        // Calls the inner list interactor, not the offline wrapper, because pagination is
        // requested there.
        itemsListInteractor.handleScrollNearToEnd()
    }

    override fun onPurchaseClick(router: Router, item: Purchase) = router.showPlayer(item.content.contentIdentity)
}
