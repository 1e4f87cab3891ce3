/*
 * Runs a product-selection screen in one of two modes: the products for one piece of content, or
 * the products that turn off ads, found through the config. Products arrive through an interactor
 * whose loader depends on the mode. The latest products, PIN state and dialog state are kept in
 * fields, and every change of any of them renders one combined State. While the view is attached
 * the presenter collects updates and closes the payment flow once an offered product is among the
 * subscriptions. Picking a product either opens its purchase flow behind a PIN check or goes to
 * PurchaseHelper.
 */
package com.talnemex.smartphone.screens.productsSelection

import com.talnemex.api.ApiSubscriptions
import by.a1.common.configs.ConfigItem
import com.talnemex.features.dialog.AlertDialogState
import com.talnemex.features.payments.PurchaseHelper
import com.talnemex.features.pinCode.PinCodeValidationHelper
import com.talnemex.kotlin.extensions.rx.toFlow
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.interactors.NoParams
import by.a1.smartphone.R
import com.talnemex.utils.ConfigManager
import com.talnemex.v3.interactors.subscriptions.ObserveSubscriptionsAndProductsInteractor
import com.talnemex.v3.items.ContentToPurchase
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.SubscriptionsAndProducts
import kotlinx.coroutines.flow.collect

/**
 * The constructor is private, so instances come only from the companion factories, which fix the
 * mode.
 */
class ProductsSelectionPresenter private constructor(private val mode: Mode) : MvpPresenter<ProductsSelection.View>(), ProductsSelection.Presenter {
    private val title: String
    private val subtitle: String?
    private var dialogState: AlertDialogState? = null
    private var pinInputState: PinCodeValidationHelper.State? = null
    private var subscriptionsAndProducts: SubscriptionsAndProducts? = null

    /**
     * For Content, products are requested by the content id; for DisableAds, the config is loaded
     * first and its add-on id then selects the products.
     */
    private val observeSubscriptionsAndProducts = ObserveSubscriptionsAndProductsInteractor(loadProducts = {
        when (mode) {
            is Mode.Content -> ApiSubscriptions()
                .getProducts(listOf(mode.content.id))
                .map { list -> list.map { ProductItem.fromDto(it) } }
            Mode.DisableAds -> ConfigManager.getInstance()
                .configAsync
                .toSingle()
                .flatMap { it.productsFromConfig() }
                .map { list -> list.map { ProductItem.fromDto(it) } }
        }
    })

    /**
     * Each PIN state change is stored and re-rendered, and a null state removes the PIN overlay.
     */
    private val pinInputHelper: PinCodeValidationHelper = PinCodeValidationHelper(
        isViewAttached = isViewAttachedChannel,
        onStateChanged = {
            pinInputState = it
            updateView()
        },
        onPinChangeRequested = { withView { router.changePin() } }
    )

    /**
     * Dialogs raised during a purchase go into dialogState, while popups get the router only
     * through withView.
     */
    private val purchaseHelper = PurchaseHelper(
        resources = resources,
        pinInputHelper = pinInputHelper,
        showDialog = {
            dialogState = it
            updateView()
        },
        showPopup = { callback -> withView { callback(router) } }
    )

    init {
        title = when (mode) {
            is Mode.Content -> mode.content.title
            Mode.DisableAds -> resources.getString(R.string.ad_disable_ads)
        }
        // The subtitle is set only for Content whose content is a Season, and is null otherwise;
        // season number 3 gives season_number formatted with "3".
        subtitle = (mode as? Mode.Content)
            ?.content
            .let { it as? ContentToPurchase.Season }
            ?.let { resources.getString(R.string.season_number, it.number.toString()) }
    }

    private fun updateView() {
        withView {
            val products = subscriptionsAndProducts?.products
            // The PIN overlay wins over a dialog, so when both states are set only the PIN is
            // shown.
            val overlay = when {
                pinInputState != null -> ProductsSelection.Overlay.Pin(pinInputState!!)
                dialogState != null -> ProductsSelection.Overlay.Dialog(dialogState!!)
                else -> null
            }
            renderState(
                ProductsSelection.State(
                    title = title,
                    subtitle = subtitle,
                    products = products,
                    overlay = overlay
                )
            )
        }
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // onViewAttached starts this collection on each attach, and each emission replaces the
        // stored data before rendering.
        runWhileViewAttached {
            observeSubscriptionsAndProducts.interact(NoParams())
                .toFlow()
                .collect {
                    subscriptionsAndProducts = it
                    updateView()
                    // Close the flow once any of the offered products is already subscribed
                    val isSubscribed = subscriptionsAndProducts
                        ?.products
                        ?.map { it.id }
                        ?.toSet()
                        ?.let { ids ->
                            subscriptionsAndProducts
                                ?.subscriptions
                                ?.any { ids.contains(it.product.id) }
                        } ?: false
                    if (isSubscribed) {
                        suspendWithView { closePaymentFlow() }
                    }
                }
        }
    }

    override fun showDetails(product: ProductItem) {
        runWhilePresenterAlive {
            // The router call is the callback given to the PIN check, so it runs only when that
            // helper invokes it.
            pinInputHelper.requestPinIfRequiredForSecurity {
                withView {
                    router.showProductPurchaseFlow(product.id)
                }
            }
        }
    }

    override fun startPaymentFlow(product: ProductItem) {
        runWhilePresenterAlive {
            purchaseHelper.subscribeImmediatelyOrStartPaymentFlow(product)
        }
    }

    /**
     * The mode decides the title, the subtitle and the product source.
     */
    private sealed class Mode {
        class Content(val content: ContentToPurchase) : Mode()
        object DisableAds : Mode()
    }

    companion object {
        fun forContent(content: ContentToPurchase) =
            ProductsSelectionPresenter(Mode.Content(content))

        fun disableAds() = ProductsSelectionPresenter(Mode.DisableAds)
    }
}

/** The products that turn the ads off: those with the config's ads-disabling add-on. */
private fun ConfigItem.productsFromConfig() = ApiSubscriptions().getProductsWithAddOn(adsDisableProductId)
