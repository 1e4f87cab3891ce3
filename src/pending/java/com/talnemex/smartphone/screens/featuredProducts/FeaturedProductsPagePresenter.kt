/*
 * Feeds featured product lists to the page view while it is attached. The product source is
 * wrapped in an interactor that also tracks being offline, and each state it emits is passed to
 * the view's showState.
 */
package com.talnemex.smartphone.screens.featuredProducts

import com.talnemex.features.featuredProducts.FeaturedProductItem
import com.talnemex.features.featuredProducts.GetAllFeaturedProducts
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.interactors.offline.InterruptObservingWhenOfflineInteractor
import kotlin.collections.emptyList

class FeaturedProductsPagePresenter : MvpPresenter<FeaturedProductsPageView>() {
    /**
     * The empty list is given to the interactor alongside the product source, and the view treats
     * an empty list as "no content yet".
     */
    val interactor = InterruptObservingWhenOfflineInteractor(GetAllFeaturedProducts(), emptyList<FeaturedProductItem>())

    override fun onViewAttached() {
        super.onViewAttached()
        // The task is started on every attach and handed to runWhileViewAttached; each emitted
        // state reaches the view only through withView.
        runWhileViewAttached(interactor.toTask { products -> withView { showState(products) } })
    }
}
