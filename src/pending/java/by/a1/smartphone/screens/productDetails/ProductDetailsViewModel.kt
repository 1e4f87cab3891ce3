package by.a1.smartphone.screens.productDetails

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
import toothpick.ktp.extension.getInstance

/**
 * Subscribe and unsubscribe calls are delegated to handlers resolved from scope unless they are
 * passed in explicitly.
 */
class ProductDetailsViewModel(
    scope: Scope,
    val productId: PurchasableIdentity.Product,
    readOnly: Boolean = false,
    unsubscriptionHandler: UnsubscribeHandler = scope.getInstance<UnsubscribeHandler>(),
    subscribeHandler: SubscribeHandler = scope.getInstance<SubscribeHandler>(),
) : ViewModel(),
    ISubscribeHandler by subscribeHandler,
    IUnsubscribeHandler by unsubscriptionHandler {
    private val observeProductDetailsState = scope.getInstance<ObserveProductDetailsState>()

    /**
     * Supplies the coroutineScope that the handler interfaces require; viewModelScope is cancelled
     * when the ViewModel is cleared.
     */
    override val coroutineScope: CoroutineScope = this.viewModelScope

    /**
     * Built once at construction, so productId stays fixed for this ViewModel's lifetime.
     */
    val stateHandler: PageStateHandler<ProductState> =
            PageStateHandler(this.observeProductDetailsState(productId))
}
