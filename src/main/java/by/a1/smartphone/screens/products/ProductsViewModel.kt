/*
 * Exposes the featured products as page state for the products screen. Dependencies come from the
 * Toothpick scope passed in, and subscription calls are delegated to the SubscribeHandler. Each
 * emission of the featured-products flow is wrapped in a ProductsScreenState, and pageStateMapper
 * maps it to a page state.
 */
package by.a1.smartphone.screens.products

import androidx.lifecycle.ViewModel
import by.a1.common.content.payments.base.ISubscribeHandler
import by.a1.common.content.products.ObserveAllFeaturedProducts
import by.a1.common.helpers.payment.SubscribeHandler
import by.a1.common.ui.pagestate.PageStateHandler
import by.a1.common.ui.pagestate.pageStateMapper
import kotlinx.coroutines.flow.map
import toothpick.Scope

class ProductsViewModel(
    scope: Scope,
    subscribeHandler: SubscribeHandler = scope.getInstance(SubscribeHandler::class.java, null),
) : ViewModel(), ISubscribeHandler by subscribeHandler {

    private val observeAllFeaturedProducts: ObserveAllFeaturedProducts =
        scope.getInstance(ObserveAllFeaturedProducts::class.java, null)

    val stateHandler: PageStateHandler<ProductsScreenState> = PageStateHandler(
        observeAllFeaturedProducts().map { ProductsScreenState(it) },
        false,
        { content: ProductsScreenState -> pageStateMapper(content.products, content) }
    )
}
