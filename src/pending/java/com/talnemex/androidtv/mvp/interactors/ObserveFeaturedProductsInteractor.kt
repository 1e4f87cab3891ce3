/*
 * Wraps each value emitted by GetAllFeaturedProducts in a ListRequestState with isLoading set to
 * false, so subscribers of this ListInteractor receive request states rather than raw product
 * data.
 */
package com.talnemex.androidtv.mvp.interactors

import com.talnemex.features.featuredProducts.FeaturedProductItem
import com.talnemex.features.featuredProducts.GetAllFeaturedProducts
import interactor.ItemMapper
import interactor.ListInteractor
import rx.Observable
import state.ListRequestState

class ObserveFeaturedProductsInteractor :
    ListInteractor<ListRequestState<out FeaturedProductItem>, ItemMapper> {

    override fun interact(params: ItemMapper): Observable<ListRequestState<FeaturedProductItem>> {
        return GetAllFeaturedProducts.interact(ItemMapper())
            .map {
                ListRequestState(it, isLoading = false)
            }
    }
}
