/*
 * Drives a product-selection screen either for one piece of content or for turning off ads; a
 * private constructor and two factory functions fix that selection type, which decides how
 * products are loaded. While the view is attached the presenter collects the product stream,
 * re-renders on each emission and closes the payment flow once any product is subscribed. The pin
 * and purchase helpers push their pin and dialog states back through callbacks. Each of those
 * updates triggers one render that merges them with the cached products.
 */
package com.talnemex.androidtv.screens.productSelection

import com.talnemex.api.ApiSubscriptions
import com.talnemex.features.dialog.AlertDialogState
import com.talnemex.features.payments.PurchaseHelper
import com.talnemex.features.pinCode.PinCodeValidationHelper
import com.talnemex.kotlin.extensions.rx.toFlow
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.utils.ConfigManager
import com.talnemex.v3.interactors.subscriptions.ObserveSubscriptionsAndProductsInteractor
import com.talnemex.v3.items.ContentToPurchase
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.SubscriptionsAndProducts

class ProductSelectionPresenter private constructor(private val type: ProductSelectionContract.SelectionType) :
    MvpPresenter<ProductSelectionContract.View>(),
    ProductSelectionContract.Presenter {

    companion object {
        fun forContent(content: ContentToPurchase) =
            ProductSelectionPresenter(ProductSelectionContract.SelectionType.Content(content))

        fun disableAds() = ProductSelectionPresenter(ProductSelectionContract.SelectionType.DisableAds)
    }

    private var subscriptionsAndProducts: SubscriptionsAndProducts? = null
    private val observeSubscriptionsAndProducts = ObserveSubscriptionsAndProductsInteractor {
        // Binding the property to a local lets each branch read its subtype's fields through a
        // smart cast; ad removal first loads the config to learn which product id to request.
        when (val type = type) {
            is ProductSelectionContract.SelectionType.Content ->
                ApiSubscriptions().getProducts(listOf(type.content.id)).map { it.map { ProductItem.fromDto(it) } }

            is ProductSelectionContract.SelectionType.DisableAds -> ConfigManager.getConfigAsync()
                .toSingle()
                .flatMap { ApiSubscriptions().getProductsWithAddOn(it.adsDisableProductId) }
                .map { response -> response.map { ProductItem.fromDto(it) } }
        }
    }

    private var pinInputState: PinCodeValidationHelper.State? = null
    private val pinInputHelper = PinCodeValidationHelper(
        isViewAttachedChannel,
        { state ->
            pinInputState = state
            // Re-rendering on every pin state change shows or hides the pin overlay.
            updateView()
        },
        { withView { router.changePin() } },
    )
    private var dialogState: AlertDialogState? = null
    private val purchaseHelper = PurchaseHelper(
        resources,
        pinInputHelper,
        { dialogState = it; updateView() },
        { callback -> withView { callback(router) } },
    )

    override fun onViewAttached() {
        super.onViewAttached()

        // Renders before the first emission, so products start out null.
        updateView()
        runWhileViewAttached {
            observeSubscriptionsAndProducts.interact(NoParams()).toFlow().collect {
                subscriptionsAndProducts = it
                updateView()
                // The check runs after rendering, so the latest list is drawn before the flow
                // closes.
                if (subscriptionsAndProducts?.hasAnySubscribedProduct() == true) {
                    // Close payment flow once any product is subscribed
                    suspendWithView { closePaymentFlow() }
                }
            }
        }
    }

    override fun startPaymentFlow(product: ProductItem) {
        runWhilePresenterAlive {
            purchaseHelper.subscribeImmediatelyOrStartPaymentFlow(product)
        }
    }

    override fun showDetails(product: ProductItem) {
        runWhilePresenterAlive {
            // Details open only after the pin check passes, when the helper requires one.
            pinInputHelper.requestPinIfRequiredForSecurity {
                withView { router.showProductPurchaseFlow(product.id) }
            }
        }
    }

    private fun updateView() {
        withView {
            // If pin and dialog states are both set, only the pin overlay shows; the dialog
            // appears once pinInputState is null again.
            renderState(
                ProductSelectionContract.State(
                    products = subscriptionsAndProducts?.products,
                    overlay = pinInputState
                        ?.let { ProductSelectionContract.Overlay.Pin(it) }
                        ?: dialogState?.let { ProductSelectionContract.Overlay.Dialog(it) },
                    type = type
                )
            )
        }
    }
}
