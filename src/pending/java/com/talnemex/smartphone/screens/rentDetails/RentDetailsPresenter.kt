/*
 * Drives a rent screen for one content item. It loads the rent plans of one type and fetches
 * payment methods for the selected plan. It watches the item's payment status and starts a
 * purchase when a payment method is clicked. Each result is stored in a mutable field, and every
 * change goes through updateView, which builds one State from all fields. A Purchased status
 * closes the purchase flow instead of rendering.
 */
package com.talnemex.smartphone.screens.rentDetails

import com.talnemex.api.ApiSubscriptions
import com.talnemex.features.dialog.AlertDialogState
import com.talnemex.features.offlineDetection.OfflineHandler
import com.talnemex.features.payments.PurchaseHelper
import com.talnemex.features.pinCode.PinCodeValidationHelper
import com.talnemex.features.products.GetPlanDetails
import com.talnemex.features.products.PlanDetails
import com.talnemex.kotlin.extensions.rx.await
import com.talnemex.kotlin.extensions.rx.toFlow
import com.talnemex.mvp.MvpPresenter
import by.a1.common.payments.PaymentStatusManager
import by.a1.common.payments.products.ProductIdentity
import com.talnemex.v3.items.ContentToPurchase
import com.talnemex.v3.items.PaymentPlan
import by.a1.common.payments.PaymentStatus
import by.a1.common.content.paymentMethods.PaymentMethodItem
import kotlinx.coroutines.flow.collect

class RentDetailsPresenter(
    private val content: ContentToPurchase,
    private val type: PaymentPlan.RentPlan.Type
) : MvpPresenter<RentDetailsContract.View>(),
    RentDetailsContract.Presenter {

    /**
     * Keyed by content id; the status stream observed in onViewAttached is read through it.
     */
    private val paymentIdentity = ProductIdentity.Purchase(content.id)

    /**
     * selectedPlanDetails always belongs to selectedPlanId; it is cleared whenever the selection
     * changes, so old payment methods are never shown for a new plan.
     */
    private var selectedPlanId: String? = null
    private var plans: List<PaymentPlan.RentPlan>? = null
    private var selectedPlanDetails: PlanDetails? = null
    private var isOffline = false
    private var status: PaymentStatus? = null
    private var dialogState: AlertDialogState? = null
    private var pinInputState: PinCodeValidationHelper.State? = null

    /**
     * PIN state changes are stored and re-rendered; the change-PIN route runs only through
     * withView, so it needs an attached view.
     */
    private val pinInputHelper = PinCodeValidationHelper(
        viewAttachedChannel = isViewAttachedChannel(),
        onStateChanged = {
            pinInputState = it
            updateView()
        },
        onChangePinClicked = { withView { it.router.changePin() } }
    )

    /**
     * Receives pinInputHelper, so PIN prompts raised during a purchase reach this presenter
     * through pinInputHelper's onStateChanged.
     */
    private val purchaseHelper = PurchaseHelper(
        resources = resources,
        pinInputHelper = pinInputHelper,
        onDialogChanged = {
            dialogState = it
            updateView()
        },
        openSignIn = { onResult -> withView { view -> onResult(view.router) } }
    )

    init {
        // Plans load once per presenter. DTOs that fromDto cannot map are dropped. The first plan
        // is auto-selected; an empty list still calls updateView, so an empty selection stage
        // renders.
        runWhilePresenterAlive {
            OfflineHandler.withOfflineHandling(
                ifOffline = {
                    isOffline = true
                    updateView()
                },
                ifOnline = {
                    isOffline = false
                    plans = ApiSubscriptions().getRents(listOf(content.id), type).await().mapNotNull { PaymentPlan.RentPlan.fromDto(it) }
                    plans?.firstOrNull()?.let { onPlanSelected(it) } ?: updateView()
                }
            )
        }
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // Status observation is bound to the view, so it restarts on every attach.
        runWhileViewAttached {
            OfflineHandler.withOfflineHandling(
                ifOffline = {
                    isOffline = true
                    updateView()
                },
                ifOnline = {
                    isOffline = false

                    PaymentStatusManager.observeProductStatus(paymentIdentity)
                        .toFlow()
                        .collect { timestampedPaymentStatus ->
                            status = timestampedPaymentStatus.data
                            if (status == PaymentStatus.Purchased) {
                                withView { view -> view.closePurchaseFlow() }
                            } else {
                                updateView()
                            }
                        }
                }
            )
        }
    }

    override fun onPlanSelected(plan: PaymentPlan.RentPlan) {
        // Selecting the current plan again does nothing, so details are not fetched twice.
        if (selectedPlanId != plan.id) {
            selectedPlanId = plan.id
            selectedPlanDetails = null

            // Renders the new selection at once with null payment methods, before the details
            // request finishes.
            updateView()

            runWhilePresenterAlive(GetPlanDetails) {
                // There is no offline branch here, so offline the details stay null.
                OfflineHandler.withOfflineHandling(
                    ifOnline = {
                        selectedPlanDetails = GetPlanDetails.get(plan)
                        updateView()
                    }
                )
            }
        }
    }

    override fun onPaymentMethodClick(method: PaymentMethodItem) {
        // Does nothing until plans are loaded and one matches selectedPlanId.
        plans?.firstOrNull { it.id == selectedPlanId }?.let { plan ->
            runWhilePresenterAlive(purchaseHelper) {
                // On success the purchase flow is closed through the view.
                purchaseHelper.purchase(
                    content,
                    plan,
                    true,
                    true,
                    true,
                    method,
                    { withView { view -> view.closePurchaseFlow() } }
                )
            }
        }
    }

    private fun updateView() {
        // While online and before plans arrive, nothing is rendered; offline renders even with no
        // plans, using an empty list.
        if (isOffline || plans != null) {
            // The local copy lets status smart-cast to Pending so planId can be read.
            val status = status
            // If the pending plan is not in the list, stage is null and nothing is rendered. For
            // example, if status is Pending with planId "b" and plans hold only "a", the render is
            // skipped.
            val stage = if (status is PaymentStatus.Pending) {
                plans
                    ?.firstOrNull { it.id == status.planId }
                    ?.let { RentDetailsContract.PurchaseStage.Pending(it) }
            } else if (status == PaymentStatus.Purchased) {
                RentDetailsContract.PurchaseStage.Purchased
            } else {
                // errorState is set only when the status is an Error.
                RentDetailsContract.PurchaseStage.PlanAndMethodSelection(
                    plans = plans.orEmpty(),
                    selectedPlanId = selectedPlanId,
                    selectedPlanPaymentMethods = selectedPlanDetails?.paymentMethods,
                    errorState = status as? PaymentStatus.Error
                )
            }

            if (stage != null) {
                withView { view ->
                    val overlay = when {
                        // A PIN prompt takes precedence over a dialog when both are set.
                        pinInputState != null -> RentDetailsContract.Overlay.Pin(pinInputState!!)
                        dialogState != null -> RentDetailsContract.Overlay.Dialog(dialogState!!)
                        else -> null
                    }
                    view.renderState(
                        RentDetailsContract.State(
                            content = content,
                            purchaseStage = stage,
                            isOffline = isOffline,
                            overlay = overlay
                        )
                    )
                }
            }
        }
    }
}
