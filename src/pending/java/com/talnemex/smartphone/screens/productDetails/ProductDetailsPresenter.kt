/*
 * Drives a product details screen. It loads the product once when created, selects the best plan,
 * and fetches payment details for whichever plan is selected. While a view is attached, it also
 * observes the product's subscription status. Every result is written into shared mutable fields,
 * and every callback then calls updateView, which merges those fields into one State. Purchase and
 * unsubscription run through helpers that report dialog and PIN-entry state back into the same
 * fields.
 */
package com.talnemex.smartphone.screens.productDetails

import com.talnemex.features.dialog.AlertDialogState
import com.talnemex.features.offlineDetection.OfflineHandler
import com.talnemex.features.payments.PurchaseHelper
import com.talnemex.features.payments.UnsubscriptionHelper
import com.talnemex.features.pinCode.PinCodeValidationHelper
import com.talnemex.features.products.GetPlanDetails
import com.talnemex.features.products.GetProductInfoInteractor
import by.a1.common.payments.products.usecases.ObserveProductStatusInteractor
import com.talnemex.features.products.PlanDetails
import com.talnemex.features.products.ProductInfo
import by.a1.common.payments.products.ProductStatus
import com.talnemex.kotlin.extensions.rx.await
import com.talnemex.kotlin.extensions.rx.toFlow
import com.talnemex.mvp.MvpPresenter
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.items.ProductItem
import by.a1.common.payments.products.items.PromoCodeItem
import by.a1.common.content.paymentMethods.PaymentMethodItem
import kotlinx.coroutines.flow.collect

/**
 * promo is passed unchanged to each subscribe call; closeWhenPaymentCompleted decides whether a
 * successful payment closes the purchase flow.
 */
