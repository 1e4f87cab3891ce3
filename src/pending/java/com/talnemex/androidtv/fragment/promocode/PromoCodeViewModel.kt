/*
 * Holds the entered promo code and runs activation as a chain: fetch data for the code, build a
 * PromoCodeItem, fetch its products, then post Success or an error state. Each edit posts Data,
 * with submit enabled only for a non-empty code. Activation posts Loading first.
 */
package com.talnemex.androidtv.fragment.promocode

import com.talnemex.analytics.Event
import com.talnemex.mvvm.base.BaseViewModel
import com.talnemex.mvvm.base.extensions.asSafeObservable
import com.talnemex.v3.interactors.products.GetAvailableProductsByPromoCodeInteractor
import com.talnemex.v3.interactors.products.PromoCodeDataInteractor
import com.talnemex.v3.items.ProductItem
import by.a1.common.payments.products.items.PromoCodeItem
import tracking.TrackingManager

class PromoCodeViewModel : BaseViewModel<PromoCodeState>() {
    /**
     * The fragment reads this to refill the field, and only onCodeChanged changes it.
     */
    var promoCode = ""
        private set

    private val productsInteractor = GetAvailableProductsByPromoCodeInteractor()

    fun onCodeChanged(code: String) {
        promoCode = code
        postState(PromoCodeState.Data(isValidCode(promoCode)))
    }

    fun activatePromo() {
        postState(PromoCodeState.Loading)
        // Takes a snapshot so that edits made during the request do not change the code that is
        // sent.
        val code = promoCode
        PromoCodeDataInteractor().forCode(code)
            .execute()
            .switchMap { promocodeData ->
                val promoCode = PromoCodeItem.create(code, promocodeData)
                // Pairs the item with its products so that handleResult gets both together.
                return@switchMap productsInteractor
                    .getProducts(promoCode)
                    .map { promoCode to it }
            }
            .asSafeObservable()
            .subscribe(::handleResult, ::onActivateError)
    }

    private fun handleResult(result: Pair<PromoCodeItem, List<ProductItem>>) {
        val (promoCode, products) = result
        // Both checks must pass. For example, a valid item with an empty product list posts
        // Data(false, true), which disables the button and shows the error.
        if (promoCode.isValid && products.isNotEmpty()) {
            // The destructured item's code is the string sent with the request.
            TrackingManager.track(Event.promoCodeActivated(promoCode.code))
            postState(PromoCodeState.Success(promoCode to products))
            // Posted after Success, so the button is enabled again once navigation has started.
            postState(PromoCodeState.Data(true))
        } else {
            postState(PromoCodeState.Data(false, true))
        }
    }

    private fun onActivateError(throwable: Throwable) {
        // Any failure in the chain is shown the same way as a rejected code.
        postState(PromoCodeState.Data(false, true))
    }

    /**
     * Only emptiness is checked here. Whether the code actually exists is settled by
     * activatePromo.
     */
    private fun isValidCode(code: String) = code.isNotEmpty()

    override fun getInitialState(): PromoCodeState = PromoCodeState.Idle
}
