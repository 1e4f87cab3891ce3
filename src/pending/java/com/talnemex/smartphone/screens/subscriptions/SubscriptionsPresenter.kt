/*
 * Drives the subscriptions screen. While a view is attached, it collects screen content from an
 * interactor and switches the state to offline when that collection fails. Purchase,
 * unsubscription and pin-code helpers report their dialog or pin state through callbacks that
 * store it in fields and re-render. Each render combines the latest content with whichever overlay
 * is active. Product and subscription clicks open product details only after the pin helper allows
 * it.
 */
package com.talnemex.smartphone.screens.subscriptions

import com.talnemex.features.dialog.AlertDialogState
import com.talnemex.features.offlineDetection.OfflineHandler
import com.talnemex.features.payments.PurchaseHelper
import com.talnemex.features.payments.UnsubscriptionHelper
import com.talnemex.features.pinCode.PinCodeValidationHelper
import com.talnemex.kotlin.extensions.rx.toFlow
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.v3.interactors.subscriptions.ObserveSubscriptionsScreenStateInteractor
import by.a1.common.utils.MayOfflineOrLoading
import com.talnemex.v3.items.ProductItem
import by.a1.common.content.subscriptions.items.SubscriptionItem
import com.talnemex.v3.items.SubscriptionsScreenContent
import kotlinx.coroutines.flow.collect

class SubscriptionsPresenter :
    MvpPresenter<SubscriptionsContract.View>(),
    SubscriptionsContract.Presenter {
    private val purchaseHelper: PurchaseHelper
    private val unsubscriptionHelper: UnsubscriptionHelper
    private val observeContent: ObserveSubscriptionsScreenStateInteractor =
        ObserveSubscriptionsScreenStateInteractor()

    /**
     * Starts as loading, so a view attached before any content arrives is rendered in the loading
     * state.
     */
    private var state: MayOfflineOrLoading<SubscriptionsScreenContent> = MayOfflineOrLoading.loading()

    private var dialogState: AlertDialogState? = null
    private var pinInputState: PinCodeValidationHelper.State? = null
    /**
     * This property is declared above the init block because Kotlin runs initializers in textual
     * order, and init passes this helper to PurchaseHelper. Moving it below init would hand over
     * an uninitialized value.
     */
    private val pinInputHelper = PinCodeValidationHelper(
        isViewAttached = isViewAttachedChannel(),
        onStateChanged = {
            pinInputState = it
            updateView()
        },
        onForgetPinCode = {
            withView { router.changePin() }
        }
    )

    init {
        // Both helpers share the single dialogState field, so whichever helper reported last
        // decides the dialog shown.
        purchaseHelper = PurchaseHelper(
            resources = resources,
            pinCodeHelper = pinInputHelper,
            updateState = {
                dialogState = it
                updateView()
            },
            askRouter = {
                withView { it(router) }
            }
        )

        unsubscriptionHelper = UnsubscriptionHelper(
            resources = resources,
            updateState = {
                dialogState = it
                updateView()
            },
            askRouter = {
                withView { it(router) }
            }
        )
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // Renders the stored state at once, so a reattached view shows the last content and
        // overlay without waiting for the flow.
        updateView()
        // Collection is scoped to the attachment, so each attach starts a new observation.
        runWhileViewAttached {
            OfflineHandler.withOfflineHandling(
                onError = {
                    state = MayOfflineOrLoading.offline()
                    updateView()
                },
                block = {
                    observeContent.interact(NoParams())
                        .toFlow()
                        .collect {
                            // Each emission replaces the state, including an earlier offline
                            // state.
                            state = MayOfflineOrLoading.content(it)
                            updateView()
                        }
                }
            )
        }
    }

    private fun updateView() {
        withView {
            renderState(
                state.map { content ->
                    SubscriptionsContract.State(
                        subscriptions = content.subscriptions,
                        products = content.products,
                        overlay = pinInputState
                            ?.let { SubscriptionsContract.Overlay.Pin(it) }
                            ?: dialogState?.let { SubscriptionsContract.Overlay.Dialog(it) }
                    )
                }
            )
        }
    }

    override fun onProductClick(item: ProductItem) {
        goToProductDetailsAfterPinCheck(item.id)
    }

    override fun onProductPayButtonClick(item: ProductItem) {
        // Runs in the presenter's scope rather than the attachment scope used for content
        // collection.
        runWhilePresenterAlive {
            purchaseHelper.subscribeImmediatelyOrStartPaymentFlow(item)
        }
    }

    override fun onSubscriptionClick(item: SubscriptionItem) {
        goToProductDetailsAfterPinCheck(item.product.id)
    }

    override fun onUnsubscribeClick(item: SubscriptionItem) {
        runWhilePresenterAlive {
            unsubscriptionHelper.unsubscribe(item)
        }
    }

    /**
     * Both click paths reduce to a product id. The route runs only if the pin helper invokes the
     * callback.
     */
    private fun goToProductDetailsAfterPinCheck(id: String) {
        runWhilePresenterAlive {
            pinInputHelper.requestPinIfRequiredForSecurity {
                withView { router.showProductDetailsInfo(id) }
            }
        }
    }
}
