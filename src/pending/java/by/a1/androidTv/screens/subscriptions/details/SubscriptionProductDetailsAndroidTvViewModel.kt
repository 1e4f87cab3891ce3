/*
 * Backs a subscription product's detail screen on Android TV, extending ProductDetailsViewModel
 * with a Product identity and linking enabled. By default its scope is a Toothpick subscope of the
 * root scope, and the subscribe handler is taken from that scope. Subscribe and unsubscribe
 * forward the chosen item to the inherited handlers.
 */
package by.a1.androidTv.screens.subscriptions.details

import androidx.lifecycle.viewModelScope
import by.a1.androidTv.screens.subscriptionsPayments.SubscribeHandlerAndroidTv
import by.a1.common.content.products.ProductDetailsViewModel
import by.a1.common.content.purchasableContent.Purchasable
import by.a1.common.content.purchasableContent.PurchasableIdentity
import by.a1.common.content.subscriptions.items.SubscriptionItem
import com.talnemex.kotlin.extensions.coroutine.launchIO
import toothpick.Scope
import toothpick.ktp.KTP

class SubscriptionProductDetailsAndroidTvViewModel(
    productId: String,
    scope: Scope = KTP.openRootScope().openSubScope(SubscriptionProductDetailsAndroidTvViewModel::class),
    subscribeHandler: SubscribeHandlerAndroidTv = scope.getInstance(SubscribeHandlerAndroidTv::class.java, null),
) : ProductDetailsViewModel(
    identity = PurchasableIdentity.Product(productId),
    supportsLinking = true,
    scope = scope,
    subscribeHandler = subscribeHandler
) {

    init {
        // Collection runs in viewModelScope, so it is cancelled when the view model is cleared.
        viewModelScope.launchIO {
            collectPaymentEvent()
        }
    }

    fun subscribe(product: Purchasable.Product) {
        subscribeHandler.resolvePaymentAction(product)
    }

    fun unsubscribe(subscription: SubscriptionItem) {
        unsubscriptionHandler.startUnsubscribing(subscription)
    }
}
