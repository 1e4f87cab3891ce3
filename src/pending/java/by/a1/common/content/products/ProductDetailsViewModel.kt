/*
 * Gives one product's detail page its state and hands subscribe and unsubscribe calls to handlers
 * resolved from a Toothpick subscope. On construction it gets the product-state observer and wraps
 * its result for productId in a PageStateHandler.
 */
package by.a1.common.content.products

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import by.a1.common.content.ObserveProductDetailsState
import by.a1.common.content.ProductState
import by.a1.common.content.payments.base.ISubscribeHandler
import by.a1.common.content.payments.base.IUnsubscribeHandler
import by.a1.common.content.purchasableContent.PurchasableIdentity
import by.a1.common.helpers.payment.SubscribeHandler
import by.a1.common.helpers.payment.UnsubscribeHandler
import by.a1.common.ui.pagestate.PageStateHandler
import kotlinx.coroutines.CoroutineScope
import toothpick.Scope
import toothpick.ktp.KTP

/**
 * readOnly only reaches the state observer; the handler defaults read scope, so scope must stay
 * declared before them.
 */
open class ProductDetailsViewModel(
    private val productId: PurchasableIdentity.Product,
    readOnly: Boolean = false,
    scope: Scope = KTP.openRootScope().openSubScope(ProductDetailsViewModel::class),
    protected val unsubscriptionHandler: UnsubscribeHandler = scope.getInstance(UnsubscribeHandler::class.java),
    val subscribeHandler: SubscribeHandler = scope.getInstance(),
) : ViewModel(), IUnsubscribeHandler by unsubscriptionHandler, ISubscribeHandler by subscribeHandler {

    /**
     * Comes from the same subscope as the handlers and must be initialised before stateHandler,
     * which calls it.
     */
    private val observeProductDetailsState: ObserveProductDetailsState =
        scope.getInstance()
    /**
     * Supplies the coroutineScope that a delegated handler interface requires, using
     * viewModelScope, which is cancelled when the ViewModel is cleared.
     */
    override val coroutineScope: CoroutineScope = viewModelScope

    val stateHandler: PageStateHandler<ProductState> =
        PageStateHandler(observeProductDetailsState(productId, readOnly))

    fun getProductId() = productId
}