class ProductDetailsPresenter(
    private val productId: String,
    private val getProduct: GetProductInfoInteractor,
    private val promo: PromoCodeItem?,
    private val closeWhenPaymentCompleted: Boolean
) : MvpPresenter<ProductDetailsContract.View>(), ProductDetailsContract.Presenter {

    /**
     * Set to true by the offline callbacks and back to false each time a guarded block starts, so
     * a later successful load clears offline mode.
     */
    private var isOffline = false
    private var info: ProductInfo? = null
    /**
     * Plan details are cleared whenever the selection changes, so the previous plan's conflicts
     * and payment methods are never shown against the new plan.
     */
    private var selectedPlanId: String? = null
    private var selectedPlanDetails: PlanDetails? = null
    /**
     * Stays null until the first status emission; while it is null, no purchase stage is rendered.
     */
    private var productStatus: ProductStatus? = null
    private val observeStatus = ObserveProductStatusInteractor()
    private var pinInputState: PinCodeValidationHelper.State? = null
    private var dialogState: AlertDialogState? = null
    /**
     * PIN state and dialog state are stored separately, and updateView shows the PIN overlay
     * whenever both are present.
     */
    private val pinInputHelper = PinCodeValidationHelper(
        viewProvider = isViewAttachedChannel(),
        onPinStateChanged = {
            pinInputState = it
            updateView()
        },
        onChangePin = {
            withView {
                router.changePin()
            }
        }
    )

    private val purchaseHelper = PurchaseHelper(
        resources = resources,
        pinInputHelper = pinInputHelper,
        onDialogChanged = {
            dialogState = it
            updateView()
        },
        onShowNotification = {
            withView {
                it(router)
            }
        }
    )

    private val unsubscriptionHelper = UnsubscriptionHelper(
        resources = resources,
        onDialogChanged = {
            dialogState = it
            updateView()
        },
        onShowNotification = {
            withView {
                it(router)
            }
        }
    )

    init {
        runWhilePresenterAlive {
            OfflineHandler.withOfflineHandling({
                isOffline = true
                updateView()
            }) {
                isOffline = false
                info = getProduct.get().await()
                // If a best plan exists, onPlanSelected renders and fetches its details; otherwise
                // updateView is called directly, so the product still appears with no plan
                // selected.
                info?.plans?.bestPlan?.let(::onPlanSelected) ?: updateView()
            }
        }
    }

    private fun updateView() {
        // Nothing is rendered until the product has loaded or the screen has gone offline, which
        // avoids drawing an empty screen during the first load.
        if (isOffline || info != null) {
            val stage = when (val status = productStatus) {
                null -> null
                is ProductStatus.Subscribed -> ProductDetailsContract.PurchaseStage.Subscribed(
                    subscription = status.subscription
                )

                is ProductStatus.AvailableForSubscription -> {
                    // Plans render at once, but methods and conflicts stay null until
                    // GetPlanDetails returns for the selected plan.
                    info?.plans?.let {
                        ProductDetailsContract.PurchaseStage.PlanAndMethodSelection(
                            plans = it,
                            selectedPlanId = selectedPlanId,
                            conflicts = selectedPlanDetails?.conflictNames,
                            methods = selectedPlanDetails?.paymentMethods,
                            error = status.error
                        )
                    }
                }

                is ProductStatus.PurchaseInProgress ->
                    info?.plans?.plans?.firstOrNull { it.id == status.planId }?.let {
                        // Pending is shown only if the in-progress planId matches one of the
                        // loaded plans; otherwise the stage is null.
                        ProductDetailsContract.PurchaseStage.Pending(
                            plan = it
                        )
                    }
            }
            withView {
                renderState(
                    ProductDetailsContract.State(
                        info = info,
                        purchaseStage = stage,
                        isOfflineMode = isOffline,
                        overlay = when {
                            // PIN entry takes precedence over a dialog; with neither present, no
                            // overlay is shown.
                            pinInputState != null -> {
                                ProductDetailsContract.Overlay.Pin(pinInputState!!)
                            }

                            dialogState != null -> {
                                ProductDetailsContract.Overlay.Dialog(dialogState!!)
                            }

                            else -> {
                                null
                            }
                        },
                    )
                )
            }
        }
    }

    override fun onMoreInfoClick() {
        withView {
            info?.let { router.showProductDescription(it) }
        }
    }

    override fun onPaymentMethodClick(method: PaymentMethodItem) {
        // Does nothing until the product has loaded and selectedPlanId matches a plan in it, so a
        // click before a plan is chosen is ignored.
        info?.let { info ->
            info.plans.plans.find { it.id == selectedPlanId }?.let { plan ->
                runWhilePresenterAlive(purchaseHelper) {
                    purchaseHelper.subscribe(
                        productItem = ProductItem(
                            id = info.id,
                            name = info.description.name,
                            plans = info.plans
                        ),
                        plan = plan,
                        promo = promo,
                        acceptDecoupling = true,
                        enableByCasOrCard = true,
                        analyticsEnabled = true,
                        requisiteDeliveryMethod = method,
                        onSuccess = {
                            if (closeWhenPaymentCompleted) {
                                // The screen is closed only when the flag is set; otherwise it
                                // stays open and the status observer reflects the new
                                // subscription.
                                withView {
                                    closePurchaseFlow()
                                }
                            }
                        }
                    )
                }
            }
        }
    }

    override fun onPlanSelected(plan: PaymentPlan.SubscriptionPlan) {
        // Reselecting the current plan is a no-op, which avoids clearing its details and fetching
        // them again.
        if (selectedPlanId != plan.id) {
            selectedPlanId = plan.id
            selectedPlanDetails = null
            updateView()

            runWhilePresenterAlive(GetPlanDetails) {
                // No offline callback is supplied here, so a failed detail fetch does not switch
                // the screen into offline mode.
                OfflineHandler.withOfflineHandling {
                    selectedPlanDetails = GetPlanDetails.get(plan = plan)
                    updateView()
                }
            }
        }
    }

    override fun onUnsubscribeClick() {
        // Unsubscribe is ignored unless the latest observed status is Subscribed.
        val status = productStatus as? ProductStatus.Subscribed
        if (status != null) {
            runWhilePresenterAlive(unsubscriptionHelper) {
                unsubscriptionHelper.unsubscribe(subscription = status.subscription)
            }
        }
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // Status is observed only while the view is attached, so each reattach starts a fresh
        // observation.
        runWhileViewAttached {
            OfflineHandler.withOfflineHandling({
                isOffline = true
                updateView()
            }) {
                isOffline = false
                // Every emission replaces the stored status and re-renders, for example moving
                // from PurchaseInProgress to Subscribed once a payment completes.
                observeStatus.observe(productId).toFlow().collect {
                    productStatus = it
                    updateView()
                }
            }
        }
    }
}
