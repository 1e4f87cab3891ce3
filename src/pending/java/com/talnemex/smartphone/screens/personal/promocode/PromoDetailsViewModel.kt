/*
 * Builds the details page for one promo code by merging the products available for it with its
 * rent plans into a single list. PageStateHandler turns that list flow into page state.
 */
package com.talnemex.smartphone.screens.personal.promocode

import androidx.lifecycle.ViewModel
import com.talnemex.common.content.rentPlans.RentPlansRepository
import com.talnemex.common.payments.products.items.PromoCodeItem
import com.talnemex.common.ui.pagestate.PageStateHandler
import com.talnemex.difflist.DiffListItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import toothpick.Scope
import toothpick.ktp.extension.getInstance

class PromoDetailsViewModel(
    val promoCode: PromoCodeItem,
    scope: Scope
) : ViewModel() {

    private val observeAvailableProducts = scope.getInstance<ObserveAvailableProductsByPromoCode>()
    private val rentPlansRepository = scope.getInstance<RentPlansRepository>()

    /**
     * combine emits nothing until both sources have emitted once, then emits again on every update
     * from either; products always come before rent plans in the list.
     */
    private val loadStateFlow: Flow<List<DiffListItem>> = combine(
        observeAvailableProducts(promoCode),
        rentPlansRepository.observeRentPlansForPromoCode(promoCode)
    ) { products, rentPlans -> products + rentPlans }

    val stateHandler = PageStateHandler(loadStateFlow)
}
