/*
 * Shows one product and runs its subscription flow on a TV screen. The product info is requested
 * in init and kept for the presenter's lifetime. The product's status stream is only collected
 * while a view is attached. Both of these paths set or clear the offline flag through
 * OfflineHandler. User actions change the selected-plan fields or hand work to the purchase and
 * unsubscription helpers. Those helpers report dialogs and PIN prompts back through callbacks, and
 * every change ends in updateView, which builds one State from the stored fields.
 */
package com.talnemex.androidtv.screens.productDetails

import com.talnemex.androidtv.screens.productDetails.ProductDetailsContract.Overlay
import com.talnemex.androidtv.screens.productDetails.ProductDetailsContract.PurchaseStage
import com.talnemex.androidtv.screens.productDetails.ProductDetailsContract.State
import com.talnemex.features.dialog.AlertDialogState
import com.talnemex.features.offlineDetection.OfflineHandler
import com.talnemex.features.payments.PurchaseHelper
import com.talnemex.features.payments.UnsubscriptionHelper
import com.talnemex.features.pinCode.PinCodeValidationHelper
import com.talnemex.features.products.GetPlanDetails
import com.talnemex.features.products.GetProductInfoInteractor
import com.talnemex.features.products.ObserveProductStatusInteractor
import com.talnemex.features.products.PlanDetails
import com.talnemex.features.products.ProductInfo
import com.talnemex.features.products.ProductStatus
import com.talnemex.kotlin.extensions.rx.await
import com.talnemex.kotlin.extensions.rx.toFlow
import com.talnemex.mvp.MvpPresenter
import by.a1.common.payments.NamedItem
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.items.ProductItem
import by.a1.common.payments.products.items.PromoCodeItem
import com.talnemex.v3.items.payments.PaymentMethodItem
import kotlinx.coroutines.flow.collect

