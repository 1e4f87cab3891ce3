/*
 * Observes featured products and turns each result into a screen state: Loading on subscribe, Data
 * when items exist, otherwise NotAClient.
 */
package com.talnemex.androidtv.fragment.subscription

import com.talnemex.androidtv.mvp.interactors.ObserveFeaturedProductsInteractor
import com.talnemex.features.featuredProducts.FeaturedProductItem
import com.talnemex.mvvm.base.BaseViewModel
import com.talnemex.mvvm.base.extensions.applySchedulers
import mapping.ItemMapper
import result.DataResult

class FeaturedProductsViewModel : BaseViewModel<FeaturedProductsState>() {
    override val initialState: FeaturedProductsState = FeaturedProductsState.Loading

    fun initData() {
        ObserveFeaturedProductsInteractor()
            .observe(ItemMapper())
            .doOnSubscribe { setState(FeaturedProductsState.Loading) }
            .applySchedulers()
            .subscribe(::emitState, ::emitError)
            .collectWhileActive()
    }

    private fun emitState(status: DataResult<FeaturedProductItem>) {
        // An empty result never produces an empty Data list; it is shown as NotAClient.
        val newState = if (status.items.isNotEmpty()) {
            FeaturedProductsState.Data(status.items)
        } else FeaturedProductsState.NotAClient
        setState(newState)
    }

    /**
     * Any stream error also maps to NotAClient, and the throwable is discarded.
     */
    private fun emitError(throwable: Throwable) {
        setState(FeaturedProductsState.NotAClient)
    }
}
