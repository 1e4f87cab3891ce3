/*
 * The promo code is passed apart from the wrapped product list, so it is at hand while that list
 * is loading or offline.
 */
package com.talnemex.v3.contract

import by.a1.common.utils.MayOfflineOrLoading
import com.talnemex.v3.items.ProductItem
import by.a1.common.payments.products.items.PromoCodeItem

object PromoProductsPage {
    interface View {
        fun showState(promoCode: PromoCodeItem, products: MayOfflineOrLoading<List<ProductItem>>)
    }

    interface Presenter
}