class ProductDetailsPresenter(
    private val promo: PromoCodeItem?,
    private val closeWhenPaymentCompleted: Boolean,
    private val getProduct: GetProductInfoInteractor,
    private val productId: String
) : MvpPresenter<ProductDetailsContract.View>(), ProductDetailsContract.Presenter {
    /**
     * Set to true by the onOffline callbacks, and set back to false each time a guarded action
     * starts.
     */
    private var isOffline: Boolean = false
    private var info: ProductInfo? = null
    private var productStatus: ProductStatus? = null
    private var dialogState: AlertDialogState? = null
    private var pinInputState: PinCodeValidationHelper.State? = null
    /**
     * The id is set as soon as a plan is picked, but the details stay null until GetPlanDetails
     * returns; method selection is only shown once the details are present.
     */
    private var selectedPlanId: String? = null
    private var selectedPlanDetails: PlanDetails? = null
    private val observeStatus = ObserveProductStatusInteractor()
    /**
     * Must be declared before purchaseHelper, which receives it; while its state is non-null the
     * PIN overlay hides any dialog.
     */
    private val pinInputHelper: PinCodeValidationHelper = PinCodeValidationHelper(
        isViewAttachedChannel,
        onStateChanged = {
            pinInputState = it
            updateView()
        },
        onPinChangeRequested = {
            withView { router.changePin() }
        }
    )
    /**
     * Shares dialogState with unsubscriptionHelper, so whichever helper reports last decides which
     * dialog is shown.
     */
    private val purchaseHelper: PurchaseHelper = PurchaseHelper(
        resources,
        pinInputHelper,
        showDialog = {
            dialogState = it
            updateView()
        },
        showPopup = { action -> withView { action(router) } }
    )
    private val unsubscriptionHelper: UnsubscriptionHelper = UnsubscriptionHelper(
        resources,
        showDialog = {
            dialogState = it
            updateView()
        }, showPopup = { action -> withView { action(router) } }
    )

    init {
        runWhilePresenterAlive {
            OfflineHandler.withOfflineHandling(onOffline = {
                isOffline = true
                updateView()
            }, action = {
                isOffline = false
                info = getProduct.get().await()
                updateView()
            })
        }
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // Tied to the view's attachment, so status updates stop when the view detaches and restart
        // with a new collection on the next attach.
        runWhileViewAttached {
            OfflineHandler.withOfflineHandling(onOffline = {
                isOffline = true
                updateView()
            }, action = {
                isOffline = false
                observeStatus.observe(productId)
                    .toFlow()
                    .collect {
                        productStatus = it
                        updateView()
                    }
            })
        }
    }

    override fun onPlanSelected(plan: PaymentPlan.SubscriptionPlan) {
        // Picking the plan that is already selected does nothing, so no second details request is
        // started.
        if (selectedPlanId != plan.id) {
            selectedPlanId = plan.id
            // Clears the previous plan's details so that they are never paired with the new id.
            selectedPlanDetails = null
            runWhilePresenterAlive(GetPlanDetails) {
                // There is no onOffline callback here, so a connection failure during this request
                // leaves isOffline unchanged.
                OfflineHandler.withOfflineHandling(action = {
                    selectedPlanDetails = GetPlanDetails.get(plan)
                    updateView()
                })
            }
        }
    }

    /**
     * Only works when the latest status is Subscribed; in any other status the click is ignored.
     */
    override fun onUnsubscribeClick() {
        (productStatus as? ProductStatus.Subscribed)?.let { status ->
            runWhilePresenterAlive(unsubscriptionHelper) {
                unsubscriptionHelper.unsubscribe(status.subscription)
            }
        }
    }

    override fun onPaymentMethodClick(method: PaymentMethodItem) {
        val info = info ?: return
        // For example, if selectedPlanId is null or names a plan missing from info.plans, the find
        // returns null and no purchase starts.
        val plan = info.plans.plans.find { it.id == selectedPlanId } ?: return
        // Stops a pending details request so that it cannot change the view while the purchase is
        // running.
        cancelTask(GetPlanDetails)
        runWhilePresenterAlive(purchaseHelper) {
            purchaseHelper.subscribe(
                product = ProductItem(info.id, info.description.name, info.plans),
                plan = plan,
                promo = promo,
                useSavedCard = true,
                popToPlaybackIfNotSubscribed = true,
                filterServicesWithDisabledPinCode = true,
                method = method,
                completedAction = {
                    if (closeWhenPaymentCompleted) {
                        // Resets the selection before closing, so a later return to this screen
                        // starts at plan selection.
                        selectedPlanId = null
                        selectedPlanDetails = null
                        withView { closePurchaseFlow() }
                    }
                }
            )
        }
    }

    override fun onContentInfoClick() {
        info?.let { product ->
            withView {
                router.showProductContent(NamedItem(product.id, product.description.name, ""))
            }
        }
    }

    /**
     * Returns true when the press was used to step back from method selection to plan selection;
     * false means the caller should handle it.
     */
    fun handleBackPressed(): Boolean {
        if (selectedPlanId != null) {
            cancelTask(GetPlanDetails)
            selectedPlanId = null
            selectedPlanDetails = null
            updateView()
            return true
        }
        return false
    }

    private fun updateView() {
        // Nothing is rendered until the product info has loaded, unless the presenter is offline.
        if (isOffline || info != null) {
            val stubData = when (val status = productStatus) {
                is ProductStatus.Subscribed -> PurchaseStage.Subscribed(status.subscription)
                is ProductStatus.PurchaseInProgress -> {
                    // If the in-progress plan id is not in the loaded plans, the stage becomes
                    // null.
                    val plan = info?.plans?.plans?.firstOrNull { it.id == status.planId }
                    plan?.let { PurchaseStage.Pending(it) }
                }
                is ProductStatus.AvailableForSubscription -> {
                    // For example, with status AvailableForSubscription and details loaded for the
                    // chosen plan, the stage is MethodSelection; without details it falls back to
                    // PlanSelection, which carries the status error.
                    if (selectedPlanDetails != null) {
                        PurchaseStage.MethodSelection(selectedPlanDetails!!.paymentMethods)
                    } else {
                        info?.plans?.let { PurchaseStage.PlanSelection(it, status.error) }
                    }
                }
                null -> null
            }
            withView {
                val overlay = when {
                    // A PIN prompt takes priority over a dialog when both states are set.
                    pinInputState != null -> Overlay.Pin(pinInputState!!)
                    dialogState != null -> Overlay.Dialog(dialogState!!)
                    else -> null
                }
                renderState(
                    State(
                        info = info,
                        stage = stubData,
                        isOffline = isOffline,
                        overlay = overlay
                    )
                )
            }
        }
    }
}
