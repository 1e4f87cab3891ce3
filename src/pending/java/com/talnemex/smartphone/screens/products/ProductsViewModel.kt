/*
 * Turns the featured-products stream into page state for the products screen and forwards
 * subscription calls. Each emission is wrapped in ProductsContent, and PageStateHandler resolves
 * the state from that content's products list. Every ISubscribeHandler call goes to the injected
 * SubscribeHandler.
 */
package com.talnemex.smartphone.screens.products

import androidx.lifecycle.ViewModel
import com.talnemex.common.content.paymentMethods.PaymentMethodItem
import com.talnemex.common.content.payments.base.ISubscribeHandler
import com.talnemex.common.content.products.ObserveAllFeaturedProducts
import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.common.helpers.payment.PaymentDirection
import com.talnemex.common.helpers.payment.SubscribeHandler
import com.talnemex.common.payments.products.items.PlanItem
import com.talnemex.common.payments.products.items.PromoCodeItem
import com.talnemex.common.ui.pagestate.PageStateHandler
import com.talnemex.common.ui.pagestate.resolvePageState
import kotlinx.coroutines.flow.map
import toothpick.Scope
import toothpick.ktp.extension.getInstance

class ProductsViewModel(
    scope: Scope,
    private val subscribeHandler: SubscribeHandler = scope.getInstance(),
) : ViewModel(), ISubscribeHandler by subscribeHandler {
    private val observeAllFeaturedProducts = scope.getInstance<ObserveAllFeaturedProducts>()
    val stateHandler = PageStateHandler(
        observeAllFeaturedProducts().map { ProductsContent(it) },
        isFullSize = false,
        stateResolver = { resolvePageState(it.products, it) }
    )
}
